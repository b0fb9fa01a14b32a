package com.zenrivio.lib.analytics;

/**
 * No-op stand-in for the install-attribution set-up: there is no attribution service behind it.
 */
public class AppsFlyerSetup {

	public static void initAppsFlyer() {
	}
}
