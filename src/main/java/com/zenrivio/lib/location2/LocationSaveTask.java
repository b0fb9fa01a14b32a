/*
 * Runnable that getLocationWithFallback starts on its own thread. It copies the shared
 * currentLocation into a LocationInfo and looks up the address so that getAddressString caches it.
 * It then writes the LocationInfo under locationKey through the shared locationStore; the
 * getLocation methods set both of these statics before the thread starts.
 */
package com.zenrivio.lib.location2;

import android.content.Context;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.LocationInfo;

final class LocationSaveTask implements Runnable {

	final Context context;

	/**
	 * Constructor
	 * @param context
	 */
	LocationSaveTask(Context context) {
		this.context = context;
	}


	@Override
	public void run() {
		LocationInfo lInfo = new LocationInfo();

		if (LocationUtilityManager.currentLocation != null) {
			lInfo.updateFromLocation(LocationUtilityManager.currentLocation);

			long milliSeconds = 0;
			if (LocationUtilityManager.currentLocation != null) {
				milliSeconds = LocationUtilityManager.currentLocation.getTime();
			}
			AppLogger.debug("", "XXXMilli" + milliSeconds);
			UtilityManager.formatTime(milliSeconds, "MMM dd  HH:mm:ss");

			if (LocationUtilityManager.currentLocation != null) {

				try {

					@SuppressWarnings("unused")
					String strAddress = LocationUtilityManager.getAddressString(context,
							Double.valueOf(LocationUtilityManager.currentLocation.getLatitude()),
							Double.valueOf(LocationUtilityManager.currentLocation.getLongitude()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reached only inside the outer null check. Any exception from the address lookup is
			// caught above, so this write still happens.
			LocationUtilityManager.locationStore.updateMemberLocation(LocationUtilityManager.locationKey, lInfo);
		}
	}
}
