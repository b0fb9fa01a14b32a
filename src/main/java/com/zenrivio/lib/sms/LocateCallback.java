/*
 * Receives the result of the friend locate request; onResult ignores the result string and only
 * writes an error-level log entry.
 */
package com.zenrivio.lib.sms;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.network.LocationCallback2;

class LocateCallback implements LocationCallback2 {
	final FriendLocateRunnable runnable;

	LocateCallback(final FriendLocateRunnable r) {
		this.runnable = r;
	}

	@Override
	public void onResult(String result) {
		AppLogger.error("",
				"");
	}
}
