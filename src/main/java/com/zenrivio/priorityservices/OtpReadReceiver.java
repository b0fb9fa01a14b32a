/*
 * Fills the sign-up page's code field when a broadcast announces a received one-time code. It then
 * shows the success status and writes a log line.
 */
package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.OtpConstants;

class OtpReadReceiver extends BroadcastReceiver {
    final SignUpFirstPage page;

    OtpReadReceiver(SignUpFirstPage signUpPage) {
        this.page = signUpPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(OtpConstants.ACTION_OTP_RECEIVED)) {
            // The whole message extra is put into the field as it is, with no step that pulls the
            // code out of it.
            String body = intent.getStringExtra(OtpConstants.EXTRA_MESSAGE);
            this.page.otpField.setText(body);
            this.page.statusTextView.setText(R.string.otp_success);
            FileLogger.writeLog(this.page, "safetyapplog_1", "Automatic OTP read successfully");
        }
    }
}
