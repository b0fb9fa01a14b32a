/*
 * Dispatches clicks on the shadow groups screen by view id. The add button opens
 * AddNewGroupActivity for a result, img1 opens ShadowMeGroupMembers for the tagged group, and img2
 * deletes or leaves that group. Adding and deleting are refused with a toast while the user is
 * signed out.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Implements click actions on the add-group button and on each item of the
 * list of shadow groups.
 */
class ShadowMeGroupsClickListener implements View.OnClickListener {
	final ShadowMeGroups groups;

	ShadowMeGroupsClickListener(ShadowMeGroups groups) {
		this.groups = groups;
	}

	@Override
	public void onClick(View v) {
		// Rows carry their list position as an Integer tag; a view without a tag, such as the add
		// button, falls back to 0.
		int poz = 0;
		if (v.getTag() != null) {
			poz = (Integer) v.getTag();
		}
		if (v.getId() == R.id.txt_addnewgroup) {
			if (groups.isSignedOut()) {
				ToastHelper.showToast(groups.getBaseContext(), groups.getBaseContext().getResources().getString(
						R.string.signIn_signOutError));
			} else {
				Intent i = new Intent(groups, AddNewGroupActivity.class);
				groups.startActivityForResult(i, groups.activityRequestCode);
			}
		} else if (v.getId() == R.id.img1) {
			AnalyticsHelper.trackEvent(groups.getBaseContext(), "ShadowMe Group", "Show Members in groups", "");
			GroupInfo infoObj = groups.groups.get(poz);
			long groupId = infoObj.getGuid();
			String creatorNumber = infoObj.getCreatorNumber();

			boolean isCreator = false;
			// The user counts as creator when their phone number matches the group's creator
			// number, ignoring case; the members screen receives this as the Creator extra.
			if (groups.phoneNumber.equalsIgnoreCase(creatorNumber)) {
				isCreator = true;
			}
			Intent i = new Intent(groups, ShadowMeGroupMembers.class);
			i.putExtra("GroupID", groupId);
			i.putExtra("Creator", isCreator);
			i.putExtra("GroupName", infoObj.getName());
			groups.startActivity(i);
		} else if (v.getId() == R.id.img2) {
			AnalyticsHelper.trackEvent(groups.getBaseContext(), "ShadowMe Group", "Delete  group", "");
			if (groups.isSignedOut()) {
				ToastHelper.showToast(groups.getBaseContext(), groups.getBaseContext().getResources().getString(
						R.string.signIn_signOutError));
			} else {
				try {
					GroupInfo infoObj = groups.groups.get(poz);
					long groupId = infoObj.getGuid();
					String creatorNumber = infoObj.getCreatorNumber();

					// A creator removes the whole group, while any other member only removes
					// themself; in both cases the local copy is deleted.
					if (creatorNumber.equalsIgnoreCase(groups.phoneNumber)) {
						groups.removeGroup(groupId);
						groups.dataStore.deleteShadowGroup(groupId);
						AnalyticsHelper.trackEvent(groups.getBaseContext(), "#ShadowMe", "Group deleted by creator", "");
					} else {
						groups.removeMembers(groups.dataStore.getMyUserId(), groups.phoneNumber, groupId);
						groups.dataStore.deleteShadowGroup(groupId);
						AnalyticsHelper.trackEvent(groups.getBaseContext(), "#ShadowMe", "Member deleted self", "");
					}

					// A finish-map broadcast is sent for the group id before the row is removed
					// from the list by object rather than by index.
					groups.sendFinishMapBroadcast(groupId);
					groups.groups.remove(infoObj);

					groups.adapter.notifyDataSetChanged();
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}

		}
	}
}
