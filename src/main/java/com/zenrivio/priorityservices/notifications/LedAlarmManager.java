/*
 * Schedules and cancels the repeating wake-up alarm that delivers shadow-session data to
 * AlarmReceiver. startLedAlarm stores the alarm service and the broadcast intent in static fields,
 * marks the application as auto-started, then schedules the alarm. stopLedAlarm works from those
 * same fields, so it does nothing unless a start happened in this process since the last stop.
 */
package com.zenrivio.priorityservices.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;

/**
 * This class is used to create an alarm and starts the led blinking and then change the colour of the LED
 * 
 */
public class LedAlarmManager {

	/**
	 * Non-null only between a start and the next stop. It is also the guard that stopLedAlarm
	 * checks.
	 */
	static AlarmManager alarmManager = null;
	static Intent alarmIntent = null;

	/**
	 * Function to start the Led Alarm
	 * 
	 * @param data
	 *         The message to be set to the receiver
	 * @param context
	 *         The context used to schedule the alarm
	 */
	public static void startLedAlarm(String data, Context context) {

		try {
			FileLogger.logEvent(context, "ShadowMeAlarmReboot", "ShadowMeLEDAlarmManager:Context "+ context);
			alarmIntent = new Intent(context, AlarmReceiver.class);
			FileLogger.logEvent(context, "ShadowMeAlarmReboot", "ShadowMeLEDAlarmManager:Intent "+ alarmIntent);

			FileLogger.logEvent(context, "ShadowMeAlarmReboot", "ShadowMeLEDAlarmManager:Data "+ data);
			// The data string travels as the "ShadowMeData" extra, which AlarmReceiver parses as
			// JSON.
			alarmIntent.putExtra("ShadowMeData", data);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			FileLogger.logEvent(context, "ShadowMeAlarmReboot", "ShadowMeLEDAlarmManager:Alarm Manager Obj "+ alarmManager);
			FileLogger.logEvent(context, "ShadowMeAlarmReboot", "ShadowMeLEDAlarmManager:Interval" + context.getResources().getInteger(R.integer.call_interval_ongoing_LED));

			SecureMeApplication app = (SecureMeApplication) context.getApplicationContext();
			// Set before scheduling, so the first notification that AlarmReceiver shows reads it
			// as true.
			app.setAutoStart(true);

			// The first firing comes one interval from now, then one every interval, both read in
			// milliseconds from call_interval_ongoing_LED. Request code 10 with
			// FLAG_UPDATE_CURRENT means a second start refreshes the extras of the existing
			// PendingIntent. setRepeating with that same PendingIntent replaces the earlier
			// schedule rather than adding a second one.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + context.getResources().getInteger(R.integer.call_interval_ongoing_LED), context.getResources().getInteger(R.integer.call_interval_ongoing_LED), PendingIntent.getBroadcast(context, 10, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (Exception e) {
			// Any failure is only logged, and the auto-start flag may already be set by then.
			FileLogger.logEvent(context, "ShadowMeAlarmReboot",  e.getMessage());
		}
	}

	/**
	 * Function to stop the alarm
	 * 
	 * @param context
	 *            The context that will be used for stoping the alarm
	 */
	public static void stopLedAlarm(Context context) {
		if(alarmManager!=null){

			alarmManager.cancel(PendingIntent.getBroadcast(context, context.getResources().getInteger(R.integer.call_interval_ongoing_LED_1), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			alarmManager = null;
		}
	}
}
