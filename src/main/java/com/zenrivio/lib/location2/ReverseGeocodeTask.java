/*
 * Turns a latitude and longitude into a short address and delivers it to a MessageListener. The
 * work runs from doInBackground, so the listener is called on the worker thread. A short address
 * cached in DbAdapter is used when present. Otherwise the platform Geocoder is asked for one
 * result, and a short form is built from it and cached for the same coordinates. The task's own
 * result is always null; the address reaches callers only through the listener, and only when a
 * context was supplied.
 */
package com.zenrivio.lib.location2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.datastore.DbAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Void, String, MessageListener> {
	Context context;
	MessageListener listener;
	double longitude;
	double latitude;
	final LocationUtilityManager locationHelper;

	 public ReverseGeocodeTask(LocationUtilityManager helper,Context context,double latitude,double longitude,MessageListener listener) {
		locationHelper =helper;
		this.context=context;
		this.latitude=latitude;
		this.longitude=longitude;
		this.listener=listener;
		
	}
	 
	 @Override
	 protected void onPreExecute() {
		super.onPreExecute();
		
	}
	 
	 protected MessageListener  resolveAddress(Void... arg0)
	 {
			if(context!=null)
			{
				DbAdapter adapter=DbAdapter.getInstance(context);
				String address=adapter.getCachedShortAddress(latitude,longitude);
				FileLogger.logEvent(context, "StrAddShort","Address From Db:::"+address +" and Lat and Long:::"+latitude +":::"+longitude);
				if(address!=null)
				{
					FileLogger.logEvent(context, "StrAddShort","Address Received:::"+address);
				}else
				{
					Geocoder geocoder = new Geocoder(context, Locale.getDefault());
					try {
						
						// Only the first address is used; an empty list throws
						// IndexOutOfBoundsException, which the catch below handles.
						List<Address> listAddresses = geocoder.getFromLocation(latitude,longitude, 1);
						String tempShortAddress_ = null;
						String tempShortAddress_1 = null;
						tempShortAddress_ = listAddresses.get(0).getThoroughfare();
						if (tempShortAddress_ == null) {
							tempShortAddress_ = listAddresses.get(0).getFeatureName();
						}
						tempShortAddress_1 = listAddresses.get(0).getSubLocality();
						address = listAddresses.get(0).getLocality();
						// Short address is "subLocality, thoroughfare, locality"; falls back to country and postal code
						String tempShortAddress = " ";
						// The != and == tests against " " compare references: they detect whether
						// tempShortAddress still holds the initial literal, which stays true until
						// one of the assignments replaces it.
						if (tempShortAddress_1 != null)
							tempShortAddress = tempShortAddress_1;
						if (tempShortAddress_ != null && tempShortAddress_1 != null)
							tempShortAddress += ", " + tempShortAddress_;
						else if (tempShortAddress_ != null && tempShortAddress_1 == null)
							tempShortAddress = tempShortAddress_;

						// For subLocality A, thoroughfare null, feature name B and locality C this
						// yields "A, B, C". When subLocality, thoroughfare, feature name and
						// locality are all null, the result becomes country and postal code, such
						// as "X- 12345".
						if (address != null && tempShortAddress != " ")
							tempShortAddress += ", " + address;
						else if (address != null && tempShortAddress == " ")
							tempShortAddress = address;
						if (tempShortAddress == " ") {
							tempShortAddress = listAddresses.get(0).getCountryName()+ "- "+ listAddresses.get(0).getPostalCode();
						}

						address = tempShortAddress;

						
						// Only addresses that were built successfully are cached; a failure leaves
						// the cache empty, so the next request for these coordinates asks the
						// Geocoder again.
						adapter.cacheShortAddress(latitude, longitude, address);
						FileLogger.logEvent(context, "StrAddShort","Address Added:::"+address);
					} catch (IOException | IndexOutOfBoundsException e) {
						// On IOException or an empty result the listener receives an empty string, not null.
						address = "";
						e.printStackTrace();
					}
				}
				listener.onMessage(address);
			}
		
		return null;
	 }	 

	 @Override
		protected MessageListener doInBackground(Void... params) {
			
			return resolveAddress(params) ;	
		}
}
