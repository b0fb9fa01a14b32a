package com.zenrivio.priorityservices.shadowme;

import android.widget.CompoundButton;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;

/**
 * Location sharing switch of the settings: stores the choice, makes it every group's sharing
 * flag and sends it for every group.
 */
class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SettingsSwitchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.settings.setLocShared(isChecked);
		for (GroupInfo group : activity.getShareTargets()) {
			DbAdapter.getInstance(activity).setLocationSharingAllowed(group.getGuid(), isChecked);
		}
		activity.shareLocationData();
	}
}
