package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.priorityservices.datastructures.SecureMeApplication;

/**
 * Session GPS alarm of the one followed: each time it fires, GPS is switched on for the running
 * ShadowMe session. Fired by the action equal to this class name; cancelled when the session ends.
 */
public class GpsAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SecureMeApplication app = (SecureMeApplication) context.getApplicationContext();
		app.toggleShadoweeGps(true, context, true);
	}
}
