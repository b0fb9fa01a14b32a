package com.zenrivio.priorityservices.verification;

import android.content.Context;

import com.zenrivio.lib.analytics.AnalyticsHelper;

/**
 * Reports the outcome of a manual code verification: 1 = verified, anything else = failed. The
 * automatic path reports the same events from the phonever push handler.
 */
public class VerificationReporter {

    public static void report(int result, Context context) {
        AnalyticsHelper.trackEvent(context, "#Signup",
                result == 1 ? "Verification SUCCESS" : "Verification FAILURE", "manual");
    }
}
