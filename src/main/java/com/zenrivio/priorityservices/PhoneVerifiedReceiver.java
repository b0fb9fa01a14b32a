package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "phone_number_verified" from the phonever push handler, which has stored the status it sends as
 * IsVerified: 1 goes on to SignUpPage, 2 shows the form again.
 */
class PhoneVerifiedReceiver extends BroadcastReceiver {
    final SignUpFirstPage page;

    PhoneVerifiedReceiver(SignUpFirstPage signUpFirstPage) {
        this.page = signUpFirstPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        page.dismissProgressDialog();
        page.stopVerificationServices();
        page.handleVerificationStatus();
    }
}
