/*
 * Turns the server's clock reply into an offset from the device clock and saves it as
 * "servertimestamp" in the "getewayprefs" preferences. Adding that offset to
 * System.currentTimeMillis() gives the server's time in milliseconds.
 */
package com.zenrivio.lib.network;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import org.json.JSONException;
import org.json.JSONObject;

class ServerTimeResponseHandler implements LocationCallback {
	
	final ServerTimeSyncTask task;
	
	ServerTimeResponseHandler(ServerTimeSyncTask task){
		this.task = task;
	}
	
	@Override
	public void onResponse(final String messageIdentifier) {

		long clientTimestamp;
		try {
			final JSONObject mesageId = new JSONObject(
					messageIdentifier);
			final String timeStamp = mesageId.getString("epochTime");
			// epochTime is read as seconds, possibly fractional, and rounded to milliseconds. For
			// example, "12.5" becomes 12500.
			clientTimestamp = Math.round(1000L * Double.parseDouble(timeStamp));
			SharedPreferences tempPreferences = this.task.gateway.context
					.getSharedPreferences("getewayprefs",
							Activity.MODE_PRIVATE);
			Editor mapEditor = tempPreferences.edit();
			mapEditor.putLong("servertimestamp", clientTimestamp
					- System.currentTimeMillis());
			mapEditor.commit();
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}

}
