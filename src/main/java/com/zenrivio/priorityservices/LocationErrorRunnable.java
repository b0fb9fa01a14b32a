/*
 * Runs when a location history request comes back empty. It shows a short toast saying history
 * could not be fetched and closes the map fragment's progress dialog.
 */
package com.zenrivio.priorityservices;

import android.widget.Toast;

class LocationErrorRunnable implements Runnable {
    final LocationHistoryResponseHandler responseHandler;

    LocationErrorRunnable(LocationHistoryResponseHandler locationHistoryResponseHandler) {
        this.responseHandler = locationHistoryResponseHandler;
    }

    @Override
    public void run() {
        Toast.makeText(this.responseHandler.activity, this.responseHandler.activity.getBaseContext().getResources().getString(R.string.could_not_fetch_history), Toast.LENGTH_SHORT).show();
        // The null and isShowing checks let this run when no progress dialog was created or when
        // it has already been closed.
        if (this.responseHandler.activity.shadowMeFragment.progressDialog != null && this.responseHandler.activity.shadowMeFragment.progressDialog.isShowing()) {
            this.responseHandler.activity.shadowMeFragment.progressDialog.dismiss();
        }
    }
}
