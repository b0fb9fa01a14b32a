/*
 * Opens a message dialog for an unregistered member when their row is tapped. The name is looked
 * up by number, and the member's active state is passed as whether they were invited; taps on
 * registered members do nothing.
 */
package com.zenrivio.priorityservices.shadowme;

import android.view.View;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.priorityservices.DialogFactory;

class MemberClickListener implements android.view.View.OnClickListener {
    final GroupMembersAdapter adapter;
	final CircleMember buddy;

    MemberClickListener(GroupMembersAdapter adapter, 
			CircleMember buddy) {
        this.adapter = adapter;
		this.buddy = buddy;
    }

    @Override
    public void onClick(View v) {
		if (!buddy.isRegistered()) {
			String destinationNumber = buddy.getNumber();
			String nameToBeDisplayed = adapter.screen.dataStore.getMemberName(destinationNumber);
			boolean isBuddyInvited = buddy.isActive();
			// Message dialog when an unregistered member is clicked
			DialogFactory.showMessageDialog(nameToBeDisplayed, adapter.screen, adapter.screen.groupId, destinationNumber,
					isBuddyInvited, buddy.isRegistered());
		}
    }
}
