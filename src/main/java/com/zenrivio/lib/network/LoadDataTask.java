/*
 * AsyncTask behind GatewayClient.loadData. In the background it builds a WebManager from the given
 * context and calls downloadFile with the endpoint and the DownloadCallback. It has no result or
 * progress, so the callback is the only outcome.
 */
package com.zenrivio.lib.network;

import android.content.Context;
import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void, Void, Void> {
	
	final GatewayClient gateway;
	final Context context;
	final String endpoint;
	final DownloadCallback callback;
	
	LoadDataTask(GatewayClient gateway, Context ctx, String endpoint, DownloadCallback callback){
		this.gateway = gateway;
		this.context = ctx;
		this.endpoint = endpoint;
		this.callback = callback;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
	    
	    WebManager connection = new WebManager(context);
	    connection.downloadFile(this.endpoint, this.callback);
	    return null;
	}
}
