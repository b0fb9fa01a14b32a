/*
 * Handles the tap that lets the user change the number being verified. It records an analytics
 * event, detaches the verification screen's countdown and verification receivers, and stops the
 * countdown service. It then opens the first sign-up page, sets the sign-up tracker to step 2 and
 * closes the verification screen.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.verification.CounterTimeService;

class ChangeNumberClickListener implements View.OnClickListener {
    final NumberVerification verification;

    ChangeNumberClickListener(NumberVerification numberVerification) {
        this.verification = numberVerification;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsHelper.trackEvent(this.verification.getApplicationContext(), "#Signup", "Twilio Verification contact edited v1", "");
            // Each receiver is detached inside its own try, so a failure on one does not stop the
            // other from being detached or the rest of the flow from running.
            try {
                if (this.verification.countdownReceiver != null) {
                    this.verification.unregisterReceiver(this.verification.countdownReceiver);
                }
            } catch (Exception e) {
            }
            try {
                if (this.verification.verificationReceiver != null) {
                    this.verification.unregisterReceiver(this.verification.verificationReceiver);
                }
            } catch (Exception e2) {
            }
            this.verification.stopService(new Intent(this.verification.getApplicationContext(), CounterTimeService.class));
            Intent i = new Intent(this.verification, SignUpFirstPage.class);
            this.verification.startActivity(i);
            // The step is set after the first sign-up page has been started and before this screen
            // finishes.
            this.verification.signupTracker.setStep(2);
            this.verification.finish();
        } catch (Exception e3) {
        }
    }
}
