/*
 * Handles each firing of the repeating alarm that LedAlarmManager schedules. It parses the JSON
 * passed as "ShadowMeData" and resolves the member's display name. It builds a click intent that
 * opens PriorityServicesActivity with the group id, and hands everything to ShadowMeNotifications
 * with a colour that alternates between firings. Nothing is shown unless AppPreferences still
 * records an ongoing shadow session. The auto-start flag that LedAlarmManager sets is passed with
 * the first notification shown and then cleared, so later firings pass false.
 */
package com.zenrivio.priorityservices.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.shadowme.ShadowMeNotifications;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Counts firings in this process, and its parity picks the colour, so consecutive alarms
     * alternate between yellow and cyan. It starts again from 0 when the process restarts.
     */
    public static int colourCounter = 0;


    @Override
    public void onReceive(Context context, Intent intent) {

        JSONObject data;

        FileLogger.logEvent(context, "ShadowMeAlarmReboot", "AlarmReceiver:Context "+ context);
        FileLogger.logEvent(context, "ShadowMeAlarmReboot", "AlarmReceiver:Intent "+ intent);
        FileLogger.logEvent(context, "ShadowMeAlarmReboot", "AlarmReceiver:Colour "+ colourCounter);
        // It is incremented before the colour test, so the first firing sees 1 and gets yellow,
        // and the second sees 2 and gets cyan.
        colourCounter++;
        try {

            String dataFromIntent = intent.getStringExtra("ShadowMeData");
            FileLogger.logEvent(context, "ShadowMeAlarmReboot", "context "+ context);
            data = new JSONObject(dataFromIntent.toString());

            String memberNumber = data.getString("buddyumber");
            String memberName = DbAdapter.getInstance(context).getMemberName(memberNumber);
            // The stored contact name wins unless it is missing, blank or equal to the number
            // itself. In those cases the "buddyname" carried in the JSON is used.
            if (memberName != null && memberName.trim().length() != 0
                    && !memberName.equals(memberNumber)) {

            } else {
                memberName = data.getString("buddyname");
            }
            long groupid = data.getLong("groupID");
            String notificationText = memberName + " " + context.getString(R.string.shadowme_responded_text);

            String notificationTitle = context.getString(R.string.notification_shadow_me_title);
           Intent resultIntent;
            resultIntent = new Intent(context,PriorityServicesActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("GroupID", groupid);


            resultIntent.putExtras(bundle);

            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(context, 0, resultIntent, 0);

            int col;

            if(colourCounter%2 == 1){
                col = Color.YELLOW;
            }
            else
            {
                col = Color.CYAN;
            }
            String shadowingNumber = AppPreferences.getInstance(context).getOngoingShadowMe();
            SecureMeApplication app = (SecureMeApplication) context.getApplicationContext();
            boolean autostart = app.isAutoStart();
            // Once the session is over no notification appears, even though the alarm may still
            // fire.
            if(shadowingNumber!= null && !shadowingNumber.isEmpty()) {
                ShadowMeNotifications.showShadowMeNotification(memberName, memberNumber,
                        notificationText, notificationTitle, context, groupid, resultPendingIntent, "shadowmeresponse", col, autostart);
                // Cleared after the first notification shown, so only that one passes autostart as
                // true.
                app.setAutoStart(false);
            }
        } catch (JSONException e) {
            // Unreadable alarm data: nothing to show
        }
    }
}
