package com.zenrivio.priorityservices.geofence;

import android.os.AsyncTask;

import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.R;

/**
 * Saves the check-in-later place: a new one is named with the next temporary place label. The
 * activity's GeofenceHelper handles the backend's reply.
 */
class CheckInTask extends AsyncTask<Void, Void, Void> {
	final CheckInLaterActivity activity;
	String name;

	CheckInTask(CheckInLaterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		name = activity.placeName != null ? activity.placeName : activity.nextPlaceLabel();
		activity.progressDialog = DialogFactory.createProgressDialog(activity, activity.getString(R.string.dialog_checkinlater));
		activity.progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.taskHelper.checkIn(name);
		return null;
	}
}
