package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds and posts group and check-in notifications from incoming push payloads.
 */
public class NotificationHelper {
	private static SecureMeApplication app = null;
	/**
	 * Reads GroupName, GroupID, IsShadow, an optional Timestamp, an optional Sender and the
	 * Receivers array from the payload; a type of 3008 marks the refresh broadcast as a group add.
	 */
	public static void addGroupMembers(Context context, String messageId, String androidId, JSONObject parser, int type) {
		app = ((SecureMeApplication) context.getApplicationContext());
		String groupName = null, groupName_s = new String();
		String creatorNumber = new String(), name = new String();
		String gcm_id = new String();
		boolean isLocationShared = false;
		ArrayList<CircleMember> memberList = new ArrayList<CircleMember>();
		String memberName = null;
		// The server time is the default and is replaced only when the payload carries Timestamp.
		long timeStamp = UtilityManager.getServerTime(context);
		DbAdapter db = DbAdapter.getInstance(context);
		String requesterNumber = db.getMyPhoneNumber();
		long groupId = 0;
		try {
			groupName = parser.getString("GroupName");

			groupName_s = parser.getString("GroupID");
			// GroupID arrives as text; a non-numeric value throws, the catch below absorbs it and
			// groupId stays 0.
			groupId = Long.parseLong(groupName_s);
			boolean isShadow = parser.getBoolean("IsShadow");
			if (parser.has("Timestamp")) {
				// Timestamp is in seconds and is turned into milliseconds, e.g. 1700000000 becomes
				// 1700000000000.
				timeStamp = parser.getLong("Timestamp") * 1000L;
			}
			// With a Sender object the creator comes from the payload; with a null Sender the
			// creator, name and GCM id come from the stored group, and stay empty strings if no
			// such group exists.
			if (!parser.isNull("Sender")) {
				JSONObject sender = parser.getJSONObject("Sender");
				name = sender.getString("Name");
				creatorNumber = sender.getString("CellNo");

				// Plus signs are dropped so the number matches the stored numbers, e.g. "+123"
				// becomes "123".
				creatorNumber = creatorNumber.replace("+", "");

				if (sender.has("IsLocationShared")) {
					if (!sender.isNull("IsLocationShared")) {
						isLocationShared = sender.getBoolean("IsLocationShared");
					}
				}
				// The local contact name wins. This device's own number shows the user id instead,
				// and the payload Name is used when the stored name is empty or just repeats the
				// number.
				name = db.getMemberName(creatorNumber);
				if (creatorNumber.equalsIgnoreCase(requesterNumber))
					name = db.getMyUserId();
				else if (name == null || name.trim().length() == 0 || name.equalsIgnoreCase(creatorNumber)) {
					name = sender.getString("Name");
				}

				gcm_id = sender.getString("GcmRegID");
			} else {
				GroupInfo group = db.getShadowGroup(groupId);
				if (group != null) {
					creatorNumber = group.getCreatorNumber();
					name = db.getMemberName(creatorNumber);
					gcm_id = db.getRegistrationId(creatorNumber);
					isLocationShared = false;
				}
			}
			// The group row and its creator (as accepted and registered) are added only for a
			// group not yet stored; for a known group only receivers are added.
			if (!db.shadowGroupExists(groupId)) {
				GroupInfo group = new GroupInfo();
				group.setName(groupName);
				group.setCreatorNumber(creatorNumber);
				group.setGroupGuid(groupId);
				group.setJoined(true);
				group.setShadow(isShadow);
				FileLogger.logEvent(context, "Jordan_GroupId", "ShadowMeHelper.java: AddingOrUpdatingDataBase() calling addShadowGroup() with Group Obj:" + group.toString());
				FileLogger.writeLog(context, "safetyapplog_6", "ShadowMeHelper.java: AddingOrUpdatingDataBase() calling addShadowGroup() GroupId:" + group.getGroupId() + " And GroupGUID:" + group.getGroupGuid());
				db.addShadowGroup2(group);
				CircleMember member = new CircleMember();
				member.setPhoneNumber(creatorNumber);
				member.setName(name);
				member.setRegistrationId(gcm_id);
				member.setAccepted(true);
				member.setRegistered(true);
				member.setLocationShared(isLocationShared);
				memberList.add(member);
			}
			// If no creator was found, the stored group's creator is used.
			if (creatorNumber.equalsIgnoreCase(""))
				creatorNumber = db.getShadowGroup(groupId).getCreatorNumber();

			JSONArray receivers_jarray = parser.getJSONArray("Receivers");
			JSONObject obj = null;

			// Each receiver becomes a member, with names resolved as for the sender. IsAccepted
			// and IsLocationShared default to false when absent or null, and the reset below keeps
			// the sender's value out of later entries.
			for (int i = 0; i < receivers_jarray.length(); i++) {
				obj = receivers_jarray.getJSONObject(i);
				memberName = obj.getString("Name");
				String cellNo = obj.getString("CellNo").replace("+", "");

				memberName = db.getMemberName(cellNo);
				if (memberName == null || memberName.trim().length() == 0 || memberName.equalsIgnoreCase(cellNo)) {
					memberName = obj.getString("Name");
				}
				boolean isAccepted = false;
				if (obj.has("IsAccepted")) {

					if (!obj.isNull("IsAccepted")) {
						isAccepted = obj.getBoolean("IsAccepted");
					}
				}
				isLocationShared = false;
				if (obj.has("IsLocationShared")) {
					if (!obj.isNull("IsLocationShared")) {
						isLocationShared = obj.getBoolean("IsLocationShared");
					}
				}
				gcm_id = obj.getString("GcmRegID");
				CircleMember member = new CircleMember();
				member.setName(memberName);
				member.setPhoneNumber(cellNo);
				member.setRegistrationId(gcm_id);
				member.setAccepted(isAccepted);
				member.setLocationShared(isLocationShared);
				// A member counts as registered only when the trimmed GCM id is longer than 5
				// characters, e.g. "abc" stays unregistered.
				if (gcm_id != null && gcm_id.trim().length() > 5) {
					member.setRegistered(true);
				}
				memberList.add(member);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		db.addGroupMembers(groupId, memberList);

		// The refresh is broadcast only when the creator is known and is not this device; type
		// 3008 sets GroupAddedOrDeleted to true.
		if (!creatorNumber.equalsIgnoreCase("") &&
				!creatorNumber.equalsIgnoreCase(requesterNumber)) {
			Bundle bundle = new Bundle();
			if (type == 3008) {
				bundle.putBoolean("GroupAddedOrDeleted", true);
			} else {
				bundle.putBoolean("GroupAddedOrDeleted", false);
			}
			bundle.putLong("GroupId", groupId);
			Intent intent = new Intent(context.getPackageName() + ".UpdateListView");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}

		// memberName holds the last receiver processed, so with several receivers only the last
		// one is named.
		String message = memberName + " joined " + name + "'s " + " " + groupName + " group.";
		showGroupNotification(context, requesterNumber, messageId, message, groupName_s, creatorNumber, memberName, timeStamp);
	}

	/**
	 * Sends the same UpdateListView broadcast as addGroupMembers, under the same creator and type
	 * rules.
	 */
	public static void broadcastGroupUpdate(Context context, long groupId, String creatorNumber, String requesterNumber, int type) {
		if (!creatorNumber.equalsIgnoreCase("") &&
				!creatorNumber.equalsIgnoreCase(requesterNumber)) {
			Bundle bundle = new Bundle();
			if (type == 3008) {
				bundle.putBoolean("GroupAddedOrDeleted", true);
			} else {
				bundle.putBoolean("GroupAddedOrDeleted", false);
			}
			bundle.putLong("GroupId", groupId);
			Intent intent = new Intent(context.getPackageName() + ".UpdateListView");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}


	/**
	 * Posts a silent group notification (no sound, vibration or lights) under the fixed id 7001.
	 * Its extras carry the group id and, when non-blank, the creator number.
	 */
	static void showGroupNotification(Context context, String requesterNumber, String messageId, String message, String groupId, String creatorNumber, String name, long timestamp) {
		try {
			Intent intent = new Intent(context, ShadowMeGroups.class);
			intent.putExtra("GroupId", groupId);
			intent.putExtra("CreatorNumber", creatorNumber);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			ArrayList<Integer> intList = new ArrayList<Integer>();
			intList.add(32);

			// Any message containing "buddy" is replaced by the name followed by the localized
			// removed-you text.
			if (message.contains("buddy")) {
				message = name + " " + context.getResources().getString(R.string.has_removed_you_secureme);
			}

			Bundle bundle = new Bundle();
			bundle.putString("GroupId", groupId);
			if (creatorNumber != null && creatorNumber.trim().length() > 0) {
				bundle.putString("CreatorNumber", creatorNumber);
			}

			long notificationTime = UtilityManager.getClockSkew(context, timestamp);
			Notif notif = new Notif();
			notif.setAction(ShadowMeGroups.class.getName());
			notif.setOngoing(false);
			notif.setAutoCancel(true);
			notif.setComplete(false);
			notif.setContent(message);
			notif.setDeviceNotificationId(7001);
			notif.setSound(false);
			notif.setVibrate(false);
			notif.setLights(false);
			notif.setTickerText(message);
			notif.setTimestamp(notificationTime);
			notif.setTitle(context.getResources().getString(R.string.secure_me));
			notif.setExtraBundle(bundle);
			boolean alert = true;
			// When this device's number equals the creator, the change came from this user, so the
			// notification is saved without alerting.
			if (requesterNumber != null && requesterNumber.equalsIgnoreCase(creatorNumber)) {
				alert = false;
			}
			com.zenrivio.priorityservices.notifications.NotificationHelper.postNotificationAndSave(context, notif, NotificationActivity.class.getName(), alert);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the device notification id it chose, which is also stored as the last notification
	 * id; name and errorCode must not be null because equalsIgnoreCase is called on them.
	 */
	public static int postNotification(Context context, String acceptedNumber, String messageId, String message, String phoneNumber, String groupLeaderNumber, String name, String errorCode, Long groupId, String actionName, Bundle extras) {
		Bundle bundle = new Bundle();
		//Add parameter to bundle, so we can use it on next activity.
		DbAdapter db = DbAdapter.getInstance(context);
		if (groupId != null)
			bundle.putLong("GroupID", groupId);
		if (acceptedNumber != null && acceptedNumber.trim().length() > 0) {
			bundle.putString("MemberAcceptedNumber", acceptedNumber);
		}

		bundle.putString("RequesterNumber", db.getMyPhoneNumber());
		bundle.putBoolean("isShadowee", ResponseParser.isRequesterMatch(context));

		long notificationTime = UtilityManager.getClockSkew(context, UtilityManager.getServerTime(context));
		Notif notif = new Notif();
		notif.setAction(actionName);
		notif.setOngoing(false);
		notif.setAutoCancel(true);
		notif.setComplete(false);
		notif.setContent(message);
		// The event-ended error code takes priority over the name: id 9001, plus a flag asking to
		// clear the notification content.
		if (errorCode.equalsIgnoreCase(context.getString(R.string.event_ended))) {
			notif.setDeviceNotificationId(9001);
			bundle.putBoolean("clear_notif_content", true);
		} else {

			// Known kind names map to fixed ids; ShadowMeNotif and SessionNotif stay until
			// dismissed. Any other name uses the unread count as the id, e.g. 4 unread gives id 4.
			if (name.equalsIgnoreCase("makeprioritycall")) {
				notif.setDeviceNotificationId(9002);
			} else if (name.equalsIgnoreCase("ShadowMe")) {
				notif.setDeviceNotificationId(3002);
			} else if (name.equalsIgnoreCase("ShadowMeTrigger")) {
				notif.setDeviceNotificationId(3003);
			} else if (name.equalsIgnoreCase("reinvite")) {
				notif.setDeviceNotificationId(9003);
			} else if (name.equalsIgnoreCase(context.getString(R.string.manually_check_in_requested))) {
				notif.setDeviceNotificationId(9005);
			} else if (name.equalsIgnoreCase("ShadowMeNotif")) {
				notif.setDeviceNotificationId(9006);
				notif.setAutoCancel(false);
			} else if (name.equalsIgnoreCase("SessionNotif")) {
				notif.setDeviceNotificationId(9008);
				AppPreferences.getInstance(context).setShadowSessionNotifIds(9008);
				notif.setAutoCancel(false);
			} else if (name.equalsIgnoreCase(context.getString(R.string.manually_check_out_requested))) {
				notif.setDeviceNotificationId(9007);
				AppPreferences.getInstance(context).setLastNotificationId(9007);
			} else {
				NotificationRepository notifier = new NotificationRepository(context);
				int count = notifier.getUnreadCount();
				notif.setDeviceNotificationId(count);
			}
		}
		notif.setSound(true);
		notif.setVibrate(true);
		notif.setLights(true);
		notif.setTickerText(message);
		notif.setTimestamp(notificationTime);
		notif.setTitle(context.getResources().getString(R.string.secure_me));
		// Caller extras are added last, so they overwrite same-named keys set above such as
		// GroupID.
		if (extras != null) {
			bundle.putAll(extras);
		}
		notif.setExtraBundle(bundle);
		// Actions are keyed by phone number with values "name#code#groupId", e.g.
		// "ShadowMe#E1#12"; a null groupId gives "null". Hashtable rejects null keys, so
		// phoneNumber must not be null.
		Hashtable<String, String> hashtableOther = new Hashtable<>();
		if (groupLeaderNumber != null) {
			hashtableOther.put(groupLeaderNumber, name + "#" + context.getString(R.string.leader) + "#" + groupId);
		}
		hashtableOther.put(phoneNumber, name + "#" + errorCode + "#" + groupId);
		notif.setNotificationActions(hashtableOther);
		int notifId = notif.getDeviceNotificationId();
		AppPreferences.getInstance(context).setLastNotificationId(notifId);
		com.zenrivio.priorityservices.notifications.NotificationHelper.postNotification(context, notif, NotificationActivity.class.getName(), true, false);
		return notifId;
	}

	/**
	 * Builds but does not post the notification; a cleared one is marked complete and gets no
	 * actions.
	 */
	public static Notif buildNotification(String acceptedMobileNumber, String destinationName, boolean showMesg, String title, long groupId, Context mContext, boolean cleared) {
		DbAdapter db = DbAdapter.getInstance(mContext);
		// Despite its name, this holds the stored member name for the number and is used as
		// display text.
		String acceptedNumber = db.getMemberName(acceptedMobileNumber);
		Notif notif = new Notif();


		if (!cleared) {
			notif.setOngoing(false);
			notif.setAutoCancel(false);
			notif.setComplete(false);
			notif.setVibrate(true);
		} else {
			notif.setOngoing(false);
			notif.setAutoCancel(false);
			notif.setComplete(true);
		}
		// The persisted counter gives each call a new id: a stored 0 gives id 1, a stored 5 gives
		// id 6 and saves 6.
		int count = AppPreferences.getInstance(mContext).getNotificationCount();
		if (count == 0) {
			AppPreferences.getInstance(mContext).setNotificationCount(1);
			notif.setDeviceNotificationId(1);
		} else {
			count++;
			AppPreferences.getInstance(mContext).setNotificationCount(count);
			notif.setDeviceNotificationId(count);
		}
		notif.setSound(false);
		notif.setLights(true);
		Hashtable<String, String> hashtableOther = new Hashtable<>();
		// Each action value has the form "title#label#groupId", so a handler can tell which
		// check-in and group was answered.
		hashtableOther.put(mContext.getResources().getString(R.string.I_am_ok), title +
				"#" + mContext.getResources().getString(R.string.I_am_ok) + "#" + groupId);
		hashtableOther.put(mContext.getResources().getString(R.string.I_need_help), title +
				"#" + mContext.getResources().getString(R.string.I_need_help) + "#" + groupId);
		if (!cleared) notif.setNotificationActions(hashtableOther);
		String notifMessage;
		if (showMesg) {
			// destinationName must not be null; a non-empty one is shown in quotes between the
			// prefix and suffix texts.
			if (!destinationName.isEmpty()) {
				notifMessage = mContext.getResources().getString(R.string.notification_check_in_prefix) + " " + acceptedNumber + " \"" + destinationName + "\" " + mContext.getResources().getString(R.string.notification_check_in_suffix);
			} else {
				notifMessage = mContext.getResources().getString(R.string.notification_check_in_prefix) + " " + acceptedNumber + " " + mContext.getResources().getString(R.string.notification_check_in_suffix);
			}

			notif.setContent(notifMessage);
			notif.setTickerText(notifMessage);
		} else {
			notifMessage = acceptedNumber + mContext.getResources().getString(R.string.check_in_without_location);
			notif.setContent(notifMessage);
			notif.setTickerText(notifMessage);
		}
		notif.setTimestamp(UtilityManager.getClockSkew(mContext, UtilityManager.getServerTime(mContext)));
		notif.setTitle(mContext.getResources().getString(R.string.secure_me));
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromNotification", true);
		bundle.putString("MemberAcceptedNumber", acceptedMobileNumber);
		notif.setExtraBundle(bundle);
		return notif;
	}
}
