package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.support.v4.content.LocalBroadcastManager;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.OtpConstants;
import com.zenrivio.lib.sms.MessageHandler;
import com.zenrivio.lib.sms.SmsInterpreter;
import com.zenrivio.priorityservices.sms.EmergencyMessageHandler;

public class SMS_Interpreter extends BroadcastReceiver {
	private String logTag = "";
	private Context appContext;
	private Intent intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.appContext = context.getApplicationContext();
		this.intent = intent;

		AppLogger.debug(logTag, "SMS_Interpreter: Inside OnReceive");
		SmsMessage[] msgs;
		Bundle bundle = this.intent.getExtras();
		Object pdus[] = (Object[]) bundle.get("pdus");

		msgs = new SmsMessage[pdus.length];
		for (int iCount = 0; iCount < pdus.length; iCount++) {
			msgs[iCount] = SmsMessage.createFromPdu((byte[]) pdus[iCount]);
		}
		// need to process the messge
		String receivedMsg = msgs[0].getMessageBody().toString();
		String senderNo = msgs[0].getOriginatingAddress();
		if (senderNo != null && senderNo.length() > 3) {
			senderNo = senderNo.substring(3);
		} else {
			senderNo = "";
		}
		if(receivedMsg.contains("¤")) {
			receivedMsg = receivedMsg.replaceAll("¤", "\\$");
		}
		
		AppLogger.info(logTag, "SMS_Interpreter: Received Message: "	+ receivedMsg);
		// We got the sms message and considering it to be process
		SmsInterpreter smsInterpreter = new SmsInterpreter(appContext);
		MessageHandler message = smsInterpreter.interpret(receivedMsg, senderNo);
		if (message != null) {
			boolean abort = message.getData().getBoolean("abort");
			if (abort) {
				abortBroadcast();
			}
			boolean isInternal = message.isInternal();
			if (!isInternal) {
				EmergencyMessageHandler.handleMessage(message.getPayload(), appContext);
			}
		} else {
			AppLogger.info(logTag, "SMS_Interpreter: smsInterpreter object is null");
			// not one of the app's commands: a verification code for the sign-up screen, if it waits for one
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(
					new Intent(OtpConstants.ACTION_OTP_RECEIVED).putExtra(OtpConstants.EXTRA_MESSAGE, receivedMsg));
		}

	}

}
