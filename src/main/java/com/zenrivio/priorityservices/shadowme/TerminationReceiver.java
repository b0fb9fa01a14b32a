package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the session on the local broadcast "com.gc.shadomemeTermination", which
 * actions.ShadowMeTerminator sends when the watch ends the session.
 */
class TerminationReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	TerminationReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.endSession();
	}
}
