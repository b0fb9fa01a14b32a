package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

class ValidateItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject object;
	final MessageListener listener;

	ValidateItemTask(GatewayClient gateway, WebManager connection, JSONObject object, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.object = object;
		this.listener = listener;
	}

	/**
	 * Checks a verification code with the server; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.verify(object, listener);
	}
}
