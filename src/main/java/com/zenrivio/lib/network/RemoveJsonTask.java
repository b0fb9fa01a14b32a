package com.zenrivio.lib.network;

class RemoveJsonTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final org.json.JSONObject data;

	RemoveJsonTask(GatewayClient gateway, WebManager connection, org.json.JSONObject data) {
		this.gateway = gateway;
		this.connection = connection;
		this.data = data;
	}

	/**
	 * Sends a member's location sharing flag for a group; nothing is reported back.
	 */
	@Override
	public void run() {
		connection.toggleLocationSharedForGroup(data);
	}
}
