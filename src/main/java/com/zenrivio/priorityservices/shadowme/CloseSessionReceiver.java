package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the session screen on "<package>.CloseShadowMESession", sent when the shadowee ends the
 * session (push 10007) or when a new request is accepted over the running one.
 */
class CloseSessionReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	CloseSessionReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ShadowMeInProgressAcitivity.sessionActive = false;
		activity.finish();
	}
}
