package com.zenrivio.priorityservices.geofence;

import android.os.AsyncTask;

import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.R;

/**
 * Saves the place under the name typed in; it does not expire. The activity's
 * AddPlacesMessageListener handles the backend's reply.
 */
class AddPlaceTask extends AsyncTask<Void, Void, Void> {
	final AddPlacesActivity activity;
	String name;

	AddPlaceTask(AddPlacesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		name = activity.placeNameInput.getText().toString();
		activity.progressDialog = DialogFactory.createProgressDialog(activity, activity.getString(R.string.dialog_saving_place));
		activity.progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		GeofenceHelper.saveFence(activity, activity.fenceId, name, 0, activity.placeGroups, activity.taskHelper);
		return null;
	}
}
