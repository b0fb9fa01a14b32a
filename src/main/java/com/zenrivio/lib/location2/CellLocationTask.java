/*
 * Looks up a coordinate for the given cellId and lac on a background thread by POSTing a request
 * to a Google endpoint and reading a binary reply. LocationUtilityManager.writeHeader writes the
 * request body. Results go into static fields of LocationUtilityManager: the raw cell coordinates,
 * the fallback latitude and longitude, and currentLocation. Nothing is returned, so readers must
 * look at those fields after the task has run.
 */
package com.zenrivio.lib.location2;

import android.location.Location;
import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CellLocationTask extends AsyncTask<Void, Void, Void> {

	boolean locationFound;
	final LocationUtilityManager helper;
	int cellId;
	int lac;
	public CellLocationTask(LocationUtilityManager helper,int cellId, int lac) {
		this.helper=helper;
		this.cellId = cellId;
		this.lac = lac;
	}


	protected Void doInBackground(Void... params) {
		try {
			HttpURLConnection connectionForLocation = (HttpURLConnection) new URL(
					"https://www.google.com/glm/mmap").openConnection();
			connectionForLocation.setRequestMethod("POST");
			connectionForLocation.setDoOutput(true);
			connectionForLocation.setDoInput(true);
			connectionForLocation.connect();
			OutputStream outputStream = connectionForLocation
					.getOutputStream();
			LocationUtilityManager.writeHeader(outputStream, cellId, lac);
			InputStream inputStream = connectionForLocation.getInputStream();
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// The first two values of the reply are skipped; the next int must be 0 before the two
			// coordinate ints that follow are read.
			dataInputStream.readShort();
			dataInputStream.readByte();
			if (dataInputStream.readInt() == 0) {
				LocationUtilityManager.cellLatitude = dataInputStream.readInt();
				LocationUtilityManager.cellLongitude = dataInputStream.readInt();
				locationFound = true;
			}
			if (locationFound) {

				LocationUtilityManager.currentLocation = new Location("");
				// Coordinates arrive as integers in millionths of a degree, so 12971600 becomes
				// 12.9716.
				LocationUtilityManager.fallbackLatitude = LocationUtilityManager.cellLatitude
						/ (float) 1E6;
				LocationUtilityManager.fallbackLongitude = LocationUtilityManager.cellLongitude
						/ (float) 1E6;

				LocationUtilityManager.currentLocation
				.setLatitude(LocationUtilityManager.fallbackLatitude);
				LocationUtilityManager.currentLocation
				.setLongitude(LocationUtilityManager.fallbackLongitude);

				
			}

		} catch (IOException e) {
			// On an I/O failure the shared fields keep their previous values and currentLocation
			// is not replaced.
			e.printStackTrace();
		}
		return null;
	}
}
