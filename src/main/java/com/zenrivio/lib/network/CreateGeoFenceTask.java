package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

class CreateGeoFenceTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final double d;
	final double e;
	final String categoryToken;
	final long interval;
	final MessageListener listener;

	CreateGeoFenceTask(GatewayClient gateway, WebManager connection, double d, double e, String categoryToken, long interval, MessageListener listener) {
		this.gateway = gateway;
		this.connection = connection;
		this.d = d;
		this.e = e;
		this.categoryToken = categoryToken;
		this.interval = interval;
		this.listener = listener;
	}

	/**
	 * Sends the session's destination; the reply goes to the listener.
	 */
	@Override
	public void run() {
		connection.setShadowMeDestination(d, e, categoryToken, interval, listener);
	}
}
