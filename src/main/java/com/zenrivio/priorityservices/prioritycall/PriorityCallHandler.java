/*
 * Handles one incoming priority-call request delivered as JSON. processLegacyPriorityCall can
 * filter by circle membership before handing off to processPriorityCallRequest2. That method
 * checks the request, drops duplicates by messageId, schedules an AlarmReceiver broadcast 30
 * seconds ahead and fills the handler's fields through the setters. savePriorityCallSettings2 then
 * writes those fields to the "PriorityCallPreference" store, where the toast and the in-progress
 * notification read them back. Depending on the call log and on the number and call state held by
 * PriorityCallReceiver, the handler posts a request or in-progress notification, may show a toast,
 * and forces normal ringer mode at full volume with a custom tone applied on a background thread.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.receivers.AlarmReceiver;
import com.zenrivio.priorityservices.receivers.PriorityCallReceiver;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class PriorityCallHandler {
	
	private static final String TAG = PriorityCallHandler.class.getSimpleName();
	
	/**
	 * Caller data that processPriorityCallRequest2 fills through the setters below.
	 * savePriorityCallSettings2, isRequestLate and the notification builders read these fields, so
	 * they stay null or zero until that fill runs.
	 */
	private String callerNumber;
	private long callTimestamp;
	private String callerName;
	private String priorityLevel;
	private String message;
	private String latitude;
	private String longitude;
	private boolean locationShared;
	private String accuracy;
	private String requestId;
	private static boolean ringtoneCopied = false;
	/**
	 * Supplies notification ids: when a caller has no stored id yet, its current unread count
	 * becomes the id.
	 */
	NotificationRepository notificationIdAllocator = null;
	private String notificationText;
	/**
	 * Created on first use in processPriorityCallRequest2 and then reused to record the per-number
	 * repeat flag.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	AppPreferences appSettings = null;
	Context context;

	/**
	 * Records the current ring volume before anything raises it, so the stored "ringer" value is
	 * the user's setting at the moment the request arrived.
	 */
	public PriorityCallHandler(Context context, String requestId){
		this.context = context;
		this.requestId = requestId;
		appSettings = AppPreferences.getInstance(context);
		saveRingerVolume();
		notificationIdAllocator = new NotificationRepository(this.context);
	}
	public void setCallerNumber (String number){
		this.callerNumber = number;
	}

	public void setCallTimestamp (long timestamp){
		this.callTimestamp = timestamp;
	}

	public void setCallerName (String name){
		this.callerName = name;
	}

	public void setPriorityLevel (String priorityLevel){
		this.priorityLevel = priorityLevel;
	}

	public void setMessage (String message){
		this.message = message;
	}

	public void setLatitude (String latitude){
		this.latitude = latitude;
	}

	public void setLongitude (String longitude){
		this.longitude = longitude;
	}

	public void setLocationShared(boolean locationShared){
		this.locationShared = locationShared;
	}

	public void setAccuracy(String accuracy){
		this.accuracy = accuracy;
	}

	public String getCallerNumber (){
		return callerNumber;
	}

	@SuppressWarnings("unused")
	public void updateRingtoneForCaller(final String contactNumber){
		try {
			File file;
			context.getContentResolver();
			AppLogger.info("setNewRingtoneForPriorityCaller","inside method before setting prcall tone");
			boolean isPanicScreen=AppPreferences.getInstance(context).isSosInitiatedReceiver();
			if(isPanicScreen){
				file = new File(Environment.getExternalStorageDirectory().toString()+"/McAfee/ringtone", "panicringing.mp3");	
			}else{
			file = new File(Environment.getExternalStorageDirectory().toString()+"/McAfee/ringtone", "priorityringtone.wav");
			}
						
			// Copying writes all three tones, so one missing tone restores them all; the thread
			// below starts even if the copy failed.
			if (!file.exists()){
				copyRingtonesToSdCard();
			}
			// Runs in the background so the ringtone store work does not block this method;
			// nothing waits for it, so the volume steps below may finish first.
			Thread t = new Thread(new RingtoneSyncTask(this, file, contactNumber));
			t.start();

			String ids = com.quasarix.commonutility.util.UtilityManager.getContactIds(contactNumber, context);
			AppLogger.info(TAG, "RequestReceiver: SetRingtoneForPriorityCaller: contactNumber: "+contactNumber+" #IDs = "+ids);
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			SharedPreferences.Editor prefs = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit();

			// Silent and vibrate record which mode was active (exactly one of the two flags is
			// true), then switch to normal at full volume; with no break they fall into the empty
			// normal/default case, which changes nothing.
			switch(am.getRingerMode()){
			case AudioManager.RINGER_MODE_SILENT:
			case AudioManager.RINGER_MODE_VIBRATE:
				prefs.putBoolean("wasInSilentMode", am.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
				prefs.putBoolean("wasInVibratingMode", am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
				prefs.commit();
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
				AppLogger.info(TAG, "RequestReceiver: SetRingtoneForPriorityCaller: silent mode toggled to normal mode");
			case AudioManager.RINGER_MODE_NORMAL:
			default:
			}

			// If ringer volume is less than max intensity, make it maximum.
			if(am.getStreamVolume(AudioManager.STREAM_RING) != am.getStreamMaxVolume(AudioManager.STREAM_RING)){
				// Only reached when the ringer was already normal, because the block above leaves
				// the stream at max. For example, volume 4 of 7 stores 4 as "ringerVolume" and
				// sets 7, while a phone in silent mode leaves "ringerVolume" unwritten.
				prefs.putInt("ringerVolume", am.getStreamVolume(AudioManager.STREAM_RING));
				prefs.commit();
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
				AppLogger.info(TAG, "RequestReceiver: SetRingtoneForPriorityCaller: Adjusting Ringer Volumne to MAX." );
			}
		}catch (Exception e){
			e.printStackTrace();
			AppLogger.info("setNewRingtoneForPriorityCaller","EXCEPTION occured for ringtone change method");
		}
		AppLogger.info("setNewRingtoneForPriorityCaller","ringtone changed for prcall");
		AppLogger.logWithContext("robin", "ringetone changed for prcall", context);
	}

	/**
	 * Copies the handler's fields and the resolved address into "PriorityCallPreference", where
	 * the toast path and the in-progress notification read them back. It must run after the
	 * setters, since every value comes from the fields, and li must be non-null because its
	 * address is read first.
	 */
	public void savePriorityCallSettings2(LocationInfo li){
		FileLogger.logEvent(context, "jamie", "RequestReciever savePriorityCallSettings() "+li.getAddress());
		SharedPreferences.Editor editor = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit();
		String prcall_time = String.valueOf(callTimestamp);
		priorityLevel = "high";
		editor.putString("TimeStamp", prcall_time);
		// The sender's level maps high to "0", medium to "1" and anything else to "2"; the
		// assignment just above makes the stored value "0".
		String prlevelFromSender=priorityLevel.equalsIgnoreCase("high")?"0":priorityLevel.equalsIgnoreCase("medium")?"1":"2";
		editor.putString("prioritylevel", prlevelFromSender);	
		String locationaddress=li.getAddress();
		editor.putString("location", locationaddress);
		editor.putString("message", message);
		editor.putString("callernumber", callerNumber);
		AppLogger.info(TAG, "RequestReceiver: SavePriorityCallSettings: CallerNo : "+callerNumber+ " Callername: "+callerName);
		editor.putString("callername", callerName);
		editor.putString("request_code", String.valueOf(5001));
		// Runs the call-log query again, so the flag reflects the log at save time.
		editor.putBoolean("isrequestlate", isRequestLate());
		editor.putString("lat", latitude);
		editor.putString("long", longitude);
		editor.putString("accuracy", accuracy);
		editor.putBoolean("locationshared", locationShared);
		editor.commit();
	}

	/**
	 * Stores the ring-stream volume as "ringer"; the constructor calls this before any volume
	 * change.
	 */
	private void saveRingerVolume() {
		SharedPreferences.Editor prefs = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit();

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ring = am.getStreamVolume(AudioManager.STREAM_RING);
		prefs.putInt("ringer", ring);
		prefs.commit();
	}

	/**
	 * Reports whether the call log already holds a missed call from this caller later than
	 * callTimestamp, meaning the phone call came and was missed before this request was handled.
	 * The number is matched with LIKE %number%, so any logged number containing it counts, and a
	 * null caller number becomes the pattern "%null%". callTimestamp and callerNumber must be set
	 * first.
	 */
	public boolean isRequestLate(){
		Uri allCalls = Uri.parse("content://call_log/calls");
		Cursor c;
		AppLogger.info(TAG, "RequestReceiver: isRequestLate: called");
		c = context.getContentResolver().query(allCalls, null,
				Calls.DATE
				+ " > "
				+ callTimestamp
				+ " AND "
				+ Calls.TYPE
				+ " = "
				+ Calls.MISSED_TYPE
				+ " AND "
				+ Calls.NUMBER
				+ " LIKE ?", new String[]{"%" + getCallerNumber() + "%"}, null);
		AppLogger.info(TAG, "RequestReceiver: isRequestLate: Cursor Length: "+c.getCount());
		if (c.getCount() > 0) {
			return true;
		}
		return false;
	}
	private SharedPreferences getPreferences(){
		return context.
				getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE);
	}

	boolean showInCallNotification;
	/**
	 * Posts the notification shown while the phone is ringing or off hook, and does nothing for a
	 * null or blank number. The message comes from the preference store rather than the field, so
	 * an earlier write of "message" must have run. locationInfo must be non-null because its
	 * coordinates are read first.
	 */
	private void showPriorityCallInProgressNotification(Context context, String callerNo, String callerName, LocationInfo locationInfo){
		AppLogger.info(TAG, "PriorityCallInterpreter: priorityCallInProgressNotification: called");
		if(callerNo != null && (callerNo.trim().length() > 0) ){
			SharedPreferences pref = getPreferences();
			Intent notifIntent = new Intent(context, PriorityCallDialogActivity.class);
			Bundle extras = new Bundle();
			String msg = pref.getString("message",null);
			String lat = locationInfo.getLatitude();
			String lon = locationInfo.getLongitude();
			extras.putString("callernumber", callerNo);
			extras.putString("callername", callerName);
			extras.putString("message", msg);
			extras.putString("ismisssedcall", "no");
			extras.putLong("time", callTimestamp);
			// Coordinates go into the extras only when both are present.
			if(lat != null && lon != null){
				extras.putString("lat", lat);
				extras.putString("long", lon);
			}
			notifIntent.putExtras(extras);
			// A stored id above zero means this number already has a notification, so that id is
			// reused and posted as a summary. A negative value means none is stored, so the
			// current unread count becomes the id and is remembered for the number. A stored 0
			// fits neither test: it is used as the id without a summary.
			int key = PriorityCallStore.getStoredValue(context, callerNo);
			boolean showSummary = false;
			if(key > 0)
				showSummary = true; //if already a notification exists for this number then show summary
			if(key < 0){
				key = notificationIdAllocator.getUnreadCount();

				PriorityCallStore.addNumber(context, callerNo, key);			
			}

			Notif n = new Notif();
			n.setAction(PriorityCallDialogActivity.class.getName());
			n.setActionBroadcast(false);
			n.setAutoCancel(true);
			n.setBigIconResId(R.drawable.mcafee_sos_icon);
			n.setComplete(false);
			if(AppPreferences.getInstance(context).isSosInitiatedReceiver()){	
				notificationText=callerName+"'s"+" "+ context.getResources().getString(R.string.sos)+"in progress";
			}else{
				notificationText=context.getResources().getString(R.string.prioritycall_notificationfrom)+" from "+callerName+
						context.getResources().getString(R.string.prioritycall_legacy);
			}
			n.setContent(notificationText);
			n.setDeviceNotificationId(key);
			n.setExtraBundle(extras);
			n.setHasActions(false);
			n.setOngoing(false);
			n.setPriority(true);
			n.setStrMessage(msg);
			n.setSmallIconResId(R.drawable.mcafee_sos_icon);
			n.setTickerText(context.getResources().getString(R.string.notif_priority_call_acknowledgementmsg));
			n.setTimestamp(locationInfo.getTimestamp());
			n.setTitle(context.getResources().getString(R.string.priority_call));
			if(locationInfo != null){
				n.setLocationInfo(locationInfo);
			}
			// Read again before each post, so a change to this preference applies to the next
			// notification.
			showInCallNotification = AppPreferences.getInstance(context).isPriorityCallNotification();
			NotificationHelper.postNotification(context, n, NotificationActivity.class.getName(), showInCallNotification, !showSummary);
		}
	}
	
	/**
	 * Main flow for one request. It returns early when the phone number is not validated, when
	 * circle-only mode is on and the caller is not a member, or when messageId repeats the last
	 * handled one. Otherwise it fills the fields, saves them and chooses a notification by call
	 * state. Every exception is printed and swallowed, so work done before a failure, such as the
	 * alarm or the stored messageId, is kept.
	 */
	public void processPriorityCallRequest2(JSONObject message){
		try{
			AppLogger.logWithContext("casey", "new ppc method called", context);
			
			// Only a validation value of exactly 1 lets the request through.
			if(appSettings.getNumberValidated() != 1){
				AppLogger.logWithContext("casey", "ppc method return 837", context);
		return;
		}
		// The SOS flag changes only when the message carries it. Without the key, the value from
		// an earlier request stays in effect and still selects the panic ringtone and texts.
		if (message.has("IsSOSInitiatedSender"))
		{
			boolean isSOSSender=message.getBoolean("IsSOSInitiatedSender");

			AppPreferences.getInstance(context).setSosInitiatedReceiver(isSOSSender);
		}

		final String callerNo = message.getString("callernumber");

		// The alarm time is 30 seconds after now in wall-clock milliseconds; for example,
		// 1,000,000 becomes 1,030,000.
		Long timenow = new GregorianCalendar().getTimeInMillis()+30000;

		Intent intentone = new Intent(context,AlarmReceiver.class);
		// FLAG_NO_CREATE gives null when no broadcast PendingIntent with request code 0 for
		// AlarmReceiver exists. Extras are ignored in that match, so an alarm set for an earlier
		// caller counts.
		if(!isAlarmScheduled(context, intentone))
		{
			AlarmManager alarmscheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intenttwo = new Intent(context,AlarmReceiver.class);
			intenttwo.putExtra("caller", callerNo);
			PendingIntent recurring = PendingIntent.getBroadcast(context, 0, intenttwo, 0);
			// API 23 and up use setAndAllowWhileIdle so the alarm can fire during Doze; RTC does
			// not wake a sleeping device.
			if (Build.VERSION.SDK_INT >= 23){
				alarmscheduler.setAndAllowWhileIdle(AlarmManager.RTC, timenow, recurring);
			}
			else {
				alarmscheduler.set(AlarmManager.RTC, timenow, recurring);
			}
		}
		else
		{
			// An alarm already exists, so it is cancelled and a new one is scheduled.
			// FLAG_UPDATE_CURRENT replaces the stored caller extra with this caller, leaving only
			// the latest request's alarm.
			Intent dummy = new Intent(context,AlarmReceiver.class);
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0, dummy, 0);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pintent);

			AlarmManager alarmscheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intenttwo = new Intent(context,AlarmReceiver.class);
			intenttwo.putExtra("caller", callerNo);
			PendingIntent recurring = PendingIntent.getBroadcast(context, 0, intenttwo, PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= 23){
				alarmscheduler.setAndAllowWhileIdle(AlarmManager.RTC, timenow, recurring);
			}
			else {
				alarmscheduler.set(AlarmManager.RTC, timenow, recurring);
			}
		}

		// Records when this request was received, by the local clock.
		appSettings.setTimestampPrCallGcm(System.currentTimeMillis());
		AppLogger.logWithContext("robin", "PriorityCall timestamp:::"+String.valueOf(appSettings.getTimestampPrCallGcm()), context);

		DbAdapter dbAdapter=DbAdapter.getInstance(context);
		boolean priorityCircleMembers = AppPreferences.getInstance(context).isPriorityCallFromCircleMembers();
		AppLogger.logWithContext("robin", "Is From Call Circle::"+priorityCircleMembers+" and in Db member Exists::"+dbAdapter.isMember(callerNo)+" Anc Caller Number::"+callerNo, context);
		// In circle-only mode, a caller missing from the member table ends processing here, after
		// the alarm has already been scheduled.
		if(priorityCircleMembers){
			if(!dbAdapter.isMember(callerNo)){
				AppLogger.logWithContext("robin", "return called 706", context);
				AppLogger.logWithContext("casey", "return called 896", context);
				return;
			}
		}

		// Prefers the member name stored for the number; a missing, blank or number-only name
		// falls back to the sender-supplied callername.
		String cname = dbAdapter.getMemberName(callerNo);
		if(cname == null || cname.trim().length() == 0 || cname.equalsIgnoreCase(callerNo))
			cname = message.getString("callername");

		String msg = message.getString("message");
		String priority = message.getString("prioritylevel");
		boolean sharingLocation = message.getBoolean("locationshared");
		message.getString("receiver");
		String session = message.getString("messageId");
		// A messageId equal to the last handled one is dropped as a duplicate. The id is stored
		// before processing continues, so a later failure still marks this message as handled.
		if(appSettings.getPrCallMsgId()!=null&&appSettings.getPrCallMsgId()!=""&&session.equalsIgnoreCase(appSettings.getPrCallMsgId())){
			AppLogger.logWithContext("robin", "return called for duplicate", context);
			AppLogger.logWithContext("casey", "return called for duplicate", context);
			return;
			}
		appSettings.setPrCallMsgId(session);
		String accuracy = "";
		// Timestamp and location are read in one block, so a missing field stops the rest. For
		// example, without "location", callTimestamp is already set but latitude and longitude
		// keep their earlier values, which are null on a new handler.
		try{
			long timestamp = message.getLong("timestamp");
			callTimestamp = UtilityManager.getClockSkew(context, timestamp);
			appSettings.setIncomingPrCallIniTimeStamp(callTimestamp);
			JSONObject location = message.getJSONObject("location");
			String lat = location.getString("lat");
			String lon = location.getString("long");
			accuracy = location.getString("accuracy");
			latitude = lat;
			longitude = lon;
		} catch (Exception e){
			e.printStackTrace();
			AppLogger.logWithContext("robin", "Null Pointer Exception Occured for Location", context);
		}
		AppLogger.logWithContext("robin", "ppc timestamp Set 850", context);
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLatitude(latitude);
		locationInfo.setLongitude(longitude);
		try{	
			// Null or non-numeric coordinates make parseDouble throw, and the address becomes "Not
			// yet determined"; an empty lookup result falls back to "lat,long" text.
			String addr = LocationUtilityManager.getAddressString(context, Double.parseDouble(latitude), Double.parseDouble(longitude));
			if(addr == null || addr.trim().length() == 0)
				addr = latitude+","+longitude;
			locationInfo.setAddress(addr);
		}catch (Exception e) {
			FileLogger.logEvent(context, "jamie" , "RequestReciever Address Error "+e);
			AppLogger.logWithContext("robin", "Exception Called for Address", context);
			locationInfo.setAddress("Not yet determined");
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit();
		editor.putString("message", message.getString("message"));
		editor.commit();
		locationInfo.setAccuracy(accuracy);
		locationInfo.setTimestamp(callTimestamp);
		// The setters must run before isRequestLate and savePriorityCallSettings2, which read the
		// fields.
		setCallerNumber(callerNo);
		setCallerName(cname);
		setCallTimestamp(callTimestamp);
		setPriorityLevel(priority);
		setMessage(msg);
		setLatitude(latitude);
		setLongitude(longitude);
		setAccuracy(accuracy);
		setLocationShared(sharingLocation);
		String callerNo10Digit = this.callerNumber;
		int ind = callerNo10Digit.length() - 9;
		if(ind < 0){
		}
		// The normalized number is used for the ringtone, the repeat flag, the call-state
		// comparison and, in some branches, the stored notification id; the raw callerNo still
		// goes into the notification extras.
		String resultString = UtilityManager.normalizePhoneNumber(context, callerNo10Digit, null);
		callerNo10Digit = resultString;
		// Computed once and reused below, so every branch agrees on whether the phone call was
		// already missed.
		boolean isReqLate = isRequestLate();
		AppLogger.logWithContext("robin", "Is Request Late Value::"+isReqLate+" callerNo10Digit:::"+callerNo10Digit, context);
		savePriorityCallSettings2(locationInfo);
		AppLogger.logWithContext("robin", "before ringtone set method called", context);
		// A late request skips the ringtone and ringer changes here.
		if(!isReqLate){
			AppLogger.logWithContext("casey", "setNewRingtoneForPriorityCaller called 1019", context);
			updateRingtoneForCaller(callerNo10Digit);
		}
		AppLogger.logWithContext("robin", "after ringtone set method called", context);

		// Both are created on first use and kept on the instance.
		if(preferences == null)
			preferences = getPreferences();
		if(preferencesEditor == null)
			preferencesEditor = preferences.edit();
		// The normalized number is itself the preference key. Nothing in this class clears it, so
		// this block runs only for the first request from a number.
		if(!preferences.getBoolean(callerNo10Digit, false)){  // checking for repeating request
			preferencesEditor.putBoolean(callerNo10Digit, true);
			preferencesEditor.commit();
			int index;
			if (callerNo10Digit != null && callerNo10Digit.trim().length() > 0){
				index = callerNo10Digit
						.length()
						- 10;
				if (index < 0){
					index = 0;
				}
			}else{
				index = 0;
			}
			callerNo10Digit.substring(index);
		}		

		LatencyLogger.logGcmLatency(context, callTimestamp);
		FileLogger.logEvent(context, "jamie" , "RequestReciever Before Toast  "+ PriorityCallReceiver.callerNumber.toString() +" Equals "+callerNo10Digit);
		// Compares the number in PriorityCallReceiver's static field with this caller. On a match,
		// prevCallState chooses the branch: idle posts the request notification, while ringing or
		// off hook shows the in-progress notification and toast; any other state does nothing.
		if(PriorityCallReceiver.callerNumber.equalsIgnoreCase(callerNo10Digit)) {
			switch (PriorityCallReceiver.prevCallState) {
			case TelephonyManager.CALL_STATE_IDLE:
				// A late request in the idle state only logs.
				if(!isReqLate){
					Intent callIntent = new Intent();
					callIntent.setAction(Intent.ACTION_VIEW);
					callIntent.setType(Calls.CONTENT_TYPE);
					AppLogger.info(TAG, "SMSReceiver: Sending PCRequest notification");
					// Same id rule as in showPriorityCallInProgressNotification, but keyed by the
					// raw callerNumber field rather than the normalized number.
					int key = PriorityCallStore.getStoredValue(context, callerNumber);
					boolean showSummary = false;
					if(key > 0)
						showSummary = true; //if already a notification exists for this number then show summary
					if(key < 0){
						key = notificationIdAllocator.getUnreadCount();

						PriorityCallStore.addNumber(context, callerNumber, key);			
					}

					Notif n = new Notif();
					n.setAction(PriorityCallDialogActivity.class.getName());
					n.setActionBroadcast(false);
					n.setAutoCancel(true);
					n.setBigIconResId(R.drawable.mcafee_sos_icon);
					n.setComplete(false);
					n.setStrMessage(msg);
					if(AppPreferences.getInstance(context).isSosInitiatedReceiver()){	
						n.setContent(context.getResources().getString(2131099884)+" from "+callerName);
					}else{
						n.setContent(context.getResources().getString(R.string.prioritycall_notificationfrom)+" from "+callerName);
					}
					n.setDeviceNotificationId(key);
					n.setHasActions(false);
					n.setOngoing(false);
					n.setPriority(true);
					Bundle bundle1=new Bundle();
					bundle1.putString("callernumber", callerNo);
					bundle1.putString("message", msg);
					bundle1.putLong("time", callTimestamp);
					bundle1.putString("callername",callerName);
					bundle1.putString("lat", latitude);
					bundle1.putString("long", longitude);
					bundle1.putString("ismisssedcall", "no");
					bundle1.putBoolean("fromNotification", true);
					 
					
				n.setExtraBundle(bundle1);
					n.setSmallIconResId(R.drawable.mcafee_sos_icon);
					n.setTickerText(context.getResources().getString(R.string.notif_priority_call_acknowledgementmsg));
					n.setTimestamp(callTimestamp);
					n.setTitle(context.getResources().getString(R.string.priority_call));
					// Location travels with the notification only when the sender shared it.
					if(sharingLocation)
						n.setLocationInfo(locationInfo);
					showInCallNotification = AppPreferences.getInstance(context).isPriorityCallNotification();
					NotificationHelper.postNotification(context, n, NotificationActivity.class.getName(), showInCallNotification, !showSummary);
							
					AppLogger.logWithContext("casey", "setNewRingtoneForPriorityCaller called 1175", context);
					updateRingtoneForCaller(callerNo10Digit);

					AnalyticsHelper.trackEvent(context, "#Priority Call v2", "Priority Call Request Received v2", "Before call");
				}else{
					FileLogger.logEvent(context, "priorityCallMissedNotification", "1191");
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Uses the values savePriorityCallSettings2 stored. When a key is missing, the
				// toast falls back to level "0", an empty message and the current-location string.
				showPriorityCallInProgressNotification(context, callerNo10Digit, cname, locationInfo);
				PriorityCallToast prCallToast = new PriorityCallToast(context);
				SharedPreferences pref = getPreferences();
				prCallToast.showPriorityToast(
						pref.getString("prioritylevel","0"),  
						pref.getString("message",""), 
						pref.getString("location",context.getResources().getString(R.string.current_location)));

				AnalyticsHelper.trackEvent(context, "#Priority Call v2", "Priority Call Received v2", "After ringing starts");
				LatencyLogger.logCallLatency(context, callTimestamp);
				break;
			}
		}else{
			FileLogger.logEvent(context, "jamie" , "RequestReciever Before Toast  False So prev State was"+ PriorityCallReceiver.prevCallState );
			// When the numbers differ, every listed call state posts a standalone request
			// notification. It is not shown in-call, is always a main notification rather than a
			// summary, and its returned database id is saved in preferences.
			switch (PriorityCallReceiver.prevCallState) {
			case TelephonyManager.CALL_STATE_IDLE:
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				if(!isReqLate){
					NotificationRepository notificationIdAllocator = new NotificationRepository(context);
					// Only the missing-id case is handled here, so a reused id still posts as a
					// main notification.
					int key = PriorityCallStore.getStoredValue(context, callerNo10Digit);
					if(key < 0){
						key = notificationIdAllocator.getUnreadCount();
						PriorityCallStore.addNumber(context, callerNo10Digit, key);			
					}
					Notif n = new Notif();
					n.setAction(PriorityCallDialogActivity.class.getName());
					n.setActionBroadcast(false);
					n.setAutoCancel(true);
					n.setBigIconResId(R.drawable.mcafee_sos_icon);
					n.setComplete(false);
					if(AppPreferences.getInstance(context).isSosInitiatedReceiver()){	
						n.setContent(context.getResources().getString(2131099884)+" from "+callerName);
					}else{
						n.setContent(context.getResources().getString(R.string.prioritycall_notificationfrom)+" from "+callerName);

					}
					n.setDeviceNotificationId(key);
					n.setHasActions(false);
					n.setOngoing(false);
					n.setStrMessage(msg);
					n.setPriority(true);
					Bundle bundle2=new Bundle();
					bundle2.putString("callernumber", callerNo);
					bundle2.putString("message", msg);
					bundle2.putLong("time", callTimestamp);
					bundle2.putString("callername",callerName);
					bundle2.putString("lat", latitude);
					bundle2.putString("long", longitude);
					bundle2.putString("ismisssedcall", "no");
					bundle2.putBoolean("fromNotification", true);
					
					n.setExtraBundle(bundle2);
					n.setSmallIconResId(R.drawable.mcafee_sos_icon);
					n.setTickerText(context.getResources().getString(R.string.notif_priority_call_acknowledgementmsg));
					n.setTimestamp(callTimestamp);
					n.setTitle(context.getResources().getString(R.string.priority_call));
					if(sharingLocation)
						n.setLocationInfo(locationInfo);
					long dbid = NotificationHelper.postNotification(context, n, NotificationActivity.class.getName(), false, true);
					AppPreferences.getInstance(context).setNotificationsId(dbid);
					
					AppLogger.logWithContext("casey", "setNewRingtoneForPriorityCaller called 1295", context);
					updateRingtoneForCaller(callerNo10Digit);
					AnalyticsHelper.trackEvent(context, "#Priority Call v2", "Priority Call Request Received v2", "Before Call");
				} else{
					FileLogger.logEvent(context, "priorityCallMissedNotification", "1312");
				}
				break;
			}
		}
		FileLogger.logEvent(context, "jamie" , "RequestReciever processPriorityCallRequest() SuccessFully Completed--- ");
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}catch(Resources.NotFoundException nfe){
			nfe.printStackTrace();
		}catch(JSONException je){
			je.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	/**
	 * In circle-only mode, the request is processed only when callernumber matches a shareable
	 * member's number, ignoring case; the member-table check in processPriorityCallRequest2 then
	 * applies as well. A missing callernumber or a database error is printed and ends processing.
	 * Without circle-only mode, the request goes straight through.
	 */
	public void processLegacyPriorityCall(JSONObject request){
		AppLogger.logWithContext("casey", "old ppc called", context);
		if(appSettings.isPriorityCallFromCircleMembers()){
			try
			{
				String callerNo = request.getString("callernumber");
				//process priority call only if the caller is from the shared circle member
				DbAdapter dbAdapter=DbAdapter.getInstance(context);
				ArrayList<CircleMember> circleMembers = new ArrayList<CircleMember>();
				boolean checkMember = false;
				circleMembers = dbAdapter.getShareableMembers();
				for(int i=0;i < circleMembers.size(); i++)
				{
					if(callerNo.equalsIgnoreCase(circleMembers.get(i).getNumber()))
						checkMember = true;
				}
				if(checkMember == true)
				{
					AppLogger.logWithContext("casey", "Priority Call Flag is TRUE", context);
					processPriorityCallRequest2(request);
				}
				else
				{
					AppLogger.logWithContext("casey", "Priority Call Flag is FALSE::Priority call did not happen", context);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AppLogger.logWithContext("casey", "priority Circle members are FALSE,so called ProcessPriority Call", context);
			processPriorityCallRequest2(request);
		}
	}
	
	/**
	 * Copies the three bundled tones from the ringtone asset folder into the ringtone directory on
	 * external storage, overwriting existing files. If the directory is missing and cannot be
	 * created, nothing is copied. A failure on one asset stops the loop, so earlier files stay
	 * copied and later ones are absent.
	 */
	private void copyRingtonesToSdCard() {
		String externalSDpath=Environment.getExternalStorageDirectory().toString();
		String path = externalSDpath+"/McAfee";
		File file = new File(path + "/ringtone/");
		if( !file.exists()  && !file.mkdirs() ){
			AppLogger.info("RequestReceiver", "Failed to create ringtone directory!!");
		}else{
			InputStream fis = null;
			FileOutputStream fos = null;
			AssetManager assetManager = context.getResources().getAssets();
			try {
				String[] ringtoneFiles = {"panicstatetone.mp3","priorityringtone.wav","panicringing.mp3"};
				for (int i=0; i<ringtoneFiles.length; i++){
					fis = assetManager.open("ringtone/"+ ringtoneFiles[i]);
					fos = new FileOutputStream(path + "/ringtone/"+ ringtoneFiles[i]);
					int count = 0;
					// Reads in 128 KiB chunks (131072 bytes) and writes only count bytes each
					// time, so the last partial chunk is not padded.
					byte buffer[] = new byte[128 * 1024];
					while ((count = fis.read(buffer)) != -1){
						// Write to destination
						fos.write(buffer, 0, count);
					}
					fis.close();
					fos.flush();
					fos.close();
				}

				AppLogger.info(TAG, "copyRingtoneFileOnSDCard: Ringtone File Copied in SD Card");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when a broadcast PendingIntent matching the intent with request code 0 already exists;
	 * FLAG_NO_CREATE keeps this check from creating one.
	 */
	private static boolean isAlarmScheduled(Context context,Intent taskIntentdd)
	{
		Intent intent = taskIntentdd;
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_NO_CREATE);
		if(sender != null)
		{
			return true;
		}
		else
		{	
			return false;
		}
	}
}
