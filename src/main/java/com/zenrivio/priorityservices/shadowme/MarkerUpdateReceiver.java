/*
 * Handles the "<package>.UpdateMarker" broadcast for the in-progress screen. A StopShadowMe extra
 * finishes the activity. Otherwise the member list is reloaded for the resolved group and the map
 * markers are redrawn. Broadcasts without extras, and broadcasts whose shadowmelocationchat extra
 * equals "shadowmeChat" in any case, are skipped. The receiver writes groupId and members on the
 * activity, so later broadcasts that carry no group id reuse the last positive id it stored.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.datastore.GroupInfo;

/**
 * This receiver class refreshes the session markers and stops the session when asked.
 */
class MarkerUpdateReceiver extends BroadcastReceiver {

    final ShadowMeInProgressAcitivity activity;
    
    MarkerUpdateReceiver(ShadowMeInProgressAcitivity shadowMeInProgressAcitivity) {
        this.activity = shadowMeInProgressAcitivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equalsIgnoreCase(activity.getPackageName() + ".UpdateMarker")) {
            // Get extra data included in the Intent
            Bundle b = intent.getExtras();
            
            FileLogger.logEvent(context, "LocationDetails", "receiving location from serverShadowMe");
            
	        if (b != null) {
	            boolean stopShadowMe = b.getBoolean("StopShadowMe");
	            String locChat = b.getString("shadowmelocationchat");
	        	if (locChat == null || !(locChat.equalsIgnoreCase("shadowmeChat"))) {
		            if (stopShadowMe) {
		                b.getString("name");
		                activity.finish();
		            } else {
		                activity.prefs.getCurrentShadowMeGroupGuid();
		                
		                // The group is chosen in this order: a positive GroupId extra wins and is
		                // stored on the activity; otherwise the activity's stored positive id is
		                // used; otherwise the current session group from preferences. For example,
		                // an extra of 0 with activity.groupId 42 uses 42.
		                long groupId = b.getLong("GroupId");
		                if (groupId > 0) {
		                    FileLogger.logEvent(context, "ShadowSessionIdUpdate", "Extrs " + b.toString() + " Group Id " + groupId);
		                	activity.groupId = groupId;
		                } else {
	                		if (activity.groupId > 0) {
	                			groupId = activity.groupId;
	                		} else {
	                			groupId = activity.prefs.getCurrentShadowMeGroupGuid();
	                		}
		                }
		                
		                GroupInfo groupInfo = activity.getGroup(groupId);
		                if (groupInfo != null) {
			                activity.members = groupInfo.getMembers();
			                // The creator number is looked up from the preferences' current group,
			                // not from the resolved groupId.
			                activity.refreshMarkers(activity.dataStore.getCreatorNo(activity.prefs.getCurrentShadowMeGroupGuid()));
		                }
		            }
	        	}
	        }
        }
    }
}
