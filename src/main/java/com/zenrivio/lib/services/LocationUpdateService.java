package com.zenrivio.lib.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenrivio.lib.location.LocationReporter;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;

/**
 * Each start takes the best fix at hand (GPS, network, the stored one or the cell's) and reports
 * it to the server, off the main thread. An alarm starts it again at intervals. While it runs, the
 * local StartGpsLocationRequest broadcast turns GPS on for its GpsOnTime (ms) and every fix GPS
 * gives is reported; StopGpsLocationRequest turns GPS off.
 */
public class LocationUpdateService extends Service implements LocationListener {

	private final GpsRequestReceiver gpsRequestReceiver = new GpsRequestReceiver(this);
	private Handler handler;
	private final Runnable gpsStopper = new Runnable() {
		@Override
		public void run() {
			stopGps();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		IntentFilter filter = new IntentFilter("StartGpsLocationRequest");
		filter.addAction("StopGpsLocationRequest");
		LocalBroadcastManager.getInstance(this).registerReceiver(gpsRequestReceiver, filter);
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
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsRequestReceiver);
		stopGps();
		super.onDestroy();
	}

	/**
	 * GPS on for onTime ms; a new request starts the time again.
	 */
	void startGps(long onTime) {
		try {
			((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
			handler.removeCallbacks(gpsStopper);
			handler.postDelayed(gpsStopper, onTime);
		} catch (SecurityException e) {
			// no location permission: nothing to report
		}
	}

	void stopGps() {
		handler.removeCallbacks(gpsStopper);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocationReporter.reportLocation(LocationUpdateService.this, false, location);
			}
		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
