package com.zenrivio.lib.network;

import android.content.Context;

class RetryingRefreshHandler extends com.a.b.c<b.b.d> {
	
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
	public void a(final String imageRequest, final b.b.d imageInfo,
			final com.a.b.d outerStatus) {
		
		
		// Same retry rule as RetryingJsonHandler. The counter lives on the shared WebManager2, so
		// retries made by either handler reduce those left for the other.
		if (imageInfo == null) {

			if (state.geoFenceRetries-- > 0) {
				
				try {
					
					state.sendThread = null;

					state.sendThread = new RefreshWorker(this);
					state.sendThread.start();
					
				
					
				} catch (Exception error) {
					error.printStackTrace();
				}

			} else {
				// Reached only once the shared retry count is used up.
				statusCallback.onMessage("NetworkError");
			}

		} else {


			state.response = imageInfo.toString();
			state.pendingUrls.remove(cacheKey);
			statusCallback.onMessage(state.response);
		
			
			
		}
	}



	

}
