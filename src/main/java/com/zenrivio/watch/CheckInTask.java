/*
 * Background task for a check-in notification: it shortens the person's name from the notification
 * text, reverse-geocodes the stored location through the owner, passes the result to the owner's
 * sendCheckIn and then records an analytics event.
 */
package com.zenrivio.watch;

import android.os.AsyncTask;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.LocationInfo;

class CheckInTask extends AsyncTask<Void, Void, Void> {

	final WatchNotifier owner;
	final String rawName;
	final LocationInfo location;

	CheckInTask(WatchNotifier owner, String rawName, LocationInfo location) {
		this.owner = owner;
		this.rawName = rawName;
		this.location = location;
	}
	
	protected Void buildAndSend(Void[] params) {
		// "Unknown" survives only if the parsing below throws, for example on a null rawName.
		String s = "Unknown";
		try {
			s = rawName.split("has checked-in to")[0].trim();
			// Names of 10 or more characters are cut to 7 plus "...": "Somebody Else has
			// checked-in to X" yields "Somebody Else", 13 characters, sent as "Somebod...".
			if ((s != null) && (s.length() >= 10))
				s = s.substring(0, 7) + "...";
		} catch (Exception e) {
			e.printStackTrace();
		}
		String text = s + " has checked in at";
		String latitude = this.location.getLatitude();
		String longitude = this.location.getLongitude();
		String timestamp = String.valueOf(this.location.getTimestamp());
		// Unlike the name, the coordinates are not guarded; text that does not parse as a double
		// throws out of the task.
		String address = owner.getAddress(this.owner.context, Double.valueOf(latitude).doubleValue(), Double.valueOf(longitude).doubleValue());
		this.owner.sendCheckIn(text, address, latitude, longitude, timestamp);
		AnalyticsHelper.trackEvent(owner.context, "Watch Checkin", "Checkin Recieved", "");

		return null;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return buildAndSend(params);
	}
}
