package com.zenrivio.lib.sms;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.priorityservices.filter.MessageFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the handler for an incoming SMS: cab and other trigger senders go to MessageFilter's
 * handler, "$USERINFO$" to UserInfoMessageHandler, and a track and locate command "$TL$type$"
 * (type as TrackAndLocateHandler numbers them: 1 web locate, 2 web track, 4 friend locate, 10
 * stop, 20/21 geofence on/off) to TrackAndLocateHandler. The app's own SMS are kept from the
 * inbox.
 */
public class SmsInterpreter {

	private static final Pattern TRACK_COMMAND = Pattern.compile("\\$TL\\$(\\d+)\\$");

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
		Matcher track = TRACK_COMMAND.matcher(message);
		if (message.contains("$USERINFO$")) {
			handler = new UserInfoMessageHandler(context);
		} else if (track.find()) {
			handler = new TrackAndLocateHandler(context);
			data.putInt("type", Integer.parseInt(track.group(1)));
		} else {
			return null;
		}
		data.putString("message", message);
		data.putString("originatingAddress", sender);
		data.putBoolean("abort", true);
		handler.start(data);
		return handler;
	}
}
