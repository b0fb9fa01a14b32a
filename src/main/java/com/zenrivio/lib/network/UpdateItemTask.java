package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

class UpdateItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject object;
	final MessageListener listener;

	UpdateItemTask(GatewayClient gateway, WebManager connection, JSONObject object, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.object = object;
		this.listener = listener;
	}

	/**
	 * Asks the server whether the number is verified; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.checkVerificationStatus(object, listener);
	}
}
