/*
 * Runnable behind GatewayClient.updateJson that sends its payload through
 * WebManager.toggleIsActive on a worker thread, with no result reported back.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;

class UpdateJsonTask implements Runnable {
	
	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject payload;
	
	UpdateJsonTask(GatewayClient gateway, WebManager connection, JSONObject payload){
		this.gateway = gateway;
		this.connection = connection;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		connection.toggleIsActive(this.payload);
	}

}
