/*
 * Answers a forwarded-message SMS. After setData supplies the message Bundle, process checks for a
 * "message" string and, when one is present, returns a response Bundle asking for action 2 on
 * service 1 with an empty Intent. The enabled flag is only stored and reported.
 */
package com.zenrivio.lib.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Class handling the forward message sms
 *
 */
public class ForwardMessageHandler implements MessageHandler {
	
	Bundle data;
	private boolean enabled = false;
	Context context;
	
	public ForwardMessageHandler(Context _context) {
		this.context = _context;
	}
	
	@Override
	public Bundle process() {
		Bundle handleResponse = new Bundle();
		Intent intent = null;
		// setData must run first, because a null data Bundle fails here; a missing message yields
		// an empty response Bundle.
		if (data.getString("message") != null) {
			// reply: action 2 on service 1 with an empty intent
			intent = new Intent();
			handleResponse.putInt("handle_msg_action", 2);
			handleResponse.putInt("handle_msg_service", 1);
			handleResponse.putParcelable("handle_msg_intent", intent);
		}
		return handleResponse;
	}
	
	@Override
	public Bundle getData() {
		return data;
	}

	@Override
	public void setData(Bundle data) {
		this.data = data;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
