package com.zenrivio.lib.network;

class SendRecordTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final long fencingId;
	final String categoryToken;
	final String currentToken;

	SendRecordTask(GatewayClient gateway, WebManager connection, long fencingId, String categoryToken, String currentToken) {
		this.gateway = gateway;
		this.connection = connection;
		this.fencingId = fencingId;
		this.categoryToken = categoryToken;
		this.currentToken = currentToken;
	}

	/**
	 * Queues the app version report; nothing is reported back.
	 */
	@Override
	public void run() {
		connection.updateUserAppVersion(fencingId, categoryToken, currentToken);
	}
}
