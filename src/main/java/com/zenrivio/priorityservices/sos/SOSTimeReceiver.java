/*
 * Receiver that drives the SOS screen from countdown broadcasts: first-phase ticks update its
 * seconds and progress, and the end of either phase calls the matching SOSActivity handler.
 */
package com.zenrivio.priorityservices.sos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SOSTimeReceiver extends BroadcastReceiver {
    final SOSActivity activity;

    SOSTimeReceiver(SOSActivity sOSActivity) {
        this.activity = sOSActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("SOS_TIME_DECREASE")) {
            Bundle bundle = intent.getExtras();
            int timer = bundle.getInt("TIME_LEFT");
            // TIME_LEFT is in milliseconds and is shown in whole seconds, and each tick advances
            // progress by 10; below 2000 the countdown counts as finished, so 1500 shows "1" and
            // ends it.
            this.activity.timerText.setText(Integer.toString(timer / 1000));
            this.activity.progressBar.setProgress(this.activity.progressValue);
            this.activity.progressValue = this.activity.progressValue + 10;
            if (timer < 2000) {
                this.activity.onCountdownFinished();
            }
        } else if (intent.getAction().equals("SOS_ALARM_TIME_DECREASE")) {
            Bundle bundle = intent.getExtras();
            int timer = bundle.getInt("TIME_LEFT");
            if (timer < 2000) {
                this.activity.onAlarmFinished();
            }
        }
    }
}
