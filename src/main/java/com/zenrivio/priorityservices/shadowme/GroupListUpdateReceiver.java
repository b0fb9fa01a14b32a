package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Refreshes the member list of the ShadowMeGroupMembers activity when an
 * update broadcast arrives for its group, and closes the activity when a group
 * was added or deleted.
 */
class GroupListUpdateReceiver extends BroadcastReceiver {
	final ShadowMeGroupMembers members;

	GroupListUpdateReceiver(ShadowMeGroupMembers members) {
		this.members = members;
	}

	/**
	 * Reacts only to "<package>.UpdateListView". A true GroupAddedOrDeleted closes the activity
	 * whatever GroupId says. Otherwise the list reloads only for a matching GroupId. Missing keys
	 * read as false and 0.
	 */
	@Override
	public void onReceive(Context arg0, Intent arg1) {

		if (arg1.getAction().equalsIgnoreCase(this.members.getPackageName() + ".UpdateListView")) {
			Bundle extras = arg1.getExtras();
			if (extras != null) {
				boolean isAdded = extras.getBoolean("GroupAddedOrDeleted");
				long id = extras.getLong("GroupId");
				if (isAdded) {
					this.members.finish();
				} else {
					if (id == this.members.groupId) {
						this.members.members = this.members.dataStore.getAllGroupMembers(id);
						// Only for the creator does the reloaded list pass through
						// removeExistingMembers before the adapter is notified.
						if (this.members.isCreator) {
							this.members.removeExistingMembers(members.members);
						}
						this.members.membersAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}
}
