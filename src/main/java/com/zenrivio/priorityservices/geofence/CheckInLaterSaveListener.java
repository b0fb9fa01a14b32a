package com.zenrivio.priorityservices.geofence;

import android.view.View;

/**
 * The save button of a place being edited checks it in the same way as a new one.
 */
class CheckInLaterSaveListener implements View.OnClickListener {
	final CheckInLaterActivity activity;

	CheckInLaterSaveListener(CheckInLaterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(v);
	}
}
