/*
 * Shows a long toast saying the one-time code has expired or is invalid. As a Runnable it can be
 * posted to the UI thread.
 */
package com.zenrivio.priorityservices;

import android.widget.Toast;

class OtpErrorRunnable implements Runnable {
    final NumberVerification verification;

    OtpErrorRunnable(NumberVerification numberVerification) {
        this.verification = numberVerification;
    }

    @Override
    public void run() {
        Toast.makeText(this.verification.getBaseContext(), "OTP either expired or invalid", Toast.LENGTH_LONG).show();
    }
}
