package com.zenrivio.lib.network;

import com.zenrivio.listener.MessageListener;

/**
 * Hands the reply to a chat message to the listener, or "NetworkError" when none came.
 */
class ChatMessageHandler extends com.a.b.c<String> {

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
	public void a(final String url, final String reply, final com.a.b.d status) {
		client.lastResponse = reply;
		callback.onMessage(reply == null ? "NetworkError" : reply);
	}
}
