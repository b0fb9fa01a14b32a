package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes each tick of CounterTimeService: the timer text shows the seconds left and the bar the
 * seconds gone.
 */
class VerificationIntervalReceiver extends BroadcastReceiver {
    final SignUpFirstPage page;

    VerificationIntervalReceiver(SignUpFirstPage signUpFirstPage) {
        this.page = signUpFirstPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TIME_LEFT is in milliseconds, as TimeLeftReceiver reads it.
        int timeLeft = intent.getIntExtra("TIME_LEFT", 0);
        if (page.timerTextView != null) {
            page.timerTextView.setText(timeLeft / 1000 + " secs");
        }
        if (page.otpProgressBar != null) {
            page.otpProgressBar.setProgress(page.otpProgressBar.getMax() - timeLeft / 1000);
        }
    }
}
