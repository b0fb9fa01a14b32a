package com.zenrivio.priorityservices.geofence;

import android.view.View;

/**
 * The save button of a place being edited saves it the same way as a new one.
 */
class AddPlacesSaveListener implements View.OnClickListener {
	final AddPlacesActivity activity;

	AddPlacesSaveListener(AddPlacesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(v);
	}
}
