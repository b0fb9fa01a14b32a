package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.lib.location2.LocationUtilityManager;

/**
 * Session location alarm of a follower: each time it fires, the current location is updated from
 * the cell the phone is on. Fired by the action equal to this class name; cancelled on exit.
 */
public class LocationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LocationUtilityManager.updateLocationOnTimer(context);
	}
}
