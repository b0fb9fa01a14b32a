package com.zenrivio.lib.config;

/**
 * The app's configuration; the sign-up screen holds the one instance.
 */
public class ConfigManager {

	private static ConfigManager instance;

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
}
