package com.zenrivio.lib.analytics;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that report which screen is shown.
 */
public abstract class TrackedActivity extends AppCompatActivity {

	protected void trackScreen(Context context, String screen) {
		AnalyticsHelper.trackScreen(context, screen);
	}
}
