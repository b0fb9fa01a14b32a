package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * ShadowMe alarm of a follower: each time it fires, GPS is switched on for 30 s so the location
 * is reported during the session. Fired by the action equal to this class name; cancelled when
 * the session is terminated.
 */
public class ShadowMeAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = new Bundle();
		bundle.putLong("GpsOnTime", 30000L);
		Intent gpsIntent = new Intent("StartGpsLocationRequest");
		gpsIntent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(gpsIntent);
	}
}
