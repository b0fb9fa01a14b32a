package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

class SubmitItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject object;
	final MessageListener listener;

	SubmitItemTask(GatewayClient gateway, WebManager connection, JSONObject object, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.object = object;
		this.listener = listener;
	}

	/**
	 * Has the server text a verification code; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.sendSms(object, listener);
	}
}
