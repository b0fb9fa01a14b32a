package com.zenrivio.priorityservices;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.ResponseParser;

/**
 * Parses a received message and stores the result in the preferences
 */
class NumberVerificationListener implements MessageListener {

	@Override
	public void onMessage(String message) {
		// Reads the static NumberVerification.context, so it must be set before a message arrives;
		// the parsed token replaces any stored one.
		String verToken = ResponseParser.parseResultValueAlt(NumberVerification.context, message);
		AppPreferences.getInstance(NumberVerification.context).setVerToken(verToken);
	}

}
