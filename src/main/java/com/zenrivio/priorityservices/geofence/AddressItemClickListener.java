package com.zenrivio.priorityservices.geofence;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a suggestion moves the fence editor's centre to that address.
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final GeofenceFragment fragment;

	AddressItemClickListener(GeofenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Address address = fragment.addressAdapter.getAddress(position);
		fragment.hideKeyboard();
		fragment.webView.loadUrl("javascript:setCentre(" + address.getLatitude() + "," + address.getLongitude() + ")");
	}
}
