/*
 * Runnable for GatewayClient.fetchWithCallback. On its worker thread it calls
 * WebManager.fetchUserData and passes the caller's LocationCallback straight through, with no hop
 * through the gateway's main-thread handler.
 */
package com.zenrivio.lib.network;

class FetchWithCallbackTask implements Runnable {
	
	
	final GatewayClient gateway;
	final WebManager connection;
	final String endpoint;
	final LocationCallback callback;
	
	FetchWithCallbackTask(GatewayClient gateway, WebManager connection, String endpoint, LocationCallback callback){
		this.gateway = gateway;
		this.connection = connection;
		this.endpoint = endpoint;
		this.callback = callback;
	
	}

	@Override
	public void run() {
		connection.fetchUserData(this.endpoint, this.callback);
	}
}
