package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

class PostItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject object;
	final MessageListener listener;

	PostItemTask(GatewayClient gateway, WebManager connection, JSONObject object, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.object = object;
		this.listener = listener;
	}

	/**
	 * Queues the feedback record; nothing comes back to the listener.
	 */
	@Override
	public void run() {
		connection.createFeedbackRecord(object, listener);
	}
}
