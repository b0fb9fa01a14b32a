/*
 * Updates the verification screen's timer text whenever a countdown broadcast arrives.
 */
package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeLeftReceiver extends BroadcastReceiver {
    final NumberVerification verification;

    TimeLeftReceiver(NumberVerification numberVerification) {
        this.verification = numberVerification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(this.verification.timeLeftAction)) {
            // The value is divided by 1000 using integer division, so 45999 shows as "45 secs". A
            // broadcast without extras would fail here.
            int timeLeft = intent.getExtras().getInt("TIME_LEFT");
            this.verification.timerText.setText(timeLeft / 1000 + " secs");
        }
    }
}
