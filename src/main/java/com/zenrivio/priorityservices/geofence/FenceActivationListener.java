package com.zenrivio.priorityservices.geofence;

import android.content.Context;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.places.Place;
import com.zenrivio.listener.UpdateListener;

/**
 * Keeps the place of a fence active as long as the backend watches the fence: after activating
 * it, only when the backend accepted; after deactivating it, unless the backend refused.
 */
class FenceActivationListener implements UpdateListener {
	final Context context;

	FenceActivationListener(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void onUpdate(long fenceId, boolean activate, boolean success) {
		DbAdapter dataStore = DbAdapter.getInstance(context);
		for (Place place : dataStore.getPlaces()) {
			if (String.valueOf(fenceId).equals(place.fenceId)) {
				dataStore.setPlaceActive(place.id, activate == success);
			}
		}
	}
}
