package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.IndexCallback;

/**
 * Delete button of a member row on the new group screen: the member leaves the list, and the
 * invite list if the member was on it.
 */
class ContactSelectionListener implements IndexCallback {
	final AddNewGroupActivity activity;

	ContactSelectionListener(AddNewGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(int index) {
		CircleMember member = activity.members.remove(index);
		int invited = activity.memberNumbers.indexOf(member.getNumber());
		if (invited >= 0) {
			activity.memberNumbers.remove(invited);
			activity.memberNames.remove(invited);
		}
		activity.membersAdapter.notifyDataSetChanged();
	}
}
