/*
 * Broadcast receiver that hands every broadcast it gets to the SOS activity's handleAlarm, passing
 * the delivering context; it holds no other state.
 */
package com.zenrivio.priorityservices.sos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SOSAlarmReceiver extends BroadcastReceiver {
    final SOSActivity activity;

    SOSAlarmReceiver(SOSActivity sOSActivity) {
        activity = sOSActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleAlarm(context);
    }
}
