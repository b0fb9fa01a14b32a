package com.zenrivio.priorityservices.geofence;

import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Handles the backend's reply to saving a place: once accepted, the place is stored with its
 * chosen members and the screen closes; otherwise a toast tells so and saving may be tried again.
 */
class AddPlacesMessageListener implements MessageListener {
	final AddPlacesActivity activity;

	AddPlacesMessageListener(AddPlacesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (!ResponseParser.isError(msg)) {
			GeofenceHelper.savePlace(activity, activity.placeNameInput.getText().toString(), 0,
					activity.fenceId, activity.placeId, activity.placeGroups);
			activity.finish();
		} else {
			activity.saving = false;
			ToastHelper.showToast(activity, activity.getString(R.string.fence_failed));
		}
	}
}
