/*
 * Runnable behind GatewayClient.uploadJson that sends its payload through
 * WebManager.updateUserLocation on a worker thread. Nothing is reported back.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;

class UploadJsonTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject payload;
	
	UploadJsonTask(GatewayClient gateway, WebManager connection, JSONObject payload){
		
		this.gateway = gateway;
		this.connection = connection;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		this.connection.updateUserLocation(this.payload);
	}
}
