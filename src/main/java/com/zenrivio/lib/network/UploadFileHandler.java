package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenrivio.listener.MessageListener;
import org.json.JSONObject;

/**
 * Reports the reply to an upload to the listener, or "NetworkError" when none came.
 */
class UploadFileHandler extends AjaxCallback<JSONObject> {

	final ChatClient client;
	final String endPoint;
	final String imgBytes;
	final MessageListener callback;
	final String format;

	UploadFileHandler(ChatClient client, String endPoint, String imgBytes, MessageListener callback, String format) {
		this.client = client;
		this.endPoint = endPoint;
		this.imgBytes = imgBytes;
		this.callback = callback;
		this.format = format;
	}

	@Override
	public void callback(final String url, final JSONObject reply, final AjaxStatus status) {
		client.lastResponse = reply == null ? "NetworkError" : reply.toString();
		callback.onMessage(client.lastResponse);
	}
}
