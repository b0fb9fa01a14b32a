package com.zenrivio.lib.request;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.lib.network.DownloadCallback;
import com.zenrivio.lib.network.WebManager2;
import com.zenrivio.listener.MessageListener;

/**
 * One request for the RequestQueue: a body posted to a URL. The listener, when there is one,
 * gets the reply text; extras ride along with the request unread.
 */
public class ConfigData {

	protected final Context context;
	protected final String url;
	protected final String body;
	final MessageListener listener;
	final Bundle extras;

	public ConfigData(Context context, String url, String body, MessageListener listener, Bundle extras) {
		this.context = context;
		this.url = url;
		this.body = body;
		this.listener = listener;
		this.extras = extras;
	}

	/**
	 * The URL the request goes to.
	 */
	public String getValue() {
		return url;
	}

	/**
	 * Sends the request and returns the reply text, or null when nothing came back. Blocking; the
	 * queue calls it on its own thread.
	 */
	protected String send() {
		return post(body);
	}

	/**
	 * Posts text through WebManager2, which reports a request left unanswered to NetworkStatus.
	 */
	protected String post(String text) {
		final byte[][] reply = new byte[1][];
		new WebManager2(context, this).httpPostBytes(url, text, 0, new DownloadCallback() {
			@Override
			public void onDownloaded(byte[] data) {
				reply[0] = data;
			}
		});
		return reply[0] == null ? null : new String(reply[0]);
	}
}
