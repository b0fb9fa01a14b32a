package com.zenrivio.lib.network;

import org.json.JSONObject;

class SubmitWithRetryTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject data;
	final String serialNumber;
	final int retries;

	SubmitWithRetryTask(GatewayClient gateway, WebManager connection, JSONObject data, String serialNumber, int retries) {
		this.gateway = gateway;
		this.connection = connection;
		this.data = data;
		this.serialNumber = serialNumber;
		this.retries = retries;
	}

	/**
	 * Sends the group re-invite; nothing is reported back.
	 */
	@Override
	public void run() {
		connection.sendGroupReInvite(data, serialNumber, retries);
	}
}
