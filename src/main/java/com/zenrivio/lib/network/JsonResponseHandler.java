/*
 * AQuery callback that stores a JSON reply's text in WebManager2.response, or null when no JSON
 * came back, and then only logs it. Nothing else is notified.
 */
package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.quasarix.commonutility.logging.AppLog;
import org.json.JSONObject;

class JsonResponseHandler extends AjaxCallback<JSONObject> {
	
	final WebManager2 state;
	
	JsonResponseHandler(WebManager2 connection){
		this.state = connection;
	}
	
	@Override
	public void callback(final String url,
			final JSONObject reply, final AjaxStatus status) {
		this.state.response = reply != null ? reply.toString() : null;
		AppLog.error("void function", "Response::::" + this.state.response);
	}
}
