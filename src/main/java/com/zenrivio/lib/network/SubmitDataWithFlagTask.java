package com.zenrivio.lib.network;

import org.json.JSONObject;

class SubmitDataWithFlagTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject data;
	final boolean postJson;
	final GroupCallback callback;

	SubmitDataWithFlagTask(GatewayClient gateway, WebManager connection, JSONObject data, boolean postJson, GroupCallback callback) {
		this.gateway = gateway;
		this.connection = connection;
		this.data = data;
		this.postJson = postJson;
		this.callback = callback;
	}

	/**
	 * Asks which of the contacts use the app, as a signed-up user when postJson is set; the reply
	 * goes to the callback.
	 */
	@Override
	public void run() {
		connection.fetchAppUsers(data, postJson, callback, 2);
	}
}
