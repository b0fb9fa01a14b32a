package com.zenrivio.priorityservices;

import android.content.Context;

import com.zenrivio.lib.analytics.AnalyticsHelper;

/**
 * Records the step of the sign-up flow the user has reached.
 */
class SignupTracker {
    final Context context;

    SignupTracker(Context context) {
        this.context = context;
    }

    void setStep(int step) {
        AnalyticsHelper.trackEvent(context, "#Signup", "Signup step", String.valueOf(step));
    }
}
