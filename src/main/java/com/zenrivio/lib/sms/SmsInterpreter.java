package com.zenrivio.lib.sms;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.mps_services_lib.R;
import com.zenrivio.priorityservices.filter.MessageFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the handler for an incoming SMS by the signatures in the strings: cab and other trigger
 * senders go to MessageFilter's handler, "$USERINFO$" to UserInfoMessageHandler, a track and
 * locate SMS (its signature, the type as TrackAndLocateHandler numbers them and "$") to
 * TrackAndLocateHandler; an emergency SMS (its signature, the part number and "$") and a
 * priority call SMS (the "$"-separated form starting with its signature, or the text form) go
 * on to EmergencyMessageHandler. The app's own SMS are kept from the inbox, but for the emergency
 * message, which is written for the person it is sent to and is shown there too.
 */
public class SmsInterpreter {

	private Context context;

	public SmsInterpreter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the handler after running it on the message, or null when the SMS is not one of the
	 * app's.
	 */
	public MessageHandler interpret(String message, String sender) {
		MessageHandler handler = new MessageFilter(context).filterMessage(message, sender);
		if (handler != null) {
			return handler;
		}
		Bundle data = new Bundle();
		boolean abort = true;
		Matcher track = typed(R.string.TrackAndLocateSMS_Signature, message);
		Matcher emergency = typed(R.string.EmergencySMS_Signature, message);
		if (message.contains("$USERINFO$")) {
			handler = new UserInfoMessageHandler(context);
		} else if (track.find()) {
			handler = new TrackAndLocateHandler(context);
			data.putInt("type", Integer.parseInt(track.group(1)));
		} else if (emergency.find()) {
			handler = new ActionHandler(5);
			data.putInt("type", Integer.parseInt(emergency.group(1)));
			abort = false;
		} else if (message.startsWith(context.getString(R.string.PriorityCallRequestSignature) + "$")) {
			handler = new ActionHandler(10);
		} else if (message.startsWith(context.getString(R.string.MPSPriorityTextSignature))) {
			handler = new ActionHandler(10);
			data.putBoolean("New SMS", true);
		} else {
			return null;
		}
		data.putString("message", message);
		data.putString("originatingAddress", sender);
		data.putBoolean("abort", abort);
		handler.start(data);
		return handler;
	}

	/**
	 * Matches the signature followed by a type number and "$".
	 */
	private Matcher typed(int signature, String message) {
		return Pattern.compile(Pattern.quote(context.getString(signature)) + "(\\d+)\\$").matcher(message);
	}

	/**
	 * Hands an SMS on to EmergencyMessageHandler: the payload is the SMS data with the action
	 * that handler takes for it (5 emergency message, 10 priority call).
	 */
	private static class ActionHandler implements MessageHandler {
		private final int action;
		private Bundle data;

		ActionHandler(int action) {
			this.action = action;
		}

		@Override
		public Bundle process() {
			Bundle payload = new Bundle(data);
			payload.putInt("handle_msg_action", action);
			return payload;
		}

		@Override
		public Bundle getData() {
			return data;
		}

		@Override
		public void setData(Bundle data) {
			this.data = data;
		}
	}
}
