/*
 * Runnable that GatewayClient.fetchGeoFences starts on a new thread. It asks
 * WebManager.fetchUserInfo for the sender's data and leaves the reply to GeoFenceDataHandler,
 * which stores it on the gateway and posts GeoFenceCallbackTask to the main thread.
 */
package com.zenrivio.lib.network;

class FetchGeoFencesTask implements Runnable { 
	
	final GatewayClient gateway;
	final WebManager connection;
	final String endpoint;
	final GeoFenceCallback callback;
	
	
	FetchGeoFencesTask(GatewayClient gateway, WebManager connection, String endpoint, GeoFenceCallback callback){
		this.gateway = gateway;
		this.connection = connection;
		this.endpoint = endpoint;
		this.callback = callback;
		
	}
	
	@Override
	public void run() {

		final LocationCallback getCallback = new GeoFenceDataHandler(this);
		// The reply comes later, to GeoFenceDataHandler.
		this.connection.fetchUserInfo(this.endpoint, getCallback);

	}

}
