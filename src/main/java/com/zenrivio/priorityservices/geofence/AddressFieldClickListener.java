package com.zenrivio.priorityservices.geofence;

import android.view.View;

/**
 * A tap on the address field shows the suggestions found so far again.
 */
class AddressFieldClickListener implements View.OnClickListener {
	final GeofenceFragment fragment;

	AddressFieldClickListener(GeofenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.addressAdapter.getCount() > 0) {
			fragment.addressInput.showDropDown();
		}
	}
}
