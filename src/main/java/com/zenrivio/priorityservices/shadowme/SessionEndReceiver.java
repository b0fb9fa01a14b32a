package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the session on "<package>.ShadowMeInProgressAcitivity.StartSessionEnd", the end action of
 * the session notification.
 */
class SessionEndReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	SessionEndReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.endSession();
	}
}
