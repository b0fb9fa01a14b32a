/*
 * Checks an incoming SMS for the cab-arrival phrase and, on a match, shows a yes/no Shadow Me
 * suggestion notification tagged "shadowmeautosuggestion" and records an analytics event. The tag
 * is the same type string that ShadowMeNotifier.onNotificationResponse tests when the user
 * answers. setData must be called before process, because process reads the stored bundle
 * directly. The handler reports itself as non-blocking and returns no result bundle.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.sms.MessageHandler;
import com.zenrivio.priorityservices.R;

/**
 * Detects a cab arrival SMS and offers a Shadow Me option to the user.
 */
public class AutoTriggerDetector implements MessageHandler {

    private static String cabArrivedMessage = "Your cab has arrived";
    private Bundle pendingData = null;
    private Context context = null;
    
    public AutoTriggerDetector (Context context) {
        this.context = context;
    }
    
    @Override
    public void onSent(boolean sent) {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public Bundle process() {
        // If the trigger is detected then popup a notification and track it.
        String smsText = pendingData.getString("message");
        // The match is case-sensitive and can occur anywhere in the text, so "Your cab has arrived
        // at gate 2" matches but "your cab has arrived" does not.
        if (smsText.contains(cabArrivedMessage)) {
			ShadowMeNotifications.showYesNoNotification(context.getString(R.string.sm_autosuggest_title),
					context.getString(R.string.sm_track_title), context, "shadowmeautosuggestion", -1, true);
            AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "Auto trigger journey detected v1", "");
        }
        return null;
    }

    @Override
    public Bundle getData() {
        return pendingData;
    }

    @Override
    public void setData(Bundle bundle) {
        pendingData = bundle;
    }

}
