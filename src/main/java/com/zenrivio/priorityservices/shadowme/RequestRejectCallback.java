/*
 * Rejects a shadow group invitation. It removes the user from the group, drops the row at the
 * stored position from the list and deletes the group from the data store, then refreshes the
 * adapter if one exists.
 */
package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.priorityservices.Callback;

/**
 * Callback invoked when the user rejects an invitation to join a shadow me
 * group.
 */
class RequestRejectCallback implements Callback {

	final ShadowMeGroups groups;

	final GroupInfo group;

	final int position;

	RequestRejectCallback(ShadowMeGroups groups, GroupInfo group, int position) {
		this.groups = groups;
		this.group = group;
		this.position = position;
	}

	@Override
	public void run(Object... params) {
		groups.removeMembers(groups.dataStore.getMyUserId(), groups.phoneNumber, group.getGuid());
		// Removes by index, so position must still match this group's row in groups.groups.
		groups.groups.remove(position);
		groups.dataStore.deleteShadowGroup(group.getGuid());
		if (groups.adapter != null) {
			groups.adapter.notifyDataSetChanged();
		}
		AnalyticsHelper.trackEvent(groups.getBaseContext(), "#ShadowMe", "Group request rejected", "from map");
	}
}
