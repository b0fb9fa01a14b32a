package com.zenrivio.lib.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.zenrivio.lib.location.LocationReporter;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;

/**
 * Each start takes the best fix at hand (GPS, network, the stored one or the cell's) and reports
 * it to the server, off the main thread, then stops. An alarm starts it again at intervals.
 */
public class LocationUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocationProvider provider = LocationUtilityManager.getLocationWithFallback(
						LocationUpdateService.this, LocationManager.GPS_PROVIDER);
				Location location = provider == null ? null : provider.getLocation();
				if (location != null) {
					LocationReporter.reportLocation(LocationUpdateService.this, false, location);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
