package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.content.Intent;
import android.location.Address;

import com.zenrivio.lib.datastore.LocationInfo;

import java.util.List;

/**
 * Looks the destination text up off the UI thread. The first address found becomes the session's
 * destination: it is stored as the route from the shadowee's location and sent to the server,
 * which passes it on to the shadowers. "<package>.DrawRoute" then tells the screen, with "Found"
 * false when nothing was found.
 */
class DestinationSearchThread extends Thread {
	final ShadowMeInProgressAcitivity activity;
	final Context context;
	final String place;

	DestinationSearchThread(ShadowMeInProgressAcitivity activity, Context context, String place) {
		this.activity = activity;
		this.context = context;
		this.place = place;
	}

	@Override
	public void run() {
		List<Address> addresses = activity.searchAddresses(place);
		boolean found = !addresses.isEmpty();
		if (found) {
			Address address = addresses.get(0);
			activity.destLatitude = address.getLatitude();
			activity.destLongitude = address.getLongitude();
			long groupId = activity.prefs.getCurrentShadowMeGroupGuid();
			LocationInfo info = activity.dataStore.getMemberLocation(activity.myNumber);
			if (info != null && info.getLatitude() != null && info.getLongitude() != null) {
				// -1 replaces the route stored for an earlier destination
				activity.saveRoute(activity.destLatitude, activity.destLongitude, info, groupId,
						activity.prefs.isDestinationEntered() ? -1L : 0L);
			}
			activity.prefs.setDestinationEntered(true);
			activity.updateDestination(activity.destLatitude, activity.destLongitude);
		}
		Intent intent = new Intent(context.getPackageName() + ".DrawRoute");
		intent.putExtra("Found", found);
		context.sendBroadcast(intent);
	}
}
