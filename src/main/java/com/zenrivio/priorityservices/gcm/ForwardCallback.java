/*
 * Listener that writes every message it receives into AppPreferences through
 * setPrCallToastAddress, using the Context passed to its constructor.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.location2.AppPreferences;

public class ForwardCallback implements MessageListener {
	Context context;

	public ForwardCallback(Context ctx) {
		context = ctx;
	}
	@Override
	public void onMessage(String msg) {
		AppPreferences.getInstance(context).setPrCallToastAddress(msg);
	}

}
