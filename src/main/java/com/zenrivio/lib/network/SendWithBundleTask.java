/*
 * AsyncTask behind GatewayClient.sendWithBundle that sends a push message through WebManager in
 * the background, and only when action is non-null. The fifth argument joins prefix, deviceId and
 * token in that order; for example, prefix "p", deviceId "d" and token "t" give "pdt". A null part
 * is joined as the text "null".
 */
package com.zenrivio.lib.network;

import android.os.AsyncTask;
import android.os.Bundle;

class SendWithBundleTask extends AsyncTask<Void, Void, Void> { 
	
	final GatewayClient gateway;
	final String action;
	final String userId;
	final String token;
	final String deviceId;
	final String prefix;
	final Bundle params;
	
	SendWithBundleTask(GatewayClient gateway, String action, String userId, String token, String deviceId, String prefix, Bundle bundle){
		this.gateway = gateway;
		this.action = action;
		this.userId = userId;
		this.token = token;
		this.deviceId = deviceId;
		this.prefix = prefix;
		this.params = bundle;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	    if(this.action!=null)
	    {
	        WebManager connection = new WebManager(gateway.context);
	        connection.sendPushMessage(action, userId, token, deviceId, prefix + deviceId + token, this.params);
	    }
	    return null;
	}
}
