/*
 * Static handlers turn Shadow Me notification answers, cancellations and acceptances into stored
 * session state and screen launches. An accepted request is stored as the ongoing session and
 * current group, the group and requester are marked confirmed, the acceptance is sent, the
 * in-progress screen opens and a session notification is posted. State is shared through
 * AppPreferences: a per-group "ShadowMe_Session" key, the ongoing session message, the current
 * group id (where -1 means no current group), the SOS flags and the trigger flag.
 */
package com.zenrivio.priorityservices.shadowme;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.quasarix.commonutility.util.AppState;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.receivers.SystemNotificationReciever;
import com.zenrivio.priorityservices.startup.ConnectivityChecker;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Shadow Me notification responses, acceptances and cancellations.
 */
public class ShadowMeNotifier {

	public static void onNotificationResponse(Context context, Bundle data) {
		// A missing ShadowMe_AS_YES extra reads as false and counts as a rejection.
		boolean isAccept = data.getBoolean("ShadowMe_AS_YES");
		// The bundle must carry the notification type under typeKey, because the value is compared
		// below without a check.
		String groupType = data.getString(SystemNotificationReciever.typeKey);
		NotificationHelper.cancelNotification(context, 9004);
		if (isAccept) {
			// If a new group can be created then start request activity else start session
			if (AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid() == -1) {
				Intent intent = new Intent(context,
						ShadowMeRequestActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle buddyBundle = new Bundle();
				buddyBundle.putBoolean("isShadowee", true);
				intent.putExtras(buddyBundle);
				context.startActivity(intent);
			} else {
			    // If there is an ongoing session then launch it
				Intent intent = new Intent(context,
						ShadowMeInProgressAcitivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle buddyBundle = new Bundle();
				buddyBundle.putString("RequesterNumber", DbAdapter
						.getInstance(context).getMyPhoneNumber());
				buddyBundle.putBoolean("isShadowee", 
				 ResponseParser.isRequesterMatch(context));
				intent.putExtras(buddyBundle);
				context.startActivity(intent);
			}
		}
		// For an auto-suggestion, the trigger flag ends up true only when the answer is accept: it
		// is set, then cleared on rejection. A time-trigger answer always clears the flag. Any
		// other type records nothing.
		if (groupType.equalsIgnoreCase("shadowmeautosuggestion")) {
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4",
					(isAccept == true?
							"Auto trigger journey accepted v1":
								"Auto trigger journey rejected v1"), "");
			AppPreferences.getInstance(context).setOlaTriggered(true);
			if (!isAccept) {
				AppPreferences.getInstance(context).setOlaTriggered(false);
			}
		} else if (groupType.equalsIgnoreCase("shadowmetimetrigger")) {
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2",
					(isAccept == true?
							"Time trigger journey accepted v1":
								"Time trigger journey rejected v1"), "");
			AppPreferences.getInstance(context).setOlaTriggered(false);
		}
	}

	/**
	 * On session cancellation clears the stored session for the group and
	 * updates the location settings on the server.
	 */
	public static void onSessionCancelled(Context context, Bundle data) {
		if (data.containsKey("groupguid")) {
			// Cancel the session in progress, if any
			long groupId = data.getLong("groupguid");
			AppPreferences prefs = AppPreferences.getInstance(context);
			// onRequestAccepted requires this per-group key to be set for the group, or it shows
			// the cancelled toast and stops.
			String key = "ShadowMe_Session" + groupId;
			prefs.removePref(key);
        	prefs.setLastShadoweeInviteContact("");
			
			GatewayClient client = new GatewayClient(context);

			client.updateLocationSettings(groupId, AppPreferences.getInstance(context).getKeyContactNo(), new NoOpStringListener());
		}
	}
	
	/**
	 * Handles the acceptance of a Shadow Me request: resets the pending
	 * notifications, stores the session, launches it and shows its notification.
	 */
	public static void onRequestAccepted(Context context, Bundle data) {
		// All three extras are required; without them the call does nothing.
		if (data.containsKey("requestername") && data
				.containsKey("requesternumber") && data
				.containsKey("groupguid")) {
			String requesterFullName = data
					.getString("requestername");
			SecureMeApplication app = (SecureMeApplication) context
					.getApplicationContext();
			AppPreferences prefs = AppPreferences.getInstance(context);
			DbAdapter adapter = DbAdapter.getInstance(context);
			long groupId = data
					.getLong("groupguid");
			// For example, group 42 needs the pref "ShadowMe_Session42". If it is not set, the
			// request is treated as cancelled and nothing else changes.
			if (!prefs.getBooleanPref("ShadowMe_Session" + groupId)) {
				Toast.makeText(context.getApplicationContext(),
						requesterFullName + " " + context.getString(R.string.sm_group_cancelled_message), Toast.LENGTH_LONG).show();
				return;
			}
			//Cancel requester notification.
			resetSessionState(context);
			// Both SOS flags follow whether the group id is flagged, and they later choose the SOS
			// title for the notification.
			boolean idSos = prefs.isIdFlagged(groupId);
			if (idSos) {
				prefs.setSosInitiatedReceiver(true);
				prefs.setSosShadowMeInitiated(true);
			} else {
				prefs.setSosInitiatedReceiver(false);
				prefs.setSosShadowMeInitiated(false);
			}
			String requesterNumber = data
					.getString("requesternumber");
			String key = "ShadowMe_Session" + groupId;
			prefs.removePref(key);
        	prefs.setLastShadoweeInviteContact("");
			// While an upload is pending, the acceptance is dropped: the pending and active flags
			// are reset and the cancelled toast is shown.
			if (!app.isUploadPending()) {

	            GatewayClient client = new GatewayClient(context);
	            client.refreshGeoFences(groupId);
	            
				// If a session is ongoing, send its info
				String ongoingMessage = prefs.getOngoingShadowMe();
				// Only a stored, non-empty session message triggers sendSessionInfo, before that
				// message is overwritten below.
				if (ongoingMessage != null && ! ongoingMessage.equalsIgnoreCase("")) {
					sendSessionInfo(context, groupId);
				}
				String requesterNumberfromDb = adapter.getMemberName(requesterNumber);
				// The locally stored name is preferred unless the lookup is missing or just
				// returns the number; in that case requestername is used.
				String requesterName = (requesterNumberfromDb == null || requesterNumberfromDb
						.equalsIgnoreCase(requesterNumber)? requesterFullName
						: requesterNumberfromDb);

				// Store the invite as the current message and launch the session
				prefs.setOngoingShadowMe(MessageBuilder.buildShadowRequest(requesterNumber, requesterName, 
						groupId, false, 2).toString());
				// Setting the current group makes a later accepted suggestion in
				// onNotificationResponse open the session screen instead of the request screen.
				prefs.setCurrentShadowMeGroupGuid(groupId);
				
				DbAdapter.getInstance(context).setGroupConfirmed(groupId, true);
				if (requesterNumber != null) {
					adapter.setMemberConfirmed(groupId, requesterNumber, true);
				}
				new ShadowMeSession(context).sendAcceptance(true);
				FileLogger.logEvent(context, "ShadowMeNotif", "Acceptence Clicked : " + groupId +" Status:" + true);
				app.setShadowmeActive(true);
				
				String groupName = adapter
						.getMemberName(requesterNumber);
				
				launchSession(context, requesterNumber, ResponseParser.isRequesterMatch(context));
				if (groupName != null && groupName != "") {
					String title;
					String eventName;
					// Without either SOS flag, the title is the notification prefix followed by
					// the name. With a flag set, the name comes first, the SOS suffix follows and
					// the SOS event name is used.
					if (!prefs.isSosInitiatedReceiver() && !prefs.isSosInitiatedSender()) {
						title = context.getString(R.string.sm_notif_title) + " " + groupName;
						eventName = context.getString(R.string.sm_track_title);
					} else {
						title = groupName + " " + context.getString(R.string.sm_shadowme_sos_title);
						eventName = context.getString(R.string.sm_shadowmesos_title);
					}
					Bundle b = new Bundle();
					b.putLong("GroupID", groupId);
					Intent newIntent = new Intent(context.getApplicationContext(),
							PriorityServicesActivity.class);
					newIntent.putExtras(b);
					// Tapping the notification opens PriorityServicesActivity with the group id
					// under GroupID, using request code 0 and no flags.
					PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
							newIntent, 0);
				ShadowMeNotifications.showShadowMeNotification(groupName, requesterNumber, title, 
						eventName, context, groupId, pendingIntent, "shadowmeresponse", -1, true);
				AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadow Me request accepted", "");
				// The watch panic flag is cleared after one tracked acceptance, so that event is
				// recorded once per panic call.
				if (AppState.watchPanicCall) {
					AnalyticsHelper.trackEvent(context, "Watch Panic Call", "Shadowme Accepted", "");
					AppState.watchPanicCall=false;
				}
				}
			} else {
				app.setUploadPending(false);
				app.setShadowmeActive(false);
				Toast.makeText(context,
						requesterFullName + " " + context.getString(R.string.sm_group_cancelled_message), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Launches the Shadow Me session screen for the given requester.
	 */
	private static void launchSession(Context context, String requesterNumber, boolean isShadowee) {
		// Only the analytics category differs between the trigger-started path and the normal
		// path; the event names and log lines are the same.
		if (AppPreferences.getInstance(context).isOlaTriggered()) {
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "ShadowMe Launch Existing", "");
			AppLogger.info("SM", "ShadowMe Launch Existing");
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2 OLA v4", "ShadowMe Goto Session", "");
			AppLogger.info("SM", "ShadowMe Goto Session");
		} else {
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "ShadowMe Launch Existing", "");
			AppLogger.info("SM", "ShadowMe Launch Existing");
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "ShadowMe Goto Session", "");
			AppLogger.info("SM", "ShadowMe Goto Session");
		}
		ConnectivityChecker.checkConnectivity(context, ConnectivityChecker.CHECK_BOTH);

		Intent intent = new Intent(context,
				ShadowMeInProgressAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle buddyBundle = new Bundle();
		buddyBundle.putString("RequesterNumber", requesterNumber);
		buddyBundle.putBoolean("isShadowee", isShadowee);
		// Unlike the launch in onNotificationResponse, this one passes the requester's number
		// rather than the user's own and adds isLaunchedFromAccept.
		buddyBundle.putBoolean("isLaunchedFromAccept", true);
		intent.putExtras(buddyBundle);
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the request of the ongoing session for the given group.
	 */
	private static void sendSessionInfo(Context c, long groupId) {
		String currentSession = AppPreferences.getInstance(c).getOngoingShadowMe();
		NotificationHelper.cancelNotification(c.getApplicationContext(),
				7101);
		if (currentSession != "" || currentSession != null) {
			try {
				// The stored session must be JSON with requestername, requesternumber and
				// isShadower; a parse failure or a missing key is caught and only printed.
				JSONObject message = new JSONObject(currentSession);
				String senderFullName = message.getString(
						"requestername");
				String senderNumber = message.getString(
						"requesternumber");
				
				// The request is rebuilt with roles swapped: isShadower is inverted and the user's
				// own number is the requester.
				MessageBuilder.buildShadowRequest(DbAdapter
						.getInstance(c).getMyPhoneNumber(), senderFullName, 
						groupId, !message.getBoolean("isShadower"),
						-1);
				
	            DbAdapter.getInstance(c).getRegistrationId(senderNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dismisses the current and destination Shadow Me notifications and resets their ids.
	 */
	static void resetSessionState(Context context) {
		// Each id is set to -1 after its notification is dismissed, so the stored ids no longer
		// point at dismissed notifications.
		AppPreferences prefs = AppPreferences.getInstance(context);
		NotificationHelper.dismissNotification(context,
				prefs.getCurrentShadowMeNotifId());
		prefs.setCurrentShadowMeNotifId(-1);
		NotificationHelper.dismissNotification(context,
				prefs.getDestShadowMeNotifId());
		prefs.setDestShadowMeNotifId(-1);	     
	}
}
