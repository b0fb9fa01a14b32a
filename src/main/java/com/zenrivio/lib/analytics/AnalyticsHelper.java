package com.zenrivio.lib.analytics;

import android.content.Context;

/**
 * No-op stand-in for the app's analytics: there is no analytics service behind these calls, so
 * events, screens and clicks go nowhere.
 */
public class AnalyticsHelper {

	public static void initAnalytics(Context context) {
	}

	public static void trackEvent(Context context, String category, String action, String label) {
	}

	public static void trackScreen(Context context, String screen) {
	}

	public static void trackButtonClick(Context context, String name) {
	}
}
