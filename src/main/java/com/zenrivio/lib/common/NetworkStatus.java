package com.zenrivio.lib.common;

import android.content.Context;

import com.quasarix.commonutility.logging.FileLogger;

/**
 * Notes the requests that got no answer after their retries.
 */
public class NetworkStatus {

	private static NetworkStatus instance;
	private final Context context;

	private NetworkStatus(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkStatus getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkStatus(context);
		}
		return instance;
	}

	/**
	 * value is the address of the request that went unanswered.
	 */
	public void update(String value) {
		FileLogger.logEvent(context, "NetworkStatus", "No answer from " + value);
	}
}
