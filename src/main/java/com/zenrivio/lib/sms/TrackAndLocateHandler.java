/*
 * Interprets track-and-locate SMS commands: setData supplies a Bundle with an int type and the
 * message text, and process dispatches on the type. Locate and track commands store a session ID
 * in the "SessionID" preferences and schedule a broadcast alarm. The stop command clears that file
 * and cancels the alarm. Geofence commands store a fence ID and start or cancel a second alarm.
 * The friend command starts FriendLocateRunnable on a new thread. IDs are cut from the text
 * between marker tokens.
 */
package com.zenrivio.lib.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.mps_services_lib.R;

/**
 * Class handling location with track and locate SMS
 */
public class TrackAndLocateHandler implements MessageHandler {
	private Bundle bundle;
	private String logTag = "";
	/**
	 * Package-private so FriendLocateRunnable can build its WebManager from it.
	 */
	Context context;

	private boolean enabled = false;

	AlarmManager alarmManager = null;
	Intent alarmIntent = null;
	PendingIntent alarmPendingIntent = null;

	SharedPreferences sessionPrefs;
	/**
	 * The editors are opened once and reused by every process call; each case commits its own
	 * changes.
	 */
	SharedPreferences.Editor sessionEditor;

	AlarmManager geofenceAlarmManager = null;
	Intent geofenceIntent = null;
	PendingIntent geofencePendingIntent = null;

	SharedPreferences geofencePrefs;
	SharedPreferences.Editor geofenceEditor;

	AppPreferences accountSession;

	public TrackAndLocateHandler(Context context) {
		this.context = context;
		accountSession = AppPreferences.getInstance(context);
		// SESSION
		sessionPrefs = context.getSharedPreferences("SessionID", Context.MODE_PRIVATE);
		sessionEditor = sessionPrefs.edit();
		// Geofence
		geofencePrefs = context.getSharedPreferences("geofencedata", Context.MODE_PRIVATE);
		geofenceEditor = geofencePrefs.edit();
	}

	/**
	 * Processes a track and locate SMS: schedules or cancels the tracking and
	 * geofence alarms according to the message type.
	 * 
	 * @return an empty Bundle.
	 */
	@Override
	public Bundle process() {

		int type = bundle.getInt("type");
		String message = bundle.getString("message");
		String originatingAddress = bundle.getString("originatingAddress");

		// Only positive types create the alarm managers and pending intents; other types land in
		// default. Both pending intents use request code 0, but their Intent actions differ, so
		// cancelling one leaves the other scheduled.
		if (type > 0) {
			AppLogger.debug(logTag, "TrackAndLocateSMS: type: " + type);
			AppLogger.debug(logTag, "TrackAndLocateSMS: message: " + message);

			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmIntent = new Intent("AlarmIntentReceiver");
			alarmPendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, alarmIntent, 0);

			// Geofence
			geofenceAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			geofenceIntent = new Intent("GeoFencingAlarmIntent");
			geofencePendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, geofenceIntent, 0);
		}

		switch (type) {
		// Web locate: one-shot alarm
		case 1:
			// The ID is the text between "$SID" and "SID$": for "$SID42SID$", begin is 0 + 4 = 4
			// and end is 6, giving "42". If a marker is missing, indexOf returns -1 and substring
			// throws. A null message also fails here.
			int textBeginCount = message.indexOf("$SID") + 4;
			int textLast = message.indexOf("SID$");
			String sessionID = message.substring(textBeginCount, textLast);

			AppLogger.debug(logTag,
					"TrackAndLocate SMS: Web Locate #Received: Session ID = "
							+ sessionID);

			sessionEditor.putString("webtrackingsessionid", sessionID);

			sessionEditor.commit();

			AppLogger.debug(logTag,
					"TrackAndLocate SMS: On Receive: Alarm Manager Created");

			// Trigger time 0 on the elapsed-realtime clock is already past, so the alarm fires at
			// once; from API 23, setAndAllowWhileIdle lets it fire during Doze too.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						0L, alarmPendingIntent);
			} else {
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						0L, alarmPendingIntent);
			}

			break;

		// Web track: repeating alarm
		case 2:

			int textBeginCountWT = message.indexOf("$SID") + 4;
			int textLastWT = message.indexOf("SID$");
			String sessionIDWT = message.substring(textBeginCountWT, textLastWT);

			AppLogger.debug(logTag,
					"TrackAndLocate SMS: Web Track Message Received: Session ID = "
							+ sessionIDWT);

			sessionEditor.putString("webtrackingsessionid", sessionIDWT);

			sessionEditor.commit();

			// The repeating alarm also fires at once and reuses alarmPendingIntent, so the stop
			// command's cancel ends it, and a later locate command replaces it.
			AppLogger.debug(logTag,
					"TrackAndLocate SMS: On Receive: Alarm Manager Created");
			// Start tracking session, repeating every 3 minutes
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0L,
					180000L, alarmPendingIntent);

			break;
		// emergency contact locate
		case 3:
			AppLogger
					.debug(logTag,
							"TrackAndLocate SMS: Emergency Contact Location Received");
			break;
		// Locate the friend with the received sender ID
		case 4:
			AppLogger.debug(logTag,
					"TrackAndLocate SMS: Sending location params to sender");

			// Extract the SenderReceiver ID
			int textBeginCountFriend = message.indexOf("$SRID") + 5;
			int textLastFriend = message.indexOf("SRID$");
			// The ID sits between "$SRID" (five characters, hence + 5) and "SRID$": "$SRID17SRID$"
			// gives begin 5, end 7 and the value 17. A non-numeric ID throws here, outside the try
			// below.
			int senderReceiverIdLong = Integer.parseInt(message.substring(
					textBeginCountFriend, textLastFriend));

			AppLogger
					.debug(logTag,
							"TrackAndLocate SMS: Sending location params to sender: SenderReceiver ID: "
									+ senderReceiverIdLong);

			// The try covers only creating and starting the thread; the web request runs later on
			// that thread.
			try {
				Thread thread = new Thread(new FriendLocateRunnable(
						this, senderReceiverIdLong));
				thread.start();
			} catch (Exception e) {
				AppLogger.error(logTag,
						"Track and Locate Interpreter: On Receive: Friend Locate ERROR: "
								+ e.toString());
			}

			break;
		// Stop tracking session
		case 10:
			AppLogger
					.debug(logTag,
							"TrackAndLocate SMS: Stop Tracking message received: STOPPING...");

			// When committed, clear() empties the whole "SessionID" file, including the
			// webtrackingsessionid written by cases 1 and 2.
			sessionEditor.clear();
			sessionEditor.remove("contact");
			sessionEditor.remove("contactLatitude");
			sessionEditor.remove("contactLongitude");

			sessionEditor.commit();

			// The cancel below matches alarmPendingIntent by its "AlarmIntentReceiver" action, so
			// it stops either the one-shot or the repeating alarm.
			AppLogger.debug(logTag,
					"TrackAndLocate SMS: On Receive: Alarm Manager Created");
			// Stop tracking session
			alarmManager.cancel(alarmPendingIntent);

			break;
		// Client Geofence activate
		case 20:
			// The status is written before parsing, so a malformed message still leaves it
			// "activated" with no fence ID stored.
			accountSession.setGeofenceStatus("activated");
			// "$FID8FID$" gives begin 4, end 5 and the fence ID "8"; missing markers throw as in
			// case 1.
			int textFIDBeginCount = message.indexOf("$FID") + 4;
			int textFIDLast = message.indexOf("FID$");
			String geofenceID = message.substring(textFIDBeginCount,
					textFIDLast);

			geofenceEditor.putString("fenceid", geofenceID);
			geofenceEditor.commit();

			// Cancelling first clears any earlier activation's schedule; the new inexact alarm
			// starts at once and repeats at the geofenceTrackInterval resource value in
			// milliseconds.
			geofenceAlarmManager.cancel(geofencePendingIntent);
			// Track geofence at the configured interval
			geofenceAlarmManager.setInexactRepeating(
					AlarmManager.ELAPSED_REALTIME_WAKEUP, 0L,
					context.getResources().getInteger(
							R.integer.geofenceTrackInterval),
					geofencePendingIntent);

			break;
		// Client Geofence deactivate
		case 21:
			// The stored fenceid stays in "geofencedata"; only the status and the alarm change.
			accountSession.setGeofenceStatus("deactivated");
			geofenceAlarmManager.cancel(geofencePendingIntent);

			break;
		default:
			break;
		}

		// Always empty, unlike the other handlers' responses, so it carries no handle_msg_ keys.
		return new Bundle();
	}

	@Override
	public Bundle getData() {
		return bundle;
	}

	@Override
	public void setData(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
