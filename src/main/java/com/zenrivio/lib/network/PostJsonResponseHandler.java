/*
 * Receives the reply to PostJsonTask's getShadowGroupInfo call, stores it in the gateway's
 * responseData, logs it, and passes it to the GroupCallback on the thread it arrived on.
 */
package com.zenrivio.lib.network;

import com.quasarix.commonutility.logging.AppLog;

class PostJsonResponseHandler implements LocationCallback2 {
	
	final PostJsonTask task;
	
	PostJsonResponseHandler(PostJsonTask task){
		this.task = task;
	}
	
	@Override
	public void onResult(final String messageIdentifier) {
		this.task.gateway.responseData = "";
		this.task.gateway.responseData = messageIdentifier;
		AppLog.error("response:::::", messageIdentifier);
		this.task.callback.onResult(this.task.gateway.responseData);
	}

}
