/*
 * AsyncTask behind GatewayClient.syncServerTime. In the background it asks
 * WebManager.fetchServerClock for the server time and lets ServerTimeResponseHandler store the
 * offset.
 */
package com.zenrivio.lib.network;

import android.os.AsyncTask;

class ServerTimeSyncTask extends AsyncTask<Void, Void, Void> {
	
	final GatewayClient gateway;
	
	ServerTimeSyncTask(GatewayClient gateway){
		this.gateway = gateway;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		ServerTimeResponseHandler handler = new ServerTimeResponseHandler(this);
		WebManager connection = new WebManager(this.gateway.context);
		connection.fetchServerClock(handler);
		return null;
	}
}
