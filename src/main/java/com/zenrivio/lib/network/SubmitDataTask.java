package com.zenrivio.lib.network;

import org.json.JSONObject;

class SubmitDataTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject data;
	final GroupCallback callback;

	SubmitDataTask(GatewayClient gateway, WebManager connection, JSONObject data, GroupCallback callback) {
		this.gateway = gateway;
		this.connection = connection;
		this.data = data;
		this.callback = callback;
	}

	/**
	 * Sends the location sharing flags of the groups; the reply goes to the callback.
	 */
	@Override
	public void run() {
		connection.setLocationSharedGlobally(data, callback);
	}
}
