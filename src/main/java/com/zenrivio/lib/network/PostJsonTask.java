/*
 * Runnable started by GatewayClient.postJsonAsync. On its worker thread it sends the payload and
 * endpoint (the fencingId argument) through WebManager.getShadowGroupInfo. PostJsonResponseHandler
 * receives the reply and forwards it to the GroupCallback.
 */
package com.zenrivio.lib.network;

import org.json.JSONObject;

class PostJsonTask implements Runnable { 
	
	final GatewayClient gateway;
	final WebManager connection;
	final JSONObject payload;
	final String endpoint;
	final GroupCallback callback;
	
	PostJsonTask(GatewayClient gateway, WebManager connection, JSONObject payload, String endpoint, GroupCallback callback){
		this.gateway = gateway;
		this.connection = connection;
		this.payload = payload;
		this.endpoint = endpoint;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		LocationCallback2 getCallback = new PostJsonResponseHandler(this);
		connection.getShadowGroupInfo(payload, endpoint, getCallback);
	}

}
