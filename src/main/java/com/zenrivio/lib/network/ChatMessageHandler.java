package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenrivio.listener.MessageListener;

/**
 * Hands the reply to a chat message to the listener, or "NetworkError" when none came.
 */
class ChatMessageHandler extends AjaxCallback<String> {

	final ChatClient client;
	final String endPoint;
	final String payload;
	final MessageListener callback;

	ChatMessageHandler(ChatClient client, String endPoint, String payload, MessageListener callback) {
		this.client = client;
		this.endPoint = endPoint;
		this.payload = payload;
		this.callback = callback;
	}

	@Override
	public void callback(final String url, final String reply, final AjaxStatus status) {
		client.lastResponse = reply;
		callback.onMessage(reply == null ? "NetworkError" : reply);
	}
}
