package com.zenrivio.priorityservices.shadowme;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.SignUpFirstPage;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.receivers.SystemNotificationReciever;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;
import com.zenrivio.f.notify.AlertList;
import com.zenrivio.f.notify.PendingAlert;

import java.util.ArrayList;

/**
 * Static helpers that build a Notif for each shadow me situation and hand it to
 * NotificationHelper. Each method sets a fixed device notification id for its kind: 7101, 7001,
 * 9004, 9018, 9019 or 9020. Every method except postRequestNotification stamps the notification
 * with UtilityManager.getClockSkew applied to the stored server time. Buttons are PendingAlert
 * entries whose PendingIntents broadcast actions named after SystemNotificationReciever, with a
 * type string under its typeKey. The three route deviation notifications are posted only while
 * AppPreferences.getOkay() equals "false", ignoring case.
 */
public class ShadowMeNotifications {

	/**
	 * Posts the ongoing notification for a shadow session. The Notif carries id 7101, which is
	 * also saved as the current shadow me notification id. The caller's notificationId goes
	 * separately to postCompatNotification.
	 */
	public static void showShadowMeNotification(String msgType, String deviceId, String requestName, String message,
			Context ctx, long group_id, PendingIntent cancelIntent, String serverTime, int notificationId,
			boolean isSound) {
		long serverTimeL = UtilityManager.getServerTime(ctx);
		long timeStamp = UtilityManager.getClockSkew(ctx, serverTimeL);
		Notif n = new Notif();
		n.setActionBroadcast(false);
		n.setAutoCancel(false);
		n.setComplete(false);
		n.setContent(requestName);
		n.setDeviceNotificationId(7101);
		AppPreferences.getInstance(ctx).setCurrentShadowMeNotifId(7101);
		n.setHasActions(true);
		n.setOngoing(true);
		n.setPriority(false);
		n.setTickerText(requestName);
		n.setTimestamp(timeStamp);
		n.setTitle(ctx.getResources().getString(R.string.notification_heading));
		n.setAction(PriorityServicesActivity.class.getName());
		Bundle b = new Bundle();
		b.putLong("GroupID", group_id);
		b = new Bundle();
		b.putLong("GroupID", group_id);
		// GroupID is always in the bundle; the requester's number is added only when msgType is
		// non-null and not blank.
		if (msgType != null && msgType.trim().length() > 0) {
			b.putString("RequesterNumber", deviceId);
		}
		n.setExtraBundle(b);
		n.setAction(ShadowMeInProgressAcitivity.class.getName());
		n.setSound(isSound);
		Intent shadowMeProgressIntent = null;
		// When the saved current group guid is negative, tapping opens SignUpFirstPage without
		// extras; otherwise ShadowMeInProgressAcitivity receives the group bundle.
		if (AppPreferences.getInstance(ctx).getCurrentShadowMeGroupGuid() < 0)
			shadowMeProgressIntent = new Intent(ctx, SignUpFirstPage.class);
		else {
			shadowMeProgressIntent = new Intent(ctx, ShadowMeInProgressAcitivity.class);
			shadowMeProgressIntent.putExtras(b);
		}
		// FLAG_CANCEL_CURRENT cancels any matching PendingIntent with request code 0 first, so the
		// new extras are not lost to an older one.
		PendingIntent shadowMeProgressPendingIntent = PendingIntent.getActivity(ctx, 0, shadowMeProgressIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// SignUpFirstPage's class name is passed to the helper together with the progress
		// PendingIntent.
		NotificationHelper.postCompatNotification(ctx, n, SignUpFirstPage.class.getName(), true, false,
				shadowMeProgressPendingIntent, notificationId);
	}

	/**
	 * Saves the requester's profile, starts a list sync and posts a request
	 * notification to the status bar.
	 */
	public static long postRequestNotification(String creatorNumber, String name, String popupText,
			String requestedUrl, String type, String message, String notificationId, String action, Bundle bundle,
			Context context) {
		UtilityManager.saveUserProfile(name, popupText, requestedUrl, type, creatorNumber, context);
		UtilityManager.startListSync(false, name, context);

		ArrayList<String> actions = new ArrayList<String>();
		Notif n = new Notif();
		n.setAction(action);
		n.setActionBroadcast(false);
		// Unlike the other notifications, this one auto-cancels, is not ongoing and is marked
		// priority. It is stamped with the device clock rather than the adjusted server time.
		n.setAutoCancel(true);
		n.setType(notificationId);
		n.setComplete(false);
		n.setContent(message);
		n.setDeviceNotificationId(7001);
		n.setHasActions(false);
		n.setOngoing(false);
		n.setPriority(true);
		n.setTickerText(message);
		n.setTimestamp(System.currentTimeMillis());

		n.setTitle(context.getResources().getString(2131100083));
		n.setExtraBundle(bundle);

		((SecureMeApplication) context).isResumed();

		// Returns the value from postNotification, with NotificationActivity as the target class
		// name.
		return NotificationHelper.postNotification(context, n, NotificationActivity.class.getName(), true, false);
	}

	/**
	 * Posts a notification with Yes and No buttons. Their broadcasts carry the caller's type under
	 * SystemNotificationReciever.typeKey and a ShadowMe_AS_YES flag of true or false. mapId is the
	 * id handed to postAlarmNotification.
	 */
	public static void showYesNoNotification(String requestName, String message, Context ctx, String type, int mapId,
			boolean isSound) {
		long serverTimeL = UtilityManager.getServerTime(ctx);
		long timeStamp = UtilityManager.getClockSkew(ctx, serverTimeL);
		Notif n = new Notif();
		n.setActionBroadcast(false);
		n.setAutoCancel(false);
		n.setComplete(false);
		n.setContent(requestName);
		n.setDeviceNotificationId(9004);
		n.setHasActions(true);
		n.setOngoing(false);
		n.setPriority(false);
		n.setTickerText(requestName);
		n.setTimestamp(timeStamp);
		n.setTitle(ctx.getResources().getString(R.string.notification_heading));
		n.setAction(PriorityServicesActivity.class.getName());
		n.setAction(PriorityServicesActivity.class.getName());
		n.setSound(isSound);

		Intent acceptIntent = new Intent();
		acceptIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_YES");
		acceptIntent.putExtra("ShadowMe_AS_YES", true);

		Bundle acceptbundle = new Bundle();
		acceptbundle.putString(SystemNotificationReciever.typeKey, type);
		acceptIntent.putExtras(acceptbundle);

		// Both buttons use request code 0 and flags 0. Their different actions keep them as
		// separate PendingIntents. A later call whose intent has the same action reuses the
		// existing PendingIntent and its earlier extras.
		PendingIntent pendingIntentYes = PendingIntent.getBroadcast(ctx, 0, acceptIntent, 0);

		Intent rejectIntent = new Intent();
		rejectIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_NO");
		rejectIntent.putExtra("ShadowMe_AS_YES", false);

		Bundle rejectbundle = new Bundle();
		rejectbundle.putString(SystemNotificationReciever.typeKey, type);
		rejectIntent.putExtras(rejectbundle);

		PendingIntent pendingIntentNo = PendingIntent.getBroadcast(ctx, 0, rejectIntent, 0);

		PendingAlert pendingAlertYes = new PendingAlert();
		pendingAlertYes.setMessage("Yes");
		pendingAlertYes.setPendingIntent(pendingIntentYes);
		pendingAlertYes.setCode(R.drawable.accept_new);

		PendingAlert pendingAlertNo = new PendingAlert();
		pendingAlertNo.setMessage("No");
		pendingAlertNo.setPendingIntent(pendingIntentNo);
		pendingAlertNo.setCode(R.drawable.reject_new);

		AlertList notifActionsLst = new AlertList();
		notifActionsLst.add(pendingAlertNo);
		notifActionsLst.add(pendingAlertYes);

		n.setNotifActionsWithPI(notifActionsLst);

		Intent intent = new Intent(ctx, PriorityServicesActivity.class);
		// Tapping the body opens PriorityServicesActivity; FLAG_CANCEL_CURRENT replaces any
		// earlier PendingIntent for it.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationHelper.postAlarmNotification(ctx, n, NotificationActivity.class.getName(), true, false, pIntent,
				mapId);
	}

	/**
	 * Posts the shadower's route deviation alert for the current group. It names the other member
	 * and offers a Priority Call button whose broadcast carries the group guid as text.
	 */
	public static void showPriorityCallNotification(Context ctx) {
		DbAdapter dataStore = DbAdapter.getInstance(ctx);
		ArrayList<CircleMember> members = dataStore.getAllGroupMembers(AppPreferences.getInstance(ctx)
				.getCurrentShadowMeGroupGuid());
		String name = "";
		// Keeps the name of the last member whose phone number differs from the user's, ignoring
		// case; with no such member the name stays empty.
		for (CircleMember circleMember : members) {
			name = (!circleMember.getPhoneNumber().equalsIgnoreCase(dataStore.getMyPhoneNumber())) ? circleMember
					.getName() : name;
		}
		long serverTimeL = UtilityManager.getServerTime(ctx);
		long timeStamp = UtilityManager.getClockSkew(ctx, serverTimeL);
		Notif n = new Notif();
		n.setActionBroadcast(false);
		n.setAutoCancel(false);
		n.setComplete(false);
		// For a member named Sam, the text is Sam, a space, the danger_mode_on string, a space,
		// then "Sam is safe".
		n.setContent(name + " " + ctx.getString(R.string.danger_mode_on) + " " + name + " is safe");
		n.setHasActions(true);
		n.setOngoing(false);
		n.setPriority(false);
		n.setTickerText(name + " " + ctx.getString(R.string.danger_mode_on) + " " + name + " is safe");
		n.setTimestamp(timeStamp);
		n.setTitle(ctx.getResources().getString(R.string.notification_heading));
		n.setAction(PriorityServicesActivity.class.getName());
		n.setSound(true);

		Intent priorityIntent = new Intent();
		priorityIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_PRIORITYCALL_SHADOWER");
		priorityIntent.putExtra("ShadowMe_PRIORITYCALL_SHADOWER", true);

		Bundle bundle = new Bundle();
		bundle.putString(SystemNotificationReciever.typeKey, "routedeviationshadowerprioritycall");
		bundle.putString("groupId",
				String.valueOf(AppPreferences.getInstance(ctx).getCurrentShadowMeGroupGuid()));
		priorityIntent.putExtras(bundle);

		// FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this action but replaces its
		// extras, so groupId follows the current group.
		PendingIntent priorityPendingIntent = PendingIntent.getBroadcast(ctx, 0, priorityIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent notNowIntent = new Intent();
		notNowIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_NOTNOW");
		notNowIntent.putExtra("ShadowMe_NOT_NOW_SHADOWER", false);

		Bundle notNowBundle = new Bundle();
		notNowBundle.putString(SystemNotificationReciever.typeKey, "routedeviationshadowernotnow");
		notNowIntent.putExtras(notNowBundle);

		PendingIntent notNowPendingIntent = PendingIntent.getBroadcast(ctx, 0, notNowIntent, 0);

		PendingAlert notNowPendingAlert = new PendingAlert();
		notNowPendingAlert.setMessage("Not Now");
		notNowPendingAlert.setPendingIntent(notNowPendingIntent);
		notNowPendingAlert.setCode(R.drawable.reject_new);

		PendingAlert priorityCallPendingAlert = new PendingAlert();
		priorityCallPendingAlert.setMessage("Priority Call");
		priorityCallPendingAlert.setPendingIntent(priorityPendingIntent);
		priorityCallPendingAlert.setCode(R.drawable.phone_dialer);

		AlertList notifActionsLst = new AlertList();
		notifActionsLst.add(priorityCallPendingAlert);

		n.setNotifActionsWithPI(notifActionsLst);

		Intent intent = new Intent(ctx, ShadowMeInProgressAcitivity.class);
		// Tapping the body opens ShadowMeInProgressAcitivity; with flags 0 an existing matching
		// PendingIntent is reused.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

		n.setDeviceNotificationId(9018);
		// Posted with id -1 while the Notif itself carries 9018.
		if (AppPreferences.getInstance(ctx).getOkay().equalsIgnoreCase("false"))
			NotificationHelper.postAlarmNotification(ctx, n, NotificationActivity.class.getName(), true, false, pIntent,
					-1);

	}

	public static void showShadoweeNotification(Context ctx, String groupID) {
		long serverTimeL = UtilityManager.getServerTime(ctx);
		long timeStamp = UtilityManager.getClockSkew(ctx, serverTimeL);
		Notif n = new Notif();
		n.setActionBroadcast(false);
		n.setAutoCancel(false);
		n.setComplete(false);
		n.setContent(ctx.getString(R.string.okay_bwt_message));
		n.setHasActions(true);
		n.setOngoing(false);
		n.setPriority(false);
		n.setTimestamp(timeStamp);
		n.setTitle(ctx.getResources().getString(R.string.notification_heading));
		n.setAction(PriorityServicesActivity.class.getName());
		n.setSound(true);

		Intent priorityIntent = new Intent();
		priorityIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_PRIORITYCALL_SHADOWEE");
		priorityIntent.putExtra("ShadowMe_PRIORITYCALL_SHADOWEE", true);

		Bundle bundle = new Bundle();
		bundle.putString(SystemNotificationReciever.typeKey, "routedeviationshadoweeprioritycall");
		bundle.putString("groupId", String.valueOf(groupID));
		priorityIntent.putExtras(bundle);

		PendingIntent priorityPendingIntent = PendingIntent.getBroadcast(ctx, 0, priorityIntent, 0);

		Intent notNowIntent = new Intent();
		notNowIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_NOTNOW");
		notNowIntent.putExtra("ShadowMe_PRIORITYCALL_SHADOWEE", false);

		Bundle notNowBundle = new Bundle();
		notNowBundle.putString(SystemNotificationReciever.typeKey, "routedeviationshadoweenotnow");
		notNowIntent.putExtras(notNowBundle);

		PendingIntent notNowPendingIntent = PendingIntent.getBroadcast(ctx, 0, notNowIntent, 0);

		PendingAlert priorityCallPendingAlert = new PendingAlert();
		priorityCallPendingAlert.setMessage("Priority Call");
		priorityCallPendingAlert.setPendingIntent(priorityPendingIntent);
		priorityCallPendingAlert.setCode(R.drawable.phone_dialer);

		PendingAlert okayPendingAlert = new PendingAlert();
		okayPendingAlert.setMessage("I am okay");
		okayPendingAlert.setPendingIntent(notNowPendingIntent);
		okayPendingAlert.setCode(R.drawable.accept_new);

		AlertList notifActionsLst = new AlertList();
		notifActionsLst.add(okayPendingAlert);
		notifActionsLst.add(priorityCallPendingAlert);

		n.setNotifActionsWithPI(notifActionsLst);

		Intent intent = new Intent(ctx, ShadowMeInProgressAcitivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

		n.setDeviceNotificationId(9019);
		// Posted with id -1 while the Notif carries 9019.
		if (AppPreferences.getInstance(ctx).getOkay().equalsIgnoreCase("false"))
			NotificationHelper.postAlarmNotification(ctx, n, NotificationActivity.class.getName(), true, false, pIntent,
					-1);

	}

	public static void showIamOkayNotification(Context ctx) {
		long serverTimeL = UtilityManager.getServerTime(ctx);
		long timeStamp = UtilityManager.getClockSkew(ctx, serverTimeL);
		Notif n = new Notif();
		n.setActionBroadcast(false);
		n.setAutoCancel(false);
		n.setComplete(false);
		DbAdapter dataStore = DbAdapter.getInstance(ctx);
		// Looks up the current group by the saved guid; the creator's number gives the displayed
		// name.
		GroupInfo groupInfo = dataStore.getShadowGroup(AppPreferences.getInstance(ctx).getCurrentShadowMeGroupGuid());
		String name = dataStore.getMemberName(groupInfo.getCreatorNumber());
		n.setContent(name + " " + ctx.getString(R.string.is_safe));
		n.setHasActions(true);
		n.setOngoing(false);
		n.setPriority(false);
		n.setTimestamp(timeStamp);
		n.setTitle(ctx.getResources().getString(R.string.notification_heading));
		n.setAction(PriorityServicesActivity.class.getName());
		n.setSound(true);

		Intent priorityIntent = new Intent();
		priorityIntent.setAction("com.zenrivio.priorityservices.receivers.SystemNotificationReciever_IAMOKAY");
		// This broadcast uses the ShadowMe_PRIORITYCALL_SHADOWEE extra name, set to true, and
		// carries no groupId.
		priorityIntent.putExtra("ShadowMe_PRIORITYCALL_SHADOWEE", true);

		Bundle bundle = new Bundle();
		bundle.putString(SystemNotificationReciever.typeKey, "routedeviationShadowerIamOkay");
		priorityIntent.putExtras(bundle);

		PendingIntent priorityPendingIntent = PendingIntent.getBroadcast(ctx, 0, priorityIntent, 0);

		PendingAlert okayPendingAlert = new PendingAlert();
		okayPendingAlert.setMessage("Ok");
		okayPendingAlert.setPendingIntent(priorityPendingIntent);
		okayPendingAlert.setCode(R.drawable.accept_new);

		AlertList notifActionsLst = new AlertList();
		n.setNotifActionsWithPI(notifActionsLst);
		notifActionsLst.add(okayPendingAlert);

		Intent intent = new Intent(ctx, ShadowMeInProgressAcitivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

		n.setDeviceNotificationId(9020);
		// Posted with id -1 while the Notif carries 9020.
		if (AppPreferences.getInstance(ctx).getOkay().equalsIgnoreCase("false"))
			NotificationHelper.postAlarmNotification(ctx, n, NotificationActivity.class.getName(), true, false, pIntent,
					-1);

	}

}
