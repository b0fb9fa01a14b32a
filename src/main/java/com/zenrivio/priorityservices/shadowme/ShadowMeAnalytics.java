/*
 * Reports ShadowMe and panic session timings to analytics as bucketed ranges. Each method reads a
 * start timestamp, or an accumulated duration, from AppPreferences and gets the elapsed time from
 * it. It then divides that into fixed-size buckets and sends a "start - end unit" label. Most
 * methods switch to an OLA-specific event category when isOlaTriggered is set. The start times
 * must already be saved under the matching preference keys.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;

public class ShadowMeAnalytics {

    //1,2,3,5,7,10,15,20 min durations
    private static final int[] sessionDurations = new int[]{1, 2, 3, 5, 7, 10, 15, 20};

    public static void reportPanicDuration(Context context) {
        long startDuration = System.currentTimeMillis() - AppPreferences.getInstance(context).getLongPref("panic_shadowme_started_time");
        //Check in which category this mapped to
        long minutes = startDuration / (60 * 1000);
        // Five-minute buckets: 12 minutes elapsed gives bucket 2 and "10 - 15 minutes"; anything
        // under five minutes gives "0 - 5 minutes".
        long categorySelected = minutes / 5;
        long startRange = categorySelected * 5;
        long endRange = (categorySelected + 1) * 5;
        String category = String.valueOf(startRange + " - " + endRange + " minutes");
        AnalyticsHelper.trackEvent(context, "#Panic v1", "Panic ShadowMe Duration", category);
    }

    public static void reportExit(Context context) {
        // reportExit and reportUserAccepted both measure from the "shadowme_started_time" key.
        long startDuration = System.currentTimeMillis() - AppPreferences.getInstance(context).getLongPref("shadowme_started_time");

        //Check in which category this mapped to
        long minutes = startDuration / (60 * 1000);
        long categorySelected = minutes / 5;
        long startRange = categorySelected * 5;
        long endRange = (categorySelected + 1) * 5;
        String category = String.valueOf(startRange + " - " + endRange + " minutes");
        if (AppPreferences.getInstance(context).isOlaTriggered()) {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "ShadowMe Exit", category);
        } else {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "ShadowMe Exit", category);
        }
        AppLogger.info("SM", "ShadowMe Exit" + startRange + " - " + endRange + " minutes termination");
    }

    public static void reportExitForShadower(Context context) {
        // A separate start key times the shadower's session independently of the shadowee's.
        long startDuration = System.currentTimeMillis() - AppPreferences.getInstance(context).getLongPref("shadowme_started_time_for_shadower");
        //Check in which category this mapped to
        long minutes = startDuration / (60 * 1000);
        long categorySelected = minutes / 5;
        long startRange = categorySelected * 5;
        long endRange = (categorySelected + 1) * 5;
        String category = String.valueOf(startRange + " - " + endRange + " minutes");
        AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "ShadowMe Exit For Shadower", category);
        AppLogger.info("SM", "ShadowMe Exit" + startRange + " - " + endRange + " minutes termination");
    }

    public static void reportUserAccepted(Context context) {
        long startDuration = System.currentTimeMillis() - AppPreferences.getInstance(context).getLongPref("shadowme_started_time");

        //Check in which category this mapped to
        long seconds = startDuration / (1000 * 60);
        long startRange = seconds * 60;
        long endRange = (seconds + 1) * 60;
        String category = String.valueOf(startRange + " - " + endRange + " seconds");
        if (AppPreferences.getInstance(context).isOlaTriggered()) {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "ShadowMe User Accepted", category);
        } else {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "ShadowMe User Accepted", category);
        }
        AppLogger.info("SM", "ShadowMe User Accepted" + category);
    }

    public static void reportShadowerSessionDuration(Context context) {
        long startDuration = System.currentTimeMillis() - AppPreferences.getInstance(context).getLongPref("shadowersessionstarts");

        //Check in which category this mapped to
        long count = startDuration / (sessionDurations[3] * 1000 * 60);
        long startRange = sessionDurations[3] * count;
        final long endRange = (count + 1) * sessionDurations[3];
        String category = String.valueOf(startRange + " - " + endRange + " minutes");
        if (AppPreferences.getInstance(context).isOlaTriggered()) {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "Shadower session duration", category);
        } else {
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadower session duration", category);
        }
    }

    public static void reportScreenOnDuration(Context context, boolean isForShadowee) {
        // This is an accumulated duration, not a start time, so it is bucketed directly without
        // subtracting from the current time.
        long screenOnTime = AppPreferences.getInstance(context).getLongPref("shadowsessionscreenONDuration");

        //Check in which category this mapped to
        long count = screenOnTime / (sessionDurations[3] * 1000 * 60);
        long startRange = sessionDurations[3] * count;
        final long endRange = (count + 1) * sessionDurations[3];
        String category = String.valueOf(startRange + " - " + endRange + " minutes");
        String name;
        if (AppPreferences.getInstance(context).isOlaTriggered()) {
            if (isForShadowee) {
                name = "Shadowee screen on";
            } else {
                name = "Shadower screen on";
            }
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", name, category);
        } else {
            if (isForShadowee) {
                name = "Shadowee screen on";
            } else {
                name = "Shadower screen on";
            }
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2", name, category);
        }
        // Both screen-on preferences are reset after reporting, so each total is reported once and
        // the next session starts from zero.
        AppPreferences.getInstance(context).setLongPref("shadowsessionscreenONDuration", 0L);
        AppPreferences.getInstance(context).setLongPref("shadowsessionscreenON", 0L);
    }

}
