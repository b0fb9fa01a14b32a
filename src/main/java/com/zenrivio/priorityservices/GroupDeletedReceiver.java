/*
 * Closes the services screen when a broadcast reports that the group it is showing has been
 * deleted.
 */
package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class GroupDeletedReceiver extends BroadcastReceiver {
    final PriorityServicesActivity activity;

    GroupDeletedReceiver(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is the app's package name followed by ".FinishMapIfGroupDeleted",
        // compared without regard to case.
        if (intent.getAction().equalsIgnoreCase(this.activity.getPackageName() + ".FinishMapIfGroupDeleted")) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                // getLong returns 0 when the extra is missing, so a bundle without groupguid
                // closes the screen only if groupId is 0.
                long guid = extra.getLong("groupguid");
                if (this.activity.groupId == guid) {
                    this.activity.finish();
                }
            }
        }
    }
}
