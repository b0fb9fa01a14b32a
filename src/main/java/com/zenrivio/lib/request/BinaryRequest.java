package com.zenrivio.lib.request;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.lib.network.ChatClient;
import com.zenrivio.listener.MessageListener;

/**
 * A request whose body is raw bytes (such as a GZIP-compressed location update), posted as
 * application/octet-stream.
 */
public class BinaryRequest extends ConfigData {

	final byte[] data;

	public BinaryRequest(Context context, String url, byte[] data, MessageListener listener, Bundle extras) {
		super(context, url, null, listener, extras);
		this.data = data;
	}

	@Override
	protected String send() {
		return new ChatClient().postBytes(url, data);
	}
}
