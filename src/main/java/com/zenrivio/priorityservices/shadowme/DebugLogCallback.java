/*
 * Implements GroupCallback for the settings screen by writing each response string to the debug
 * log under an empty tag with a fixed marker prefix.
 */
package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.network.GroupCallback;

/**
 * Group callback that logs the response for debugging
 */
class DebugLogCallback implements GroupCallback {
    final SettingsActivity settingsActivity;

    DebugLogCallback(SettingsActivity settingsActivity) {

        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onResult(String responseData) {
        AppLogger.debug("", "XXXuiu" + responseData);
    }
}
