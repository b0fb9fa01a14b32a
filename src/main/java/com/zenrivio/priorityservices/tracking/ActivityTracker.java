package com.zenrivio.priorityservices.tracking;

import android.app.Activity;

import com.zenrivio.lib.analytics.AnalyticsHelper;

/**
 * Screen analytics for screens that are not tracked activities.
 */
public class ActivityTracker {

	/**
	 * Reports the screen under its title.
	 */
	public static void track(Activity activity) {
		AnalyticsHelper.trackScreen(activity.getApplicationContext(), activity.getTitle().toString());
	}
}
