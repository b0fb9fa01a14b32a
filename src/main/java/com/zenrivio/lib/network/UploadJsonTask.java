package com.zenrivio.lib.network;

class UploadJsonTask implements Runnable {

	final GatewayClient gateway;
	final WebManager connection;
	final org.json.JSONObject payload;
	
	UploadJsonTask(GatewayClient gateway, WebManager connection, org.json.JSONObject payload){
		
		this.gateway = gateway;
		this.connection = connection;
		this.payload = payload;
	}
	
	/**
	 * The payload goes to updateUserLocation on the worker thread, and nothing is reported back.
	 */
	@Override
	public void run() {
		this.connection.updateUserLocation(this.payload);
	}
}
