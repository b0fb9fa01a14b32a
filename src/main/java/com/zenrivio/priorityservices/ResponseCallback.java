package com.zenrivio.priorityservices;

import android.os.Handler;
import android.os.Looper;

import com.zenrivio.lib.network.GroupCallback;

import b.b.c;
import b.b.d;

/**
 * Group callback that hands the reply to callback(d) on the main thread, as a JSON object, or
 * null when the reply is not one (an error text such as "NetworkError").
 */
public abstract class ResponseCallback implements GroupCallback {

	public abstract void callback(d result);

	@Override
	public void onResult(final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				d json = null;
				try {
					if (result != null) {
						json = new d(result);
					}
				} catch (c e) {
					json = null;
				}
				callback(json);
			}
		});
	}
}
