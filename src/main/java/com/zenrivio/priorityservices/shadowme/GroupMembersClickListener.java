/*
 * Handles two buttons of ShadowMeGroupMembers. The add button opens ContactsList for a result so
 * the creator can pick more members. The row remove button either removes the tagged member at
 * once or falls back to a full-group toast or a confirmation dialog.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Intent;
import android.view.View;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.ContactsList;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

class GroupMembersClickListener implements android.view.View.OnClickListener {
    final ShadowMeGroupMembers screen;

    GroupMembersClickListener(ShadowMeGroupMembers screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // Position comes from the Integer tag set by GroupMembersAdapter; untagged views such as
        // the add button use 0.
        int position = 0;
        if (view.getTag() != null) {
            position = ((Integer) view.getTag()).intValue();
        }
        if (view.getId() == R.id.add_button) {
            if (screen.isNetworkUnavailable()) {
                ToastHelper.showToast(screen.getBaseContext(),
                        screen.getBaseContext().getResources().getString(R.string.network_error));
                return;
            }
            // Only the creator can add, and only below 10 members; at exactly 10 the max-limit
            // toast shows instead.
            if (screen.isCreator) {
                if (screen.members.size() < 10) {
                    FileLogger.logEvent(screen.getApplicationContext(), "FamilyMember", "Add Contact Clicked");
                    Intent familyIntent = new Intent(screen, ContactsList.class);
                    familyIntent.putExtra("ReturnContacts", true);
                    familyIntent.putExtra("SelectedBuddyNumbers", screen.getMemberNames());
                    familyIntent.putExtra("MebersInGroup", screen.members.size());
                    familyIntent.putExtra("FilterContact", true);
                    familyIntent.putExtra("GroupID", screen.groupId);
    				FileLogger.logEvent(screen.getApplicationContext(), "FamilyMember", "GroupID in SMGM: " + screen.groupId);
                    screen.startActivityForResult(familyIntent, screen.requestCode);	
                } else {
                    ToastHelper.showToast(screen.getBaseContext(),
                            screen.getBaseContext().getResources().getString(R.string.max_limit_reached));
                }
            }
        } else if (view.getId() == R.id.imgRemoveFamily) {
        	// isType is the minimum member count that must remain after a direct removal: 1 for
        	// the creator, 2 otherwise. For example, with 2 members a creator removes at once (2 >
        	// 1), while a non-creator goes to the branch below (2 > 2 is false).
        	int isType;
        	if (screen.isCreator) {
        		isType = 1;
        	} else {
        		isType = 2;
        	}
        	if (screen.members.size() > isType){
        		screen.removeMember(position);
        		AnalyticsHelper.trackEvent(screen.getBaseContext(), "#ShadowMe", "Member added by creator",
        				"from group member list");
        	} else {
        		// The group's isFull value is compared as text. When it is true a toast replaces
        		// removal; otherwise showRemoveConfirm asks before removing.
        		String familyMember = String.valueOf(
        				screen.dataStore.getShadowGroup(screen.groupId).isFull());
        		if (familyMember.equalsIgnoreCase("true")) {
        			ToastHelper.showToast(screen.getBaseContext(), 
        					screen.getBaseContext().getResources().getString(R.string.delete_family));
        		} else {
        			screen.showRemoveConfirm(position);
        		}	
        	}
        }
    }
}
