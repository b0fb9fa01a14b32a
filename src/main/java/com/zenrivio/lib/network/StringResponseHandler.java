/*
 * AQuery callback for string replies. It stores the body, which is null when the request fails, in
 * WebManager2.response, logs it with the URL, and passes the same value to the LocationCallback2,
 * so that listener must handle null.
 */
package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;

class StringResponseHandler extends AjaxCallback<String> {
	
	final WebManager2 state;
	final LocationCallback2 callback;
	
	StringResponseHandler(WebManager2 connection, LocationCallback2 callback){
		this.state = connection;
		this.callback = callback;
	}
	
	@Override
	public void callback(final String url,
			final String reply, final AjaxStatus status) {
		this.state.response = reply;
		AppLog.error("Void AQuery Response:", state.response+" and URL::"+url);
		callback.onResult(this.state.response);
	}
}
