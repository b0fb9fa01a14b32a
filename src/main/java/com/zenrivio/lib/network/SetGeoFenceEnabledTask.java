package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class SetGeoFenceEnabledTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final long tokenId;
	final String threshold;
	final boolean enabled;
	final MessageListener listener;

	SetGeoFenceEnabledTask(GatewayClient gateway, WebManager connection, long tokenId, String threshold, boolean enabled, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.tokenId = tokenId;
		this.threshold = threshold;
		this.enabled = enabled;
		this.listener = listener;
	}

	/**
	 * Sends whether the member accepted the group; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.setIsAccepted(tokenId, threshold, enabled, listener);
	}
}
