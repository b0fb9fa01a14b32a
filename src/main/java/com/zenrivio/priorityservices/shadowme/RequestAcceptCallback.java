/*
 * Accepts a pending shadow group invitation for the local user, using the ShadowMeGroups activity
 * and the invited group. It first records the chosen location sharing flag. It then sends an
 * acceptance to the group's devices, marks the group and the user's membership as confirmed,
 * reloads the list and enables the geofence for the user.
 */
package com.zenrivio.priorityservices.shadowme;

import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.priorityservices.Callback;
import com.zenrivio.priorityservices.R;

import org.json.JSONObject;

/**
 * Callback invoked when the user accepts an invitation to join a shadow me
 * group. When online it updates the location sharing of the group, sends the
 * acceptance to the members and refreshes the list; otherwise it shows an
 * error toast.
 */
class RequestAcceptCallback implements Callback {

	final ShadowMeGroups groups;

	final GroupInfo group;

	RequestAcceptCallback(ShadowMeGroups groups, GroupInfo group) {
		this.groups = groups;
		this.group = group;
	}

	@Override
	public void run(Object... params) {
		// params[0] must be a Boolean carrying the location sharing choice; any other type, a null
		// or a missing argument throws.
		boolean isChecked = ((Boolean) params[0]).booleanValue();
		long groupId = group.getGuid();
		if (UtilityManager.isOnline(groups)) {
			JSONObject message = MessageBuilder.buildGroupMemberStatusText(groupId, groups.phoneNumber, isChecked);
			groups.groupManager.removeJson(message);
			groups.dataStore.setLocationSharingAllowed(groupId, isChecked);

			if (!isChecked) {
				AnalyticsHelper.trackEvent(groups.getApplicationContext(), "#Group v1", "Group Location Turned OFF", "");
				AppLogger.info("SM", "Group Location Turned OFF");
			}
			// Comma-separated registration ids of the group's devices; the acceptance is sent to
			// these.
			String deviceList = groups.dataStore.getRegistrationIdsCsv(group.getGuid());

			JSONObject accept = MessageBuilder.buildGroupContactStatus(group.getGuid(), groups.phoneNumber, true);
			groups.groupManager.sendWithBundle(accept.toString(), deviceList, groups.phoneNumber, String
					.valueOf(3015), "shadowme", null);
			// The in-memory object, the group row and the user's own member row are all marked
			// confirmed, so the list and later reads agree.
			group.setAccepted(true);
			groups.dataStore.setGroupConfirmed(group.getGuid(), true);
			groups.dataStore.setMemberConfirmed(group.getGuid(), groups.dataStore.getMyPhoneNumber(), true);
			groups.refreshGroups();
			if (groups.adapter != null) {
				groups.adapter.notifyDataSetChanged();
			}
			// The listener passed here ignores the reply.
			groups.groupManager.setGeoFenceEnabled(groupId, groups.phoneNumber, true, new RequestAcceptAckCallback(this));
			AnalyticsHelper.trackEvent(groups.getBaseContext(), "#ShadowMe", "Group request accepted", "from map");
		} else {
			Toast.makeText(groups.getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
		}
	}
}
