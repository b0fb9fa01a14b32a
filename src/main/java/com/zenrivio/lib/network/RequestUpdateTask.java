package com.zenrivio.lib.network;

class RequestUpdateTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final String senderId;
	final long timeStamp;
	final boolean ts;

	RequestUpdateTask(GatewayClient gateway, WebManager connection, String senderId, long timeStamp, boolean ts) {
		this.gateway = gateway;
		this.connection = connection;
		this.senderId = senderId;
		this.timeStamp = timeStamp;
		this.ts = ts;
	}

	/**
	 * Queues the member's answer to a session request; nothing is reported back.
	 */
	@Override
	public void run() {
		connection.sendAcceptance(senderId, timeStamp, ts);
	}
}
