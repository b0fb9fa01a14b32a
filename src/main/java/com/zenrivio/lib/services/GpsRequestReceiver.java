package com.zenrivio.lib.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The local GPS requests (push 7010/7011, geofences, ShadowMe, the app's own screens) for the
 * running LocationUpdateService; a start without GpsOnTime keeps GPS on for 30 s.
 */
class GpsRequestReceiver extends BroadcastReceiver {

	final LocationUpdateService service;

	GpsRequestReceiver(LocationUpdateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("StartGpsLocationRequest".equals(intent.getAction())) {
			service.startGps(intent.getLongExtra("GpsOnTime", 30000L));
		} else {
			service.stopGps();
		}
	}
}
