/*
 * Receives the SMS_DELIVERED broadcast that SmsSender registers it for and switches on the result
 * code, with branches for success and cancellation.
 */
package com.zenrivio.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeliveredReceiver extends BroadcastReceiver {
	final SmsSender sender;

	DeliveredReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			break;
		case Activity.RESULT_CANCELED:
			break;

		}
	}
}
