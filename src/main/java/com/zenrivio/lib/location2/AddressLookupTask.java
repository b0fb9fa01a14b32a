/*
 * Resolves a latitude/longitude pair to an address string in the background and hands it to a
 * listener. lookupAddress first checks the DbAdapter cache. On a miss it asks the platform
 * Geocoder up to LocationUtilityManager.maxAddressAttempts times, joins the first result's address
 * lines and caches them. If no address comes back, it builds a coordinate string and caches that
 * as well. The result goes to callback.onMessage on the worker thread, and the task's own result
 * is null.
 */
package com.zenrivio.lib.location2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.datastore.DbAdapter;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class AddressLookupTask extends AsyncTask {

	Context context;
	double latitude;
	double longitude;
	MessageListener callback;
	final LocationUtilityManager owner;

	@Override
	protected MessageListener doInBackground(Object... params) {
		// The array cast holds because callers pass a Void[] as the parameter array, as
		// fetchAddressAsync does with new Void[0].
		return lookupAddress((Void[])params);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public AddressLookupTask(LocationUtilityManager owner, Context context, double latitude, double longitude, MessageListener callback) {
		this.owner = owner;
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected MessageListener lookupAddress(Void... params) {
		// Lookup the address.

		if (context != null) {

			DbAdapter dbAdapter = DbAdapter.getInstance(context);
			String strAdd = dbAdapter.getCachedAddress(latitude, longitude);
			if(strAdd!=null){
				FileLogger.logEvent(context, "StrAdd", "Cache Used!");
			}else{
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				List<Address> addresses = null;

				// With maxAddressAttempts at 2 the geocoder is asked at most twice. A null list,
				// or an exception such as get(0) on an empty list, moves on to the next attempt.
				for(int i=0; i < LocationUtilityManager.maxAddressAttempts; ++i) {
					try {
						addresses = geocoder.getFromLocation(latitude, longitude, 1);
						if(addresses == null) {
							AppLogger.warning("LocationUtilityManager", "No Address returned!");
							continue;
						}
						Address returnedAddress = addresses.get(0);
						StringBuilder addressStringBuilder = new StringBuilder("");
						// getMaxAddressLineIndex is an inclusive index, hence the <=. Each line
						// gets a trailing newline, so lines "A" and "B" give "A\nB\n".
						for(int j = 0; j <= returnedAddress.getMaxAddressLineIndex(); j++){
							addressStringBuilder.append(returnedAddress.getAddressLine(j)).append("\n");
						}
						strAdd = addressStringBuilder.toString();

						AppLogger.warning("LocationUtilityManager", ""+addressStringBuilder.toString());

						dbAdapter.cacheAddress(latitude, longitude, strAdd); 
						FileLogger.logEvent(context, "StrAdd", "StrAdd1: "+strAdd);
						// Address fetched, stop retrying.
						break;
					} catch(Exception e) {
						e.printStackTrace();
						AppLogger.warning("LocationUtilityManager", "Cannot get Address!");
					}
				}
				if (strAdd == null) {
					strAdd = "";
				}
				// Reached with "" when every attempt failed; for 1.5, -3.0 this caches "Latitude:
				// 1.5;Longitude: -3.0 ".
				if (strAdd.equalsIgnoreCase("")) {
					strAdd = "Latitude: " + latitude + ";Longitude: " + longitude + " ";
					FileLogger.logEvent(context, "StrAdd", "StrAdd2: " + strAdd);
					dbAdapter.cacheAddress(latitude, longitude, strAdd);
				}
			}

			// Called on the worker thread for both a cache hit and a fresh lookup.
			callback.onMessage(strAdd);
		}

		return null;
	}


}
