package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * Change-password button of the settings. The app signs the user in by the verified phone
 * number and keeps no password, on the device or on the server, so a click changes nothing.
 */
class SettingsButtonListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsButtonListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
