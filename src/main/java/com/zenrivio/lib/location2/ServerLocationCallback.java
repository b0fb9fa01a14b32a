/*
 * Handles the server's reply to the cell-info request that updateLocationOnTimer sends, where this
 * class is passed to gatewayClient.deleteItem as defaultCallback. onMessage parses Latitude and
 * Longitude from the JSON and stores them, with an address, under the phone's own number. It then
 * reports the position through LocationReporter and broadcasts an UpdateMarker intent. It relies
 * on appContext and locationStore having been set by a getLocation call first.
 */
package com.zenrivio.lib.location2;

import android.content.Intent;
import android.location.Location;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.location.LocationReporter;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerLocationCallback implements MessageListener {
	
	@Override
	public void onMessage(String message) {
		try {
			JSONObject jsonMessage = new JSONObject(message);
			
			// getString throws JSONException when a key is missing, which ends the handler before
			// anything is stored or sent.
			String LATITUDE = jsonMessage.getString("Latitude");
			String LONGITUDE = jsonMessage.getString("Longitude");
			
			LocationInfo locationInfo = new LocationInfo();
			locationInfo.setLatitude(LATITUDE);
			locationInfo.setLongitude(LONGITUDE);
			locationInfo.setProvider("network");
			locationInfo.setAccuracy("-1");
			locationInfo.setTimestamp(System.currentTimeMillis());
			// Goes through the same address cache as the geocoder tasks, and falls back to a
			// coordinate string when no address is found.
			String strAdd = LocationUtilityManager.getAddressString(LocationUtilityManager.appContext,
					Double.valueOf(LATITUDE), Double.valueOf(LONGITUDE));
			locationInfo.setAddress(strAdd);
			
			Location location = new Location("MCC");
			location.setLatitude(Double.parseDouble(LATITUDE));
			location.setLongitude(Double.parseDouble(LONGITUDE));
			location.setProvider("MCC");
			location.setAccuracy(-1);
			location.setTime(System.currentTimeMillis());
			
			LocationUtilityManager.locationStore.updateMemberLocation(
					LocationUtilityManager.locationStore.getMyPhoneNumber(),
					locationInfo);
			
			LocationReporter.reportLocation(LocationUtilityManager.appContext, true,
					location);
			
			// The broadcast takes its coordinates from this reply.
			Intent i = new Intent(LocationUtilityManager.appContext.getPackageName()+ ".UpdateMarker");
			
			i.putExtra("name", "You");
			i.putExtra("Latitude", location.getLatitude());
			i.putExtra("Longitude", location.getLongitude());

			LocationUtilityManager.appContext.sendBroadcast(i);
			
			FileLogger.logEvent(
					LocationUtilityManager.appContext,
					"MCC_MNC",
					"Lat:"
							+ LATITUDE
							+ "Long:"
							+ LONGITUDE);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
