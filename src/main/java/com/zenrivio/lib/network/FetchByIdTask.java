package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class FetchByIdTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final long circleId;
	final MessageListener listener;

	FetchByIdTask(GatewayClient gateway, WebManager connection, long circleId, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.circleId = circleId;
		this.listener = listener;
	}

	/**
	 * Ends the session of the given group; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.deleteShadowGroup(circleId, listener);
	}
}
