package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class UpdateItemTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final b.b.d object;
	final MessageListener listener;

	UpdateItemTask(GatewayClient gateway, WebManager connection, b.b.d object, MessageListener listener) {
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
