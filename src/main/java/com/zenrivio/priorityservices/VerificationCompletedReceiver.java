package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PhoneVerificationService has finished its request: the timers stop and the page acts on the
 * stored verification status.
 */
class VerificationCompletedReceiver extends BroadcastReceiver {
    final SignUpFirstPage page;

    VerificationCompletedReceiver(SignUpFirstPage signUpFirstPage) {
        this.page = signUpFirstPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        page.dismissProgressDialog();
        page.stopVerificationServices();
        page.handleVerificationStatus();
    }
}
