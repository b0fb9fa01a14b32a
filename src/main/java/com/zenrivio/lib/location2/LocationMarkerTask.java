/*
 * Runnable that getLocation starts on its own thread. When LocationUtilityManager.currentLocation
 * is set, it copies that location into a throwaway LocationInfo and calls getAddressString for its
 * coordinates, which fills the address cache as a side effect. Every result it computes is
 * discarded.
 */
package com.zenrivio.lib.location2;

import android.content.Context;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.LocationInfo;

final class LocationMarkerTask implements Runnable {

	final Context context;

	/**
	 * Constructor
	 * @param context
	 */
	LocationMarkerTask(Context context) {
		this.context = context;
	}


	@Override
	public void run() {
		LocationInfo lInfo = new LocationInfo();

		if (LocationUtilityManager.currentLocation != null) {
			lInfo.updateFromLocation(LocationUtilityManager.currentLocation);

			long milliSeconds = LocationUtilityManager.currentLocation.getTime();
			AppLogger.debug("", "XXXMilli" + milliSeconds);
			UtilityManager.formatTime(milliSeconds,
					"MMM dd  HH:mm:ss");

			LocationUtilityManager.getAddressString(context,
					Double.valueOf(LocationUtilityManager.currentLocation.getLatitude()),
					Double.valueOf(LocationUtilityManager.currentLocation.getLongitude()));
		}
	}
}
