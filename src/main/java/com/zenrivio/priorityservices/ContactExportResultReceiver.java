package com.zenrivio.priorityservices;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the outcome of ContactExportService back to the sign-up page: once the phone book is
 * stored, the contact-loading flag that a new submission cleared is set again.
 */
class ContactExportResultReceiver extends ResultReceiver {
    final SignUpFirstPage page;

    ContactExportResultReceiver(SignUpFirstPage signUpFirstPage, Handler handler) {
        super(handler);
        this.page = signUpFirstPage;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == Activity.RESULT_OK && page.prefs != null) {
            page.prefs.edit().putBoolean("is_locacontatcsloadingfinished", true).commit();
        }
    }
}
