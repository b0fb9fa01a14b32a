/*
 * AQuery callback for a JSON request that WebManager2 can repeat. A reply goes into
 * WebManager2.response, its cacheKey is removed from pendingUrls, and the text is passed to the
 * MessageListener. A null reply starts a RetryWorker while listRetryCount allows, and otherwise
 * reports "NetworkError". The count lives on the shared WebManager2, so every request using that
 * instance draws on the same budget.
 */
package com.zenrivio.lib.network;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import org.json.JSONObject;

class RetryingJsonHandler extends AjaxCallback<JSONObject> {
	
	final  WebManager2 state;
	final String endpoint;
	final  String payload;
	final  Context context;
	final  com.zenrivio.listener.MessageListener statusCallback;
	final  String cacheKey;
	
	RetryingJsonHandler(WebManager2 connection, String endpoint, String payload, Context ctx, com.zenrivio.listener.MessageListener callback, String cacheKey){
		this.state = connection;
		this.endpoint = endpoint;
		this.payload = payload;
		this.context = ctx;
		this.statusCallback = callback;
		this.cacheKey = cacheKey;
		
		
	}
	
	@Override
	public void callback(final String url, final JSONObject reply,
			final AjaxStatus status) {
		
		
		if (reply == null) {

			// Post-decrement: with listRetryCount at 2, two retries start and the third null
			// result reports the error.
			if (state.listRetryCount-- > 0) {
				
				try {
					
					state.postRetryThread = null;

					// The new worker receives this handler, and with it the endpoint, payload,
					// context, listener and cacheKey. Only the newest worker stays referenced in
					// postRetryThread.
					state.postRetryThread = new RetryWorker(this);
					state.postRetryThread.start();
					
						
				} catch (Exception error) {
					error.printStackTrace();
				}

			} else {
				statusCallback.onMessage("NetworkError");
			}

		} else {


			state.response = reply.toString();
			// cacheKey leaves pendingUrls only on success. After "NetworkError" it stays there.
			state.pendingUrls.remove(cacheKey);
			statusCallback.onMessage(state.response);

		}
	}
}
