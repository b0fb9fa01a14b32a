/*
 * Handles a user-info SMS. process strips the "$USERINFO$" token from the message and forwards the
 * rest through GatewayClient when a GCM registration ID is stored. It then returns a response
 * Bundle asking for action 2 on service 2, with an Intent carrying the remaining text as "number".
 */
package com.zenrivio.lib.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.network.GatewayClient;

/**
 * Class handling the user info sms
 *
 */
public class UserInfoMessageHandler implements MessageHandler {
	
	Bundle data;
	private boolean enabled = false;
	Context context;
	
	public UserInfoMessageHandler(Context _context) {
		this.context = _context;
	}
	
	@Override
	public Bundle process() {
		Bundle handleResponse = new Bundle();
		String message = data.getString("message");
		Intent intent = null;
		if (message != null) {
			// replace removes every occurrence, not just a leading one, so "$USERINFO$123" becomes
			// "123".
			message = message.replace("$USERINFO$", "");
			// With no registration ID the gateway send is skipped, but the response Bundle is
			// still filled.
			if (AppPreferences.getInstance(context).getGcmRegId() != null) {
				new GatewayClient(context).sendRequest(message);
			}
			
			// intent carrying the number for the user info update service
			intent = new Intent();
			intent.putExtra("number", message);
			AppLogger.info("test", "Starting service UserInfoUpdateService "
					+ message );
			handleResponse.putInt("handle_msg_action", 2);
			handleResponse.putInt("handle_msg_service", 2);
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
