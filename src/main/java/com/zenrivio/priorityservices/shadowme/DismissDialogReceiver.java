/*
 * Registered in the ShadowMeSession constructor for the local broadcast action
 * shadowme.dissmiss.dialog; closes the dialog most recently shown by showRequestDialog.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DismissDialogReceiver extends BroadcastReceiver {
    final ShadowMeSession owner;

    DismissDialogReceiver(ShadowMeSession owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.dialog.dismiss();
    }
}
