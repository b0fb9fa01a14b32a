/*
 * Opens a fixed web address through a VIEW intent, handled by whichever app takes it. It then
 * dismisses the activity's dialog and closes the activity, ignoring any run arguments.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.net.Uri;

class OpenPrnedLinkCallback implements Callback {
    final PriorityServicesActivity activity;

    OpenPrnedLinkCallback(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void run(Object... args) {
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://link.example/prned")));
        this.activity.dialog.dismiss();
        this.activity.finish();
    }
}
