package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;

/**
 * Shows the destination the shadowee set, on "<package>.PlotDestinationPath" (extras long
 * "GroupID", double "Lat" and "Lng", from push 3030): stores the route from the shadowee's last
 * location and draws it.
 */
class DestinationPathReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;

	DestinationPathReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long groupId = intent.getLongExtra("GroupID", 0L);
		if (groupId <= 0 || groupId != activity.prefs.getCurrentShadowMeGroupGuid()) {
			return;
		}
		GroupInfo group = activity.getGroup(groupId);
		LocationInfo info = null;
		if (group != null) {
			info = activity.dataStore.getMemberLocation(group.getOwnerNumber());
		}
		if (info != null && info.getLatitude() != null && info.getLongitude() != null) {
			activity.saveRoute(intent.getDoubleExtra("Lat", 0.0), intent.getDoubleExtra("Lng", 0.0), info,
					groupId, activity.prefs.isDestinationEntered() ? -1L : 0L);
			activity.prefs.setDestinationEntered(true);
			activity.moveToGroupLocation(groupId);
		}
	}
}
