package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * CounterTimeService ran out before the code was verified.
 */
class VerificationTimeoutReceiver extends BroadcastReceiver {
    final SignUpFirstPage page;

    VerificationTimeoutReceiver(SignUpFirstPage signUpFirstPage) {
        this.page = signUpFirstPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        page.onVerificationTimeout(null);
    }
}
