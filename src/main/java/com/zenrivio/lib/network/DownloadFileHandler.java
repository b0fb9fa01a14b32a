package com.zenrivio.lib.network;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenrivio.listener.MessageListener;

import java.io.FileOutputStream;
import java.io.IOException;
import org.json.JSONObject;

/**
 * Stores the downloaded reply at path and tells the listener, or reports "NetworkError" when none
 * came or it could not be stored.
 */
class DownloadFileHandler extends AjaxCallback<JSONObject> {

	final ChatClient client;
	final String chatId;
	final MessageListener callback;
	final String path;

	DownloadFileHandler(ChatClient client, String chatId, MessageListener callback, String path) {
		this.client = client;
		this.chatId = chatId;
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void callback(final String url, final JSONObject reply, final AjaxStatus status) {
		client.lastResponse = "NetworkError";
		if (reply != null) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				out.write(reply.toString().getBytes());
				out.close();
				client.lastResponse = reply.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		callback.onMessage(client.lastResponse);
	}
}
