package com.zenrivio.lib.network;

class SubmitDataTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final org.json.JSONObject data;
	final GroupCallback callback;

	SubmitDataTask(GatewayClient gateway, WebManager connection, org.json.JSONObject data, GroupCallback callback) {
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
