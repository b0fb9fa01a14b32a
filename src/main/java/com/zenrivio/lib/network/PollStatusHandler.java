package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import org.json.JSONObject;

/**
 * Hands the status reply to the listener as text, or "NetworkError" when none came.
 */
class PollStatusHandler extends AjaxCallback<JSONObject> {

	final ChatClient client;
	final String endPoint;
	final LocationCallback callback;
	final String chatId;

	PollStatusHandler(ChatClient client, String endPoint, LocationCallback callback, String chatId) {
		this.client = client;
		this.endPoint = endPoint;
		this.callback = callback;
		this.chatId = chatId;
	}

	@Override
	public void callback(final String url, final JSONObject reply, final AjaxStatus status) {
		client.lastResponse = reply == null ? "NetworkError" : reply.toString();
		callback.onResponse(client.lastResponse);
	}
}
