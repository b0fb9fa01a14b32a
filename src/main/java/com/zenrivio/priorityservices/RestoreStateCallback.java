/*
 * Callback that, when run, passes the saved bundle to the activity's handleBuddyResponse, ignoring
 * its run arguments.
 */
package com.zenrivio.priorityservices;

import android.os.Bundle;

class RestoreStateCallback implements Callback {
    final PriorityServicesActivity activity;
    final Bundle savedState;

    RestoreStateCallback(PriorityServicesActivity servicesActivity, Bundle r) {
        this.activity = servicesActivity;
        this.savedState = r;
    }

    @Override
    public void run(Object... args) {
        this.activity.handleBuddyResponse(this.savedState);
    }
}
