/*
 * Handles the two buttons on a group row while online. img1 asks for confirmation through
 * confirmRemoveMember. img2 removes the user from the group at once and deletes the group locally.
 * When offline, only a no-internet toast is shown.
 */
package com.zenrivio.priorityservices.shadowme;

import android.view.View;

import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Listens to clicks on the items of the list of shadow groups.
 */
class ShadowMeGroupsItemClickListener implements View.OnClickListener {
	final ShadowMeGroups groups;

	ShadowMeGroupsItemClickListener(ShadowMeGroups groups) {
		this.groups = groups;
	}

	@Override
	public void onClick(View view) {
		if (UtilityManager.isOnline(groups)) {
			// The tag must be an Integer position into groups.groups.
			int i = (Integer) view.getTag();
			GroupInfo group = groups.groups.get(i);
			int id = view.getId();

			switch (id) {
			case R.id.img1:
				groups.confirmRemoveMember(i, group);
				break;
			case R.id.img2:
				groups.removeMembers(groups.dataStore.getMyUserId(), groups.phoneNumber, group.getGuid());
				groups.groups.remove(i);
				groups.dataStore.deleteShadowGroup(group.getGuid());
				groups.adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs for every view id, including ids that match neither button.
			if (groups.adapter != null) {
				groups.adapter.notifyDataSetChanged();
			}
		} else {
			ToastHelper.showToast(groups.getBaseContext(), groups.getBaseContext().getResources()
					.getString(R.string.no_internet));
		}
	}
}
