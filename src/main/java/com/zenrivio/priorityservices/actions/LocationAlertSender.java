/*
 * Builds a static map image of a contact's last stored location and forwards the image bytes to an
 * Android Wear device once they arrive. Control goes from the contact's number to a database
 * lookup, then to StaticMapBuilder, whose listener callback performs the send.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.priorityservices.maps.ImageListener;
import com.zenrivio.priorityservices.maps.StaticMapBuilder;
import com.zenrivio.wear.WearDataSender;

public class LocationAlertSender {
	private String platform;

	public LocationAlertSender(String platform) {
		this.platform = platform;
	}

	public void sendLocationAlert(ContactRecord contact, Context context) {
		String number = contact.getNumber();
		showLocationAlert(number, context);
	}

	private void showLocationAlert(String number, final Context context) {

		DbAdapter dataStore = DbAdapter.getInstance(context);
		LocationInfo location = dataStore.getMemberLocation(number);
		// The map is centred on the member's stored point at zoom level 14, and a red marker with
		// an empty label is placed on that same point.
		StaticMapBuilder mapBuilder = new StaticMapBuilder(
				context, location.getLatitude(), location.getLongitude(), 14);
		mapBuilder.addMarker(location.getLatitude(), location.getLongitude(),
				"red", "");
		mapBuilder.fetchImage(new ImageListener() {

			@Override
			public void onImageLoaded(byte[] pixels) {
				sendToWear(pixels, context);
			}
		});
	}
	private void sendToWear(byte[] pixels, Context context) {
		// Only the "androidwear" platform receives the image; with a null or any other platform
		// the bytes are dropped silently.
		if(platform!=null&&platform.equals("androidwear")){
			WearDataSender sender = new WearDataSender(context);
			sender.sendImage(pixels);
		}
		
	}
}
