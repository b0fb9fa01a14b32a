/*
 * Sends one text message through the default SmsManager and wires its sent and delivery reports to
 * a SentReceiver and a DeliveredReceiver registered on the given context.
 */
package com.zenrivio.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

public class SmsSender {
	private Context context;
	private final String tag = "WatchMessaging";
	
	private SmsSender() {
	}

	/**
	 * @return instance of sender helper
	 */
	public synchronized static SmsSender getInstance() {
		SmsSender sender = new SmsSender();
		return sender;
	}
	
	/**
	 * Handles sending of text message
	 */
	public void sendSms(Context context,String verb,String phoneNumber, String msgText){
		this.context = context;
		// A null number is only logged; no intent is created and no receiver is registered.
		if (phoneNumber != null) {
			SmsManager smsManager = SmsManager.getDefault();
			
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";

			// The SENT and DELIVERED action strings must match the IntentFilters below, or the
			// reports never reach the receivers.
			PendingIntent sentPI = PendingIntent.getBroadcast(this.context, 0,
					new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(this.context, 0,
					new Intent(DELIVERED), 0);

			// sent state
			BroadcastReceiver sentReceiver = new SentReceiver(this);
			this.context.registerReceiver(sentReceiver, new IntentFilter(SENT));

			// Delivery report
			BroadcastReceiver deliveryReceiver = new DeliveredReceiver(this);
			this.context.registerReceiver(deliveryReceiver, new IntentFilter(DELIVERED));
			
			// The number is sent with a leading plus, so "15551234567" goes out as "+15551234567".
			smsManager.sendTextMessage("+" + phoneNumber, null, msgText, sentPI, deliveredPI);
		} else {
			Log.d(tag, "Caller number is null");
		}
	}
}
