/*
 * AQuery callback for a request that WebManager2 can repeat. On a reply it stores the text in
 * response, removes cacheKey from pendingUrls and notifies the MessageListener. On a null reply it
 * spends one unit of sessionRetryCount and starts a RefreshWorker, or reports "NetworkError" once
 * the count is spent.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import org.json.JSONObject;

class RetryingRefreshHandler extends AjaxCallback<JSONObject> {
	
	final WebManager2 state;
	final String endpoint;
	final  Context context;
	final  com.zenrivio.listener.MessageListener statusCallback;
	final  String cacheKey;
	
	RetryingRefreshHandler(WebManager2 connection, String endpoint, Context ctx, com.zenrivio.listener.MessageListener callback, String cacheKey){
		this.state = connection;
		this.endpoint = endpoint;
		this.context = ctx;
		this.statusCallback = callback;
		this.cacheKey = cacheKey;
	}
	
	@Override
	public void callback(final String url, final JSONObject reply,
			final AjaxStatus status) {
		
		
		// Same retry rule as RetryingJsonHandler, on the count getDataWithListener stored.
		if (reply == null) {

			if (state.sessionRetryCount-- > 0) {
				
				try {
					
					state.getRetryThread = null;

					// The worker receives this handler, and with it the endpoint, context,
					// listener and cacheKey. getRetryThread keeps only the newest worker.
					state.getRetryThread = new RefreshWorker(this);
					state.getRetryThread.start();
					
				
					
				} catch (Exception error) {
					error.printStackTrace();
				}

			} else {
				statusCallback.onMessage("NetworkError");
			}

		} else {


			state.response = reply.toString();
			// Removal happens only here, so a request that ends in "NetworkError" leaves its
			// cacheKey in pendingUrls.
			state.pendingUrls.remove(cacheKey);
			statusCallback.onMessage(state.response);
		
			
			
		}
	}



	

}
