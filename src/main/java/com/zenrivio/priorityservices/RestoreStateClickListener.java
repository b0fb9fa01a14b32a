/*
 * Click form of the restore step. It closes the action dialog first, then passes the saved bundle
 * to the activity's handleBuddyResponse.
 */
package com.zenrivio.priorityservices;

import android.os.Bundle;
import android.view.View;

class RestoreStateClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final PriorityServicesActivity activity;
    final Bundle savedState;

    RestoreStateClickListener(PriorityServicesActivity servicesActivity, ActionDialog actionDialog, Bundle r) {
        this.activity = servicesActivity;
        this.dialog = actionDialog;
        this.savedState = r;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.handleBuddyResponse(this.savedState);
    }
}
