/*
 * Runnable behind GatewayClient.sendRequest. On a worker thread it passes its string to
 * WebManager.saveGcmRegistrationId, with no callback.
 */
package com.zenrivio.lib.network;

class SendRequestTask implements Runnable { 
	final GatewayClient gateway;
	final WebManager connection;
	final String endpoint;
	
	SendRequestTask(GatewayClient gateway, WebManager connection, String endpoint) {
		this.gateway = gateway;
		this.connection = connection;
		this.endpoint = endpoint;
	}
	
	@Override
	public void run() {
		connection.saveGcmRegistrationId(endpoint);
	}
}
