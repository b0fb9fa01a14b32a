package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class AuthenticateTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final String subscriberId;
	final String thresholdToken;
	final MessageListener listener;

	AuthenticateTask(GatewayClient gateway, WebManager connection, String subscriberId, String thresholdToken, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.subscriberId = subscriberId;
		this.thresholdToken = thresholdToken;
		this.listener = listener;
	}

	/**
	 * Tells the server which push messages were handled; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.deletePushMessages(subscriberId, thresholdToken, listener);
	}
}
