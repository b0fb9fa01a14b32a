/*
 * Switches the verification screen to its verified state when the finish broadcast arrives. It
 * sets the verified status text, clears the timer text, shows the verified layout and hides the
 * timer layout.
 */
package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.location2.AppLogger;

class VerificationFinishReceiver extends BroadcastReceiver {
    final NumberVerification verification;

    VerificationFinishReceiver(NumberVerification numberVerification) {
        this.verification = numberVerification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the screen's own finish action is handled, and any other action leaves the screen
        // unchanged.
        if (intent.getAction().equals(this.verification.finishAction)) {
            this.verification.statusText.setText(R.string.otp_verified);
            this.verification.timerText.setText("");
            this.verification.verifiedLayout.setVisibility(View.VISIBLE);
            this.verification.timerLayout.setVisibility(View.GONE);
            AppLogger.info("Ver", "Finish command received");
        }
    }
}
