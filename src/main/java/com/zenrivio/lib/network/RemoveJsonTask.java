package com.zenrivio.lib.network;

import org.json.JSONObject;

class RemoveJsonTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject data;

	RemoveJsonTask(GatewayClient gateway, WebManager connection, JSONObject data) {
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
