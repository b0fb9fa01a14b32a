/*
 * Receives the SMS_SENT broadcast registered by SmsSender and switches on the send result,
 * separating success, generic radio failure and no service from any other code.
 */
package com.zenrivio.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class SentReceiver extends BroadcastReceiver {
	final SmsSender sender;

	SentReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			break;

		default:

			break;
		}
	}
}
