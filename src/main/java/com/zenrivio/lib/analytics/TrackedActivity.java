package com.zenrivio.lib.analytics;

import android.content.Context;

/**
 * Base of the screens that report which screen is shown.
 */
public abstract class TrackedActivity extends android.support.v7.a.ag {

	protected void trackScreen(Context context, String screen) {
		AnalyticsHelper.trackScreen(context, screen);
	}
}
