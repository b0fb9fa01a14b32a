/*
 * Runnable behind GatewayClient.saveJson that sends its payload through
 * WebManager.toggleLocationShared on a worker thread. It reports nothing back.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;

class SaveJsonTask implements Runnable {


	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject payload;
	
	SaveJsonTask(GatewayClient gateway, WebManager connection, JSONObject payload){
		this.gateway = gateway;
		this.connection = connection;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		connection.toggleLocationShared(this.payload);
		
	}
}
