package com.zenrivio.priorityservices.shadowme;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds places of one kind picked in FindPlacesActivity ("police", "hospital", "landmarks") around
 * the shadowee's location and marks them on the session map.
 */
class SelectionTask extends AsyncTask<Void, Void, List<Address>> {
	/** Half the side of the searched square, in degrees (about 5 km). */
	private static final double RANGE = 0.05;

	final ShadowMeInProgressAcitivity activity;
	final String selection;

	SelectionTask(ShadowMeInProgressAcitivity activity, String selection) {
		this.activity = activity;
		this.selection = selection;
	}

	@Override
	protected List<Address> doInBackground(Void... params) {
		List<Address> places = new ArrayList<Address>();
		double latitude = activity.destLatitude;
		double longitude = activity.destLongitude;
		if (Geocoder.isPresent()) {
			try {
				places = new Geocoder(activity).getFromLocationName(selection, 10, latitude - RANGE,
						longitude - RANGE, latitude + RANGE, longitude + RANGE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return places;
	}

	@Override
	protected void onPostExecute(List<Address> places) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (places == null || places.isEmpty()) {
			ToastHelper.showToast(activity, "No " + selection + " found nearby");
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		bounds.include(new LatLng(activity.destLatitude, activity.destLongitude));
		for (Address place : places) {
			LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
			activity.map.addMarker(new MarkerOptions().position(position));
			bounds.include(position);
		}
		activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
	}
}
