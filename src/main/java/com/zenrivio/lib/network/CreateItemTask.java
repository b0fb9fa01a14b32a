package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

class CreateItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject object;
	final MessageListener listener;

	CreateItemTask(GatewayClient gateway, WebManager connection, JSONObject object, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.object = object;
		this.listener = listener;
	}

	/**
	 * Asks the server for a verification code; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.getOtp(object, listener);
	}
}
