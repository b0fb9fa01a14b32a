package com.zenrivio.priorityservices.shadowme;

import android.widget.CompoundButton;

/**
 * Location sharing switch of the settings: stores the choice and sends it for every group.
 */
class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingsSwitchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.settings.setLocShared(isChecked);
		activity.shareLocationData();
	}
}
