/*
 * Handles the switch that turns location sharing on or off for one shadow group in the
 * ShadowMeGroups list. The switch's tag picks the group. When the device is online and the
 * app-wide location sharing setting is on, the choice is saved to the data store and a
 * member-status message goes to the group manager. Otherwise the switch is reset or a toast
 * explains why.
 */
package com.zenrivio.priorityservices.shadowme;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.priorityservices.R;

import org.json.JSONObject;

/**
 * This is the handler for turn on/off location on shadow me.
 */
class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ShadowMeGroups groups;

	LocationToggleListener(ShadowMeGroups groups) {
		this.groups = groups;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// The tag must be an Integer holding the row's position in groups.groups.
		int pos = (Integer) v.getTag();
		GroupInfo group = groups.groups.get(pos);
		AnalyticsHelper.trackEvent(groups.getBaseContext(), "ShadowMe Group", "Turn On-Off location of a  group", "");
		if (UtilityManager.isOnline(groups.getApplicationContext())) {
			// A group can only share location while the global setting allows it; otherwise the
			// switch is forced back off.
			if (groups.settings.isLocShared()) {
				groups.dataStore.setLocationSharingAllowed(group.getGuid(), isChecked);
				JSONObject message = MessageBuilder.buildGroupMemberStatusText(group.getGuid(), groups.phoneNumber,
						isChecked);
				groups.groupManager.removeJson(message);
				if (!isChecked) {
					AnalyticsHelper.trackEvent(groups.getApplicationContext(), "#Group v1", "Group Location Turned OFF",
							"");
					AppLogger.info("SM", "Group Location Turned OFF");
				}
			} else {
				v.setChecked(false);
				Toast
						.makeText(groups.getApplicationContext(),
								"Turn on Share my location in the app settings.", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			v.setChecked(isChecked);
			Toast.makeText(groups.getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
			groups.adapter.notifyDataSetChanged();
		}

	}
}
