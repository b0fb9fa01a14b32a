package com.zenrivio.priorityservices.receivers;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.watch.WatchNotifier;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.prioritycall.PriorityCallDialogActivity;
import com.zenrivio.priorityservices.prioritycall.PriorityCallToast;
import com.zenrivio.priorityservices.prioritycall.LatencyLogger;
import com.zenrivio.priorityservices.prioritycall.PriorityCallStore;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.sos.SOSController;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;

public class PriorityCallReceiver extends BroadcastReceiver {
	private Context context = null;
	@SuppressWarnings("unused")
	private String statusText;
	private String logTag = "PriorityCallReceiver";
	public static int prevCallState = 0;
	public static int callState = 0;
	public static String callerNumber = new String();
	public static boolean idleReady = true;
	public static int priorityNotified = 0;
	public static boolean connected = false;
	public static boolean missedCallFlag = false;
	public static String priorityLocation = null;
	public static boolean idleCheckPending = false;
	public static boolean callPending = false;
	// Watch updates of the priority-call toast: details go once per call, after it is picked
	public static boolean detailsSent = false;
	public static boolean detailsPending = false;
	public static int pickedStatus = 0;
	public static boolean notifyAcceptReject = false;
	private static boolean callCompleted = false;
	private static PowerManager.WakeLock mWakeLock = null;
    private static KeyguardManager mKeyguardManager = null;
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;
    private static DevicePolicyManager mDevicePolicyManager=null;
	private static PowerManager mPowerManager = null;
	private static boolean phoneHasRung=false;
	AppPreferences settings = null;
	boolean alertEnabled;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
		
			context = ctx;
			logTag = "CallReceiver";
			AppLogger.debug(logTag, "Receiver: onReceive: Start...");
			if(mPowerManager==null)
			{
				mPowerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
				FileLogger.logEvent(ctx, "WakeLock", "mPowerManager Initialized: "+mPowerManager);
			}
			if(mWakeLock==null)
			{
				mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "mWakeLock");
				FileLogger.logEvent(ctx, "WakeLock", "WakeLock Initialized: "+mWakeLock);
			}
			SharedPreferences prefInfo = getPriorityPreferences();
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			callState = tm.getCallState();
			AppLogger.warning(logTag,"PriorityCallReceiver: onReceive line 38: EXTRA_STATE: " + intent.getStringExtra(TelephonyManager.EXTRA_STATE));
			FileLogger.logEvent(ctx, "MissedPrirotyCall", "OnRecieve "+tm.getCallState());

			if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
				AppLogger.info("PrCallReceiver ", " in  CALL_STATE_RINGING");
				phoneHasRung=true;
				FileLogger.logEvent(ctx, "WakeLock", "in  CALL_STATE_RINGING");
				callPending=true;
				idleCheckPending=true;
				AppLogger.logWithContext("jordan", "Idle Flag Sender::Inside RINGING"+idleCheckPending, ctx);
				missedCallFlag = false;
				connected = false;
				callerNumber = intent.getStringExtra("incoming_number");
				AppLogger.logWithContext("jordan", "caller number set::134::"+callerNumber, ctx);

				FileLogger.logEvent(ctx,"MissedPrirotyCall","callerNo if condition"+callerNumber);
				if (callerNumber != null && callerNumber.trim().length() > 0) {

					int startIndex = callerNumber.length() - 9;
					if (startIndex < 0) {
						startIndex = 0;
					}
					callerNumber = UtilityManager.normalizePhoneNumber(ctx, callerNumber,
							null);
					AppLogger.logWithContext("jordan", "caller number set::158::"+callerNumber, ctx);
					AppPreferences.getInstance(ctx).setCurrentPrCallNumber(callerNumber);
					AppLogger.info(logTag, "PriorityCallReceiver: onReceive: RINGING: callerNo: "
									+ callerNumber);
					final boolean isAcknowledged = prefInfo.getBoolean(
							callerNumber, false);
					AppLogger.info(logTag, "PriorityCallReceiver: onReceive: RINGING: callerNo: "
									+ callerNumber
									+ " Ringing...");

					prevCallState = tm.getCallState();

					FileLogger.logEvent(ctx, "MissedPrirotyCall","If of Ack"+isAcknowledged );
					if (isAcknowledged) {
						AppLogger.info(logTag, "isPriorityCallAcknowledged: true #for: "
										+ callerNumber);
						SharedPreferences pref = getPriorityPreferences();
						String senderNumber=pref.getString("callernumber",null);
						String senderName=pref.getString("callername",null);
						String senderAddress=pref.getString("address","");
						WatchNotifier.getInstance(context).sendPriorityCall(AppPreferences.getInstance(ctx).isSosInitiatedReceiver(),"pcall accept/reject","5","5","5",senderAddress,senderNumber,senderName);
						detailsSent = false;
						detailsPending = true;
						pickedStatus = 0;
						notifyAcceptReject = true;

						PriorityCallToast mPriorityCallToast = new PriorityCallToast(ctx);
						SharedPreferences prInProgressPrefs = getPriorityPreferences();
						String priorityLevel = prInProgressPrefs.getString("prioritylevel", "0");
						String message = prInProgressPrefs.getString("message", "");
						String location = prInProgressPrefs.getString("location", ctx.getResources().getString(R.string.acc_not_available));
						long senderTime = System.currentTimeMillis();

						FileLogger.logEvent(ctx, "MissedPrirotyCall", "Added all values ");

						int startDigit = 0;
						if (callerNumber != null && callerNumber.trim().length() > 0) {
							startDigit = callerNumber.length() - 10;
							if (startDigit < 0) {
								startDigit = 0;
							}
						}
						String subCallerNumber = callerNumber;
						if(subCallerNumber!= null){
							subCallerNumber = callerNumber.substring(startDigit);
						}
						
						try
						{
							FileLogger.logEvent(ctx, "MissedPrirotyCall","Before Processing Notif" );
							showInProgressNotification(ctx,false);
							
							if(mKeyguardManager==null && mKeyguardLock==null)
							{
								mKeyguardManager= (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
								mKeyguardLock=mKeyguardManager.newKeyguardLock("INFO");
							}
							if (mKeyguardManager.inKeyguardRestrictedInputMode() && !mWakeLock.isHeld()) {
								FileLogger.logEvent(ctx, "WakeLock", "Acquire1: "+mWakeLock);
								AppLogger.info("PrCallReceiver ", " Acquiring wakelock");
								mWakeLock.acquire();
								AppLogger.info("PrCallReceiver ", " Acquired wakelock");
								AppLogger.info("PrCallReceiver ", " disbaing  keyguard");
								mKeyguardLock.disableKeyguard();
								AppLogger.info("PrCallReceiver ", " disabled keyguard");
								FileLogger.logEvent(ctx, "WakeLock", "Acquire2: "+mWakeLock);
							}
						
							FileLogger.logEvent(ctx, "TimeLine", "displayPriorityCallScreenNotification");
							mPriorityCallToast.showPriorityToast(priorityLevel,message,location);
							priorityNotified = 1;
							priorityLocation = location;
							
						}
						catch(Exception e){
							e.printStackTrace();
						}
						AnalyticsHelper.trackEvent(ctx, "#Priority Call v2",
								"Priority Call Received v2", "Phone Ringing");
						LatencyLogger.logCallLatency(ctx, AppPreferences.getInstance(ctx).getIncomingPrCallIniTimeStamp());
					} else {
						AppLogger.info(logTag, "isPriorityCallAcknowledged: false #for: "
										+ callerNumber);
					}
				}
				
			} 
			else if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				AppLogger.info("PrCallReceiver ", " in  CALL_STATE_OFFHOOK");
				FileLogger.logEvent(ctx, "WakeLock", "in  CALL_STATE_OFFHOOK");
				FileLogger.logEvent(ctx, "PriorityCallDeep", "OffhookCalled");
				// An SOS sender's own call goes off hook without ringing; its end is checked at idle too.
				idleCheckPending=true;
				if(prevCallState == TelephonyManager.CALL_STATE_RINGING){
					String memberName = DbAdapter.getInstance(ctx).getMemberNameByContact(callerNumber);
					WatchNotifier.getInstance(context).sendPriorityCall(AppPreferences.getInstance(ctx).isSosInitiatedReceiver(),"pcall picked","5","5","5",priorityLocation,callerNumber,memberName);
					pickedStatus = 1;
					notifyAcceptReject = false;
					releaseWakeLock();
					
				}

				AppLogger.info(logTag, "PriorityCallReceiver: onReceive: OFFHOOK: CALL CONNECTED");
				prevCallState = tm.getCallState();
				if (connected == false && priorityNotified != 1) {
					connected = true;
					missedCallFlag = false;
				}
			} 
			else if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				AppLogger.info("PrCallReceiver ", " in CALL_STATE_IDLE");
				FileLogger.logEvent(ctx, "WakeLock", "in  CALL_STATE_IDLE");
				if(prevCallState == TelephonyManager.CALL_STATE_RINGING || prevCallState == TelephonyManager.CALL_STATE_OFFHOOK ){
					releaseWakeLock();
				}
				notifyAcceptReject = false;
				SharedPreferences.Editor editor = prefInfo.edit();
				FileLogger.logEvent(ctx, "MissedPrirotyCall", "If CALL_STATE_IDLE " );
				if (prevCallState == TelephonyManager.CALL_STATE_OFFHOOK ) {
					SharedPreferences pref = getPriorityPreferences();
					String senderNumber=pref.getString("callernumber",null);
					String senderName=pref.getString("callername",null);
					String senderAddress=pref.getString("address","");
					WatchNotifier.getInstance(context).sendPriorityCall(AppPreferences.getInstance(ctx).isSosInitiatedReceiver(),"pcall completed","5","5","5",senderAddress,senderNumber,senderName);

				}

				// Pending SOS receiver whose call went unanswered
				if(AppPreferences.getInstance(ctx).isSosInitiatedReceiver()&&prevCallState==TelephonyManager.CALL_STATE_RINGING &&!AppPreferences.getInstance(ctx).isSosShadowMeInitiated()){
					callCompleted=true;
					AppPreferences.getInstance(ctx).setSosInitiatedReceiver(false);
				}else
					callCompleted=false;
				if(AppPreferences.getInstance(ctx).isSosInitiatedSender() && idleCheckPending){
					if(!AppPreferences.getInstance(ctx).isSosShadowMeInitiated()){
						idleCheckPending=false;
						AppPreferences.getInstance(ctx).setSosInitiatedSender(false);
						SOSController sosCon = new SOSController(ctx);
						//but only if shadowme isn't already running.

						sosCon.startShadowMe(ctx);
					}
					//check if there was an unanswered call in the sender.
					if(DbAdapter.getInstance(ctx).hasUnansweredOutgoingCall()){
						callerNumber="";
						AppLogger.logWithContext("jordan", "caller number set::413::"+callerNumber, ctx);
						prevCallState = tm.getCallState();
					}
				}
					//Regular priority call stuff.
				callerNumber = AppPreferences.getInstance(ctx).getCurrentPrCallNumber();

				AppLogger.logWithContext("jordan", "Caller No::430::"+callerNumber+" and Pref Caller::"+prefInfo.getString("callernumber", "")+"  and Flag value::"+callPending, ctx);
				if(callPending&&callerNumber.equalsIgnoreCase(prefInfo.getString("callernumber",""))) {
					callPending=false;
					AppLogger.info(logTag, "CALL Dropped or rejected. prevstate: "+ prevCallState);
					if (callerNumber != null && callerNumber.trim().length() > 0) {
						int startIndex;
						int startDigit = callerNumber.length() - 10;
						if (startDigit < 0) {
							startIndex = 0;
						} else {
							startIndex = startDigit;
						}

						String mappingKey = callerNumber.substring(startIndex);
						final boolean isAcknowledged = prefInfo.getBoolean(callerNumber,
								false);
						AppLogger.info(logTag, "PriorityCallReceiver: IDLE State: caller: "
										+ callerNumber
										+ " isPriorityCallAck: "
										+ isAcknowledged);

						FileLogger.logEvent(ctx, "MissedPrirotyCall", "IDLE State: caller: "
								+ callerNumber + " isPriorityCallAck: " + isAcknowledged );

						if (isAcknowledged) {
							if (editor != null) {
								editor.remove(callerNumber);
								prefInfo.edit().remove("callernumber");
								editor.commit();
							}
							
							FileLogger.logEvent(ctx, "MissedPrirotyCall", "before CALL_STATE_OFFHOOK " );
							if (prevCallState == TelephonyManager.CALL_STATE_OFFHOOK ) {
								AppLogger.info(logTag, "PriorityCallReceiver: IDLE STATE: prCallAck: true: Priority call completed for "
												+ callerNumber);
								FileLogger.logEvent(ctx, "MissedPrirotyCall", "IDLE STATE: prCallAck: true: Priority call completed for "
										+ callerNumber);
								showInProgressNotification(ctx, true);
								FileLogger.logEvent(ctx, "TimeLine", "newChangeRingtoneToDefaultThread");
								AppPreferences.getInstance(ctx).setCurrentPrCallNumber("");
								AppPreferences.getInstance(ctx).setTimestampPrCallGcm(0L);
							} else {
								AppLogger.info(logTag, "CALL rejected.");
								showMissedNotification(ctx);
								FileLogger.logEvent(ctx, "TimeLine", "newChangeRingtoneToDefaultThread");
								AppPreferences.getInstance(ctx).setCurrentPrCallNumber("");
								AppPreferences.getInstance(ctx).setTimestampPrCallGcm(0L);

							}


							PriorityCallStore.removeNumber(ctx, callerNumber);
						} else {
							AppLogger.info(logTag, "PrCallListener: IDLE State: isPriorityCallAcknowledged: false #for: "
									+ callerNumber);
						}
						if (prevCallState == TelephonyManager.CALL_STATE_OFFHOOK){
						}

						callerNumber="";
						AppLogger.logWithContext("jordan", "caller number set::576"+callerNumber, ctx);

						prevCallState = tm.getCallState();
						idleReady = true;
						AppLogger.info("in idle has rang = ",String.valueOf(phoneHasRung));
						if(phoneHasRung==true){
						AppLogger.info("in idle has rang is true","going to reset");
				phoneHasRung=false;
							RingtoneStore.getInstance(ctx).resetRingtone();
							RingtoneStore.getInstance(ctx).restoreRingtone(mappingKey);
							RingtoneStore.getInstance(ctx).clearPending();
						}

					}
				}
				else{
					AppLogger.logWithContext("jordan", "Returned from 438", ctx);


				}
			}
		} catch (Exception ex) {
		FileLogger.writeLog(ctx, "safetyapplog_7", "PriorityCallHandle"+ex.getMessage());
		}
	}

	private void releaseWakeLock() {
		FileLogger.logEvent(context, "WakeLock", "prev stat == CALL_STATE_RINGING");
		AppLogger.info("PrCallReceiver ", " prev state is ringing going to release");
		FileLogger.logEvent(context, "WakeLock", "Pre-Release2: "+mWakeLock);
		FileLogger.logEvent(context, "WakeLock", Boolean.toString(mWakeLock.isHeld()));
		FileLogger.logEvent(context, "WakeLock", Boolean.toString(mWakeLock!=null));
		if(mWakeLock!=null && mWakeLock.isHeld()){
			FileLogger.logEvent(context, "WakeLock", "Release2");
			try{
			AppLogger.info("PrCallReceiver ", " releasing wakelock");
			mWakeLock.release();
			FileLogger.logEvent(context, "WakeLock", "released: "+mWakeLock);
			AppLogger.info("PrCallReceiver ", " releaded wakelock");
			FileLogger.logEvent(context,"WakeLock", "Post Release: "+mWakeLock);
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock=null;
			mKeyguardManager=null;
			}
			catch(Exception e){

				AppLogger.info("PrCallReceiver ", " exception in releasing Wakelock "+e.getMessage().toString());
				e.printStackTrace();
				FileLogger.logEvent(context, "AAA",e.toString());
			}
		}
	}

	private void showInProgressNotification(Context ctx, boolean prCallAck) {
		LocationInfo locationInfo = null;
		long timeStamp 	   = 0L;
		AppLogger.info(logTag, "PriorityCallReceiver: priorityCallInProgressNotification: called");
		try {
			if (callerNumber != null && callerNumber.trim().length() > 0) {
				String callerName = DbAdapter.getInstance(ctx)
						.getMemberNameByContact(callerNumber);
				NotificationRepository repository = new NotificationRepository(
						ctx);

				long notificationId = AppPreferences.getInstance(ctx)
						.getNotificationsId();
				Notif notif = null;
				if (notificationId > 0) {
					notif = repository.getNotification(notificationId);
					if (notif != null) {
						locationInfo = notif.getLocationInfo();
						Bundle extraBundle = notif.getExtraBundle();
						if ((callerName == null || callerName.trim().length() == 0)
								&& extraBundle != null
								&& extraBundle.containsKey("callername")) {
							callerName = extraBundle.getString("callername");
						}
						if (callerName == null
								|| callerName.trim().length() == 0) {
							callerName = callerNumber;

						}
						timeStamp = notif.getTimestamp();
					}
				}
				SharedPreferences prefs = getPriorityPreferences();
				Bundle extraBundle = new Bundle();

				String prMessage = prefs.getString("message", null);

				extraBundle.putString("callernumber", callerNumber);
				extraBundle.putString("callername", callerName);
				extraBundle.putString("message", prMessage);
				extraBundle.putString("ismisssedcall", "no");
				extraBundle.putLong("time", timeStamp);

				if (locationInfo != null
						&& locationInfo.getLatitude() != null
						&& locationInfo.getLongitude() != null) {
					extraBundle.putString("lat", locationInfo.getLatitude());
					extraBundle.putString("long", locationInfo.getLongitude());
				}

				extraBundle.putBoolean("fromNotification", true);

				int notificationCount = PriorityCallStore.getStoredValue(ctx,
						callerNumber);
				boolean changeRingtone = false;
				if (notificationCount > 0) {
					changeRingtone = true;
				}

				if (notificationCount < 0) {
					notificationCount = repository.getUnreadCount();
					PriorityCallStore.addNumber(ctx, callerNumber,
							notificationCount);
				}

				notif = new Notif();

				notif.setAction(PriorityCallDialogActivity.class.getName());
				notif.setActionBroadcast(false);
				notif.setAutoCancel(true);
				notif.setComplete(false);
				if(!AppPreferences.getInstance(ctx).isSosInitiatedReceiver())
					statusText =ctx.getResources().getString(R.string.priority);
				else
					statusText =ctx.getResources().getString(R.string.sos_call_status);
				String notifText = "";
				if (prCallAck) {
					notifText = callerName+"'s "+statusText+ " completed";
				} else {
					notifText =
							ctx.getResources().getString(
									R.string.priority_call_from)
									+ " from "
									+ callerName
									+ " in progress. "
									+ ctx.getResources().getString(
									R.string.tap_to_view_details);
				}
				notif.setContent(notifText);
				notif.setDeviceNotificationId(notificationCount);
				notif.setExtraBundle(extraBundle);
				notif.setHasActions(false);
				notif.setOngoing(false);
				notif.setPriority(true);
				notif.setTickerText(ctx.getResources().getString(
						R.string.priority_call_notif_ticker_mesage));
				notif.setTimestamp(System.currentTimeMillis());
				notif.setTitle(ctx.getResources().getString(R.string.app_name));
				alertEnabled = AppPreferences.getInstance(ctx).isPriorityCallNotification();
				NotificationHelper.postNotification(ctx, notif,
						NotificationActivity.class.getName(), alertEnabled, changeRingtone ? false : true);
				DbAdapter.getInstance(ctx).updateNotificationContent(
						notificationId, notifText);
				if (prCallAck) {
					AnalyticsHelper.trackEvent(ctx, "#Priority Call v2",
							"Priority Call Received v2", "Call Completed");
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Show Missed Priority call notification
	 * 
	 */

	private void showMissedNotification(Context ctx) {
		LocationInfo locationInfo = null;
		long timeStamp 	   = 0L;
		AppLogger.info(logTag, "PriorityCallReceiver: priorityCallMissedNotification: called");

		if (callerNumber != null && callerNumber.trim().length() > 0) {
			String callerName = DbAdapter.getInstance(ctx).getMemberNameByContact(callerNumber);

			NotificationRepository repository = new NotificationRepository(ctx);

			long notificationId = AppPreferences.getInstance(ctx).getNotificationsId();
			Notif notif 		= null;
			if(notificationId > 0) {
				notif = repository.getNotification(notificationId);
				if(notif != null) {
					locationInfo = notif.getLocationInfo();
					timeStamp 			= notif.getTimestamp();
				}
				Bundle extraBundle  = notif != null ? notif.getExtraBundle() : null;
				if((callerName == null || callerName.trim().length() == 0) && extraBundle != null && extraBundle.containsKey("callername")) {
					callerName = extraBundle.getString("callername");
				}
				if(callerName == null || callerName.trim().length() == 0) {
					callerName = callerNumber;

				}
			}

			SharedPreferences prefs = getPriorityPreferences();
			String prMessage = prefs.getString("message", null);
			Bundle extraBundle = new Bundle();
			extraBundle.putString("callernumber", callerNumber);
			extraBundle.putString("callername", callerName);
			extraBundle.putString("message", prMessage);
			extraBundle.putString("ismisssedcall", "yes");
			extraBundle.putLong("time", timeStamp);

			if(locationInfo != null && locationInfo.getLatitude() != null && locationInfo.getLongitude() != null) {
				extraBundle.putString("lat", locationInfo.getLatitude());
				extraBundle.putString("long", locationInfo.getLongitude());
			}

			extraBundle.putBoolean("fromNotification", true);

			notif = new Notif();

			int notificationCount = PriorityCallStore.getStoredValue(ctx, callerNumber);
			boolean changeRingtone = false;
			if(notificationCount > 0){
				changeRingtone = true;
			}
			if(notificationCount < 0){
				notificationCount = repository.getUnreadCount();
				PriorityCallStore.addNumber(ctx, callerNumber,notificationCount);
			}
			notif.setAction(PriorityCallDialogActivity.class.getName());
			notif.setActionBroadcast(false);
			notif.setAutoCancel(true);
			notif.setComplete(false);
			String notifContent;
			if (!callCompleted) {
				notifContent = ctx.getResources().getString(R.string.priority_call_from)+" from "+ callerName + " missed.";
			}else{
				notifContent = callerName + " "+ctx.getResources().getString(R.string.sos_call_status)+" missed";
				callCompleted=false;
			}

			notif.setContent(notifContent);

			notif.setDeviceNotificationId(notificationCount);
			notif.setExtraBundle(extraBundle);
			notif.setHasActions(false);
			notif.setOngoing(false);
			notif.setPriority(true);
			notif.setTickerText(ctx.getResources().getString(R.string.priority_call_notif_ticker_mesage));
			notif.setTimestamp(System.currentTimeMillis());
			notif.setTitle(ctx.getResources().getString(R.string.app_name));
			alertEnabled = AppPreferences.getInstance(ctx).isPriorityCallNotification();
			NotificationHelper.postNotification(ctx,notif,NotificationActivity.class.getName(),alertEnabled, changeRingtone ? false : true);
			DbAdapter.getInstance(ctx).updateNotificationContent(notificationId, notifContent);
			AnalyticsHelper.trackEvent(ctx, "#Priority Call v2", "Priority Call Missed", "After phone ring");
		}
	}


	private SharedPreferences getPriorityPreferences() {
		return context.getSharedPreferences(
				"PriorityCallPreference",
				Context.MODE_PRIVATE);
	}
}
