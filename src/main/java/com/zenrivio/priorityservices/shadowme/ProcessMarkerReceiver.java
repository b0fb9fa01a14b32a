package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the markers around the member in the "contactnumber" extra of
 * "<package>.ShadowMeInProgressAcitivity.processshowmarkerofshadowee", sent when the shadowee's
 * location arrives.
 */
class ProcessMarkerReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	ProcessMarkerReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String number = intent.getStringExtra("contactnumber");
		if (number != null) {
			activity.refreshMarkers(number);
		}
	}
}
