package com.zenrivio.lib.request;

import android.content.Context;

import com.quasarix.commonutility.logging.FileLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends queued requests one at a time, in the order they were added, on a thread of its own.
 * The caller does not wait; a request's reply goes only to its listener, when it has one.
 */
public class RequestQueue {

	private static RequestQueue instance;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	private RequestQueue() {
	}

	public static synchronized RequestQueue getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	public void add(final Context context, final ConfigData request) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String reply = request.send();
					if (request.listener != null) {
						request.listener.onMessage(reply);
					}
				} catch (Exception e) {
					FileLogger.logEvent(context, "RequestQueue", request.getValue() + " failed: " + e);
				}
			}
		});
	}
}
