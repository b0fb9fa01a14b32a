/*
 * Handles taps on the app's own notification action buttons by reading the "type" and "subtype"
 * extras and running one branch of a long if/else chain per type. Most branches log an analytics
 * event, dismiss the notification whose id is in the "NotifId" extra, collapse the notification
 * shade, and then start an activity, send messages, or update preference counters. onReceive first
 * stores the context, database, preferences and extras in instance fields, and the helpers
 * getGroup, startPriorityCall and sendShadowMeTask read those fields, so they only work once
 * onReceive has set them. Any exception thrown during dispatch is caught and printed, so a failing
 * branch ends the broadcast silently.
 */
package com.zenrivio.priorityservices.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.quasarix.commonutility.util.AppState;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.priorityservices.PriorityServicesActivity;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.SignUpPage;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;
import com.zenrivio.priorityservices.shadowme.ContactsListForShadowMe;
import com.zenrivio.priorityservices.shadowme.ShadowMeDialogs;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroupMembers;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;
import com.zenrivio.priorityservices.shadowme.ShadowMeNotifier;
import com.zenrivio.priorityservices.shadowme.ShadowMeSession;
import com.zenrivio.priorityservices.startup.SetupHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each onReceive call overwrites every instance field below, so the fields only describe the
 * broadcast being handled at that moment.
 */
public class SystemNotificationReciever extends BroadcastReceiver {

	/**
	 * These are the extra keys that notification builders must use when they fill their
	 * PendingIntents. They are static but not final, so reassigning either one changes every later
	 * lookup.
	 */
	public static String typeKey = "type";
	public static String subtypeKey = "subtype";

	/**
	 * These fields are filled at the start of onReceive and read by the private helpers, which
	 * take no context or database parameter of their own.
	 */
	SecureMeApplication secureMeApplication = null;
	DbAdapter dataStore = null;
	Context context = null;
	String userNumber = null;
	AppPreferences preferences = null;
	/**
	 * This value comes from the "GroupID" extra and defaults to -1 when extras or the key are
	 * missing. Branches below read the differently cased "GroupId" key on their own.
	 */
	long groupID = -1;
	Bundle extras = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// This can be null when the intent carries no extras. The type check below guards against
		// that, so a bare broadcast does nothing.
		extras = intent.getExtras();

		// The default SharedPreferences store holds the "content" entry removed by several
		// branches and the signup fields read in the verification branch.
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context);

		secureMeApplication = (SecureMeApplication) context
				.getApplicationContext();
		dataStore = DbAdapter.getInstance(context);

		this.context = context;
		this.preferences = AppPreferences.getInstance(context);
		userNumber = preferences.getOngoingShadowMe();
		groupID = extras != null ? extras.getLong("GroupID", -1) : -1;
		// This local shadows the field of the same name for the rest of onReceive. Both come from
		// AppPreferences.getInstance(context).
		AppPreferences preferences = AppPreferences.getInstance(context);
		// Every branch runs inside this try. A missing subtype makes equals or equalsIgnoreCase
		// throw on null, and the catch at the end swallows that exception.
		try {
			if (null != extras && extras.containsKey(typeKey)) {
				String typeId = extras.getString(typeKey);

				// This check stands apart from the else-if chain below. After forwarding, these
				// two types still go through the chain's comparisons, which they only match if a
				// resource string has the same text.
				if (typeId.equals("shadowmeautosuggestion")
						|| typeId
								.equals("shadowmetimetrigger")) {
					ShadowMeNotifier.onNotificationResponse(context, extras);
				}
				// The type and subtype values for this branch come from string resources, so the
				// sender and this receiver must use the same resources.
				if (typeId.equals(context
						.getString(R.string.notify_type_shadowme_Terminate))) {

					String subtypeId = extras.getString(subtypeKey);

					if (subtypeId
							.equals(context
									.getString(R.string.notify_subType_shadowme_Terminate_Yes))) {
						// Yes and No both dismiss the notification and clear the stored "content"
						// entry. Only No also collapses the system dialogs.
						NotificationHelper.dismissNotification(context,
								extras.getInt("NotifId"));
						preference.edit().remove("content").commit();
					} else if (subtypeId
							.equals(context
									.getString(R.string.notify_subType_shadowme_Terminate_No))) {
						NotificationHelper.dismissNotification(context,
								extras.getInt("NotifId"));
						preference.edit().remove("content").commit();
						// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the user
						// sees the result of the tap.
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					}

				}

				/*
				 * Group request acceptance
				 */
				else if (typeId
						.equalsIgnoreCase(context
								.getString(R.string.notify_type_contactGroupTerminate))) {

					String subType = extras.getString(subtypeKey);

					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_rejectedOrUnknown))) {

						// The "gotomaps" label is recorded for the rejectedOrUnknown subtype,
						// which opens the main activity.
						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Group Request Acceptance",
										"gotomaps");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preference.edit().remove("content").commit();

						Intent intent1 = new Intent(context,
								PriorityServicesActivity.class);

						// This passes on the "GroupId" extra under the key "GroupID".
						// Bundle.getLong returns 0 when the extra is absent.
						Bundle bundle = new Bundle();
						bundle.putLong("GroupID",
								extras.getLong("GroupId"));
						intent1.putExtras(bundle);
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
						// receiver's non-Activity context.
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);

					} else if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Group Request Acceptance",
										"Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preference.edit().remove("content").commit();
					}
				}

				/*
				 * Invite user to complete signup
				 */
				else if (typeId
						.equals("verificationcomplete")) {

					String subType = extras.getString(subtypeKey);

					// The login state is read before the subtype check. The signup screen is only
					// launched when the user is not logged in.
					boolean isLoogedIn = preferences.isLoggedIn();

					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_verificationcompleted_AddMember))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Invite User to Complete Signup",
										"Add Member");

						// All four stored values must be present, or no signup screen opens. The
						// notification is dismissed either way.
						String CurrentUserNumber = preference.getString(
								"CurrentUserNumber", null);
						String CurrentCountryCode = preference.getString(
								"CurrentCountryCode",
								null);
						String CreatorExitCodes = preference.getString(
								"CreatorExitCodes",
								null);
						String CreatorName = preference.getString(
								"CreatorName", null);

						if (CurrentUserNumber != null
								&& CurrentCountryCode != null
								&& CreatorExitCodes != null && CreatorName != null) {
							if (!isLoogedIn) {
								Intent completeSignup = new Intent(context,
										SignUpPage.class);
								completeSignup.putExtra("CurrentUserNumber",
										CurrentUserNumber);
								completeSignup
										.putExtra(
												"CurrentCountryCode",
												CurrentCountryCode);
								completeSignup.putExtra(
										"CreatorExitCodes",
										CreatorExitCodes);
								completeSignup
										.putExtra(
												"CreatorName",
												CreatorName);

								completeSignup
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(completeSignup);
							}
						}

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Invite User to Complete Signup",
										"Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						// Each "Later" tap raises this counter by one. Starting from 0, the third
						// tap brings it to 3, and since 3 > 2 the engagement is marked dismissed;
						// the other "Later" counters below follow the same rule.
						preferences
								.setSignupLaterCount(preferences
										.getSignupLaterCount() + 1);
						if (preferences.getSignupLaterCount() > 2) {
							preferences.setSignupEngagementDismissed(true);
						}

					}
				} else if (typeId
						.equals("makeprioritycall")) {
					String subType = extras.getString(subtypeKey);

					// Besides the resource subtype, a literal "Call Now" in any letter case also
					// starts the call.
					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_make_priority_call_free_trial_option_allowed))
							|| subType.equalsIgnoreCase("Call Now")) {

						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "Priority Call", "Try it");

						String number = extras.getString("ContactNumber");
						// The number is normalized with the location2 UtilityManager, a different
						// class from the imported one. The normalized form is used for the name
						// lookup, the app-installed check and KEY_ORIGINAL_NUMBER.
						number = com.zenrivio.lib.location2.UtilityManager.normalizePhoneNumber(context,
								number, null);
						String contactName = DbAdapter.getInstance(context)
								.getMemberName(number);

						Intent priorityCallIntent = new Intent(context,
								PriorityCallProcessingActivity.class);
						Bundle bundle = new Bundle();

						// The contact name is only added when the database knows this number.
						// Otherwise the call screen gets no "contact" entry.
						if (contactName != null) {
							bundle.putString("contact", contactName);
						}
						bundle.putString("KEY_ORIGINAL_NUMBER", number);
						bundle.putString("vertoken", preferences.getVerToken());
						bundle.putInt("PriorityLevel", 1);
						bundle.putString("redialerScreen", "true");
						bundle.putString(
								"message",
								context.getString(R.string.generic_priority_call_content));
						bundle.putBoolean("sendlocation", true);
						bundle.putBoolean("appinstalled", DbAdapter.getInstance(context).isAppInstalled(number));
						priorityCallIntent.putExtras(bundle);
						priorityCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(priorityCallIntent);
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "Priority Call", "Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preferences
								.setPrCallLaterCount(preferences
										.getPrCallLaterCount() + 1);
						if (preferences.getPrCallLaterCount() > 2) {
							preferences.setPrCallEngagementDismissed(true);
						}
					}

				}

				else if (typeId
						.equals("addmemberstodefaultgroups")) {
					// The ActionToPerform extra picks the screen to open by substring, further
					// down in the invite branch.
					String actiontobePerformed = extras
							.getString("ActionToPerform");
					long groupId = extras.getLong("GroupId");
					String subType = extras.getString(subtypeKey);
					// The group name is looked up for every subtype, including Later, but only the
					// members screen uses it.
					String groupName = DbAdapter.getInstance(context)
							.getShadowGroup(groupId).getGroupName();

					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_addMembersToDefaultGroups_invite))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Add Other Members To Default Grpups",
										"Invite");

						// "ShadowMeGroupMembers" does not contain "ShadowMeGroups", so the two
						// checks cannot both match. When neither substring is present, no screen
						// opens but the notification is still dismissed.
						if (actiontobePerformed.contains("ShadowMeGroups")) {
							Intent inviteScreen = new Intent(context,
									ShadowMeGroups.class);
							inviteScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(inviteScreen);
						} else if (actiontobePerformed
								.contains("ShadowMeGroupMembers")) {
							Intent inviteScreen = new Intent(context,
									ShadowMeGroupMembers.class);
							inviteScreen.putExtra("GroupID",
									groupId);
							inviteScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							inviteScreen.putExtra("Creator",
									true);
							inviteScreen.putExtra("GroupName",
									groupName);
							context.startActivity(inviteScreen);
						}
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Add Other Members To Default Grpups",
										"Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preferences
								.setAddMorePeopleLaterCount(preferences
										.getAddMorePeopleLaterCount() + 1);
						if (preferences.getAddMorePeopleLaterCount() > 2) {
							preferences.setAddMorePeopleEngagementDismissed(true);
						}
					}

				}

				else if (typeId
						.equals("locationturnedoff")) {
					String subType = extras.getString(subtypeKey);
					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_locationturnedoff_goToSettings))) {

						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "Device Location Status",
								"Go to Settings");

						// This opens the general system Settings screen, and the user then
						// navigates to the location settings from there.
						Intent goToSettings = new Intent(
								Settings.ACTION_SETTINGS);
						goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(goToSettings);
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "Device Location Status",
								"Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preferences
								.setLocationLaterCount(preferences
										.getLocationLaterCount() + 1);
						if (preferences.getLocationLaterCount() > 2) {
							preferences.setLocationEngagementDismissed(true);
						}

					}

				}

				else if (typeId
						.equals("ShadowMe")) {
					String subType = extras.getString(subtypeKey);
					// Only the subtype "ShadowMe", in any letter case, re-sends invitations. Any
					// other non-null subtype goes to the cancel path below.
					if (subType
							.equalsIgnoreCase("ShadowMe")) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"ShadowMe",
										"Re Invite Shadowers Notification Displayed");

						// A group guid of 0 or less means there is no current session. In that
						// case nothing is re-sent, but the notification is still dismissed.
						long groupId = (AppPreferences.getInstance(context))
								.getCurrentShadowMeGroupGuid();
						if (groupId > 0) {
							Map<String, String> shadowmeTriggers = new HashMap<String, String>();
							shadowmeTriggers = (AppPreferences
									.getInstance(context)).getShadowMeTriggerUrls();

							GroupInfo group = DbAdapter.getInstance(context)
									.getShadowGroup(groupId);
							ArrayList<CircleMember> members = new ArrayList<CircleMember>();
							members = group.getMembers();
							// Each member except the user gets an SMS with the user id put in
							// front of the trigger stored for that exact phone number. Members
							// with no stored trigger get no SMS.
							for (CircleMember member : members) {
								String contactNumber = member.getPhoneNumber();
								if (!contactNumber
										.equalsIgnoreCase(DbAdapter
												.getInstance(context)
												.getMyPhoneNumber())) {
									String shadowmeTrigger = shadowmeTriggers
											.get(contactNumber);
									if (shadowmeTrigger != null) {
										String userId = DbAdapter.getInstance(
												context).getMyUserId();
										shadowmeTrigger = userId
												+ shadowmeTrigger;
										UtilityManager.sendSms(contactNumber,
												shadowmeTrigger);

									}
								}

							}

							JSONObject message = null;
							// After the SMS loop, a contact request for the group is pushed to the
							// group's registration ids, using the request code and channel name
							// shown.
							ShadowMeSession session = new ShadowMeSession(
									context);
							message = MessageBuilder
									.buildContactRequest(
											context,
											DbAdapter.getInstance(context)
													.getMyPhoneNumber(),
											groupId);

							session.sendRequestData(
									message,
									DbAdapter.getInstance(context)
											.getRegistrationIdsCsv(groupId),
									7777,
									"shadowme");

						}
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else {
						AnalyticsHelper
								.trackEvent(context, "#User Engagement",
										"ShadowMe",
										"Shadowers Re Invite Cancelled");
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					}

				} else if (typeId
						.equalsIgnoreCase("ShadowMeTrigger")) {
					String subType = extras.getString(subtypeKey);
					// Terminate sends a "ShadowMeStop" broadcast with TerminateWODialog set to
					// true, through a one-shot PendingIntent. If send throws CanceledException,
					// the outer catch handles it and the notification stays.
					if (subType.equalsIgnoreCase("Terminate")) {
						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "ShadowMe",
								"ShadowMe Terminated");
						Intent i = new Intent();
						i.setAction("ShadowMeStop");
						i.putExtra("TerminateWODialog", true);
						PendingIntent
								.getBroadcast(context, 0, i,
										PendingIntent.FLAG_ONE_SHOT).send();
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					} else {
						AnalyticsHelper.trackEvent(context,
								"#User Engagement", "ShadowMe",
								"ShadowMe Continued");
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					}
				} else if (typeId
						.equalsIgnoreCase("ShadowMeNotif")) {
					String subType = extras.getString(subtypeKey);
					// ShowNotif opens the in-progress screen as the shadowee, with the user's own
					// number as the requester. Other subtypes do nothing and leave the
					// notification in place.
					if (subType.equalsIgnoreCase("ShowNotif")) {
						Intent onGoingShadowMe = new Intent(context,
								ShadowMeInProgressAcitivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("RequesterNumber",
								dataStore.getMyPhoneNumber());
						bundle.putBoolean("isShadowee", true);
						onGoingShadowMe.putExtras(bundle);
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						onGoingShadowMe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(onGoingShadowMe);
					}
				} else if (typeId
						.equalsIgnoreCase("SessionNotif")) {
					String subType = extras.getString(subtypeKey);
					if (subType.equalsIgnoreCase("SessionNotif")) {
						Intent onGoingShadowMe = new Intent(context,
								ShadowMeInProgressAcitivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("RequesterNumber",
								dataStore.getMyPhoneNumber());
						bundle.putBoolean("isShadowee", true);
						onGoingShadowMe.putExtras(bundle);
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						onGoingShadowMe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(onGoingShadowMe);
					}
				} else if (typeId
						.equalsIgnoreCase("ShadowerSideOnGoingNotif")) {
					// This branch opens the same screen as the one above, but from the shadower's
					// side, so isShadowee is set to false.
					String subType = extras.getString(subtypeKey);
					if (subType.equalsIgnoreCase("GoToSession")) {
						Intent onGoingShadowMe = new Intent(context,
								ShadowMeInProgressAcitivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("RequesterNumber",
								dataStore.getMyPhoneNumber());
						bundle.putBoolean("isShadowee", false);
						onGoingShadowMe.putExtras(bundle);
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						onGoingShadowMe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(onGoingShadowMe);
					}
				}

				else if (typeId
						.equalsIgnoreCase(context
								.getString(R.string.notify_type_shadowme_reinviteUserToGroups))) {

					String subtypeId = extras.getString(subtypeKey);

					if (subtypeId
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_shadowme_reinviteUserToGroups_yes))) {
						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Re Invite User To Groups",
										"yes");
						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						context.sendBroadcast(new Intent(
								Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

						// Every contact from getCreatorGroupMembers(false) is contacted. Contacts
						// with the app installed get a gateway message naming their group, and the
						// others get an SMS built by SetupHelper.buildMessage.
						ArrayList<CircleMember> contacts = DbAdapter
								.getInstance(context).getCreatorGroupMembers(
										false);
						for (CircleMember contact : contacts) {
							boolean isAppInstalled = contact.isAppInstalled();
							if (isAppInstalled) {
								String userNo = DbAdapter
										.getInstance(context)
										.getMyPhoneNumber();
								GatewayClient gatewayClient = new GatewayClient(
										context);

								String groupIdToBeSend = Long.toString(contact
										.getGroupId());
								// The JSONObject is created before any put call, so if a put
								// throws, the partly filled message is still submitted below.
								JSONObject msg = null;
								try {
									msg = new JSONObject();
									msg.put("ToCellNo", contact.getPhoneNumber());
									msg.put("CellNo", userNo);
									msg.put("GroupID", groupIdToBeSend);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// submitWithRetry gets the context, the message, the "shadowme"
								// channel and the request code shown.
								gatewayClient
										.submitWithRetry(
												context,
												msg,
												"shadowme",
												3050);
							} else {
								String message = SetupHelper.buildMessage(
										context,
										4);
								UtilityManager.sendSms(contact.getPhoneNumber(), message);
							}

						}

					} else if (subtypeId
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_contactGroupTerminate_later))) {

						AnalyticsHelper
								.trackEvent(
										context,
										"#User Engagement",
										"Re Invite User To Groups",
										"Later");

						NotificationHelper.dismissNotification(context,
								extras.getInt(
										"NotifId"));
						preferences
								.setReinviteLaterCount(preferences
										.getReinviteLaterCount() + 1);
						if (preferences.getReinviteLaterCount() > 2) {
							preferences.setReinviteEngagementDismissed(true);
						}
					}

				} else if (typeId
						.equalsIgnoreCase("shadowmenotification")) {
					String subType = extras.getString(subtypeKey);
					// The notification is dismissed before the subtype is checked, so every
					// subtype, even one that matches neither case, removes it.
					NotificationHelper.dismissNotification(context,
							extras.getInt("NotifId"));

					if (subType
							.equalsIgnoreCase(context
									.getString(R.string.notify_subType_shadowme_ok))) {

						// Accepting marks ShadowMe as active, records the start time for the
						// shadower and resets the screen-on duration to 0. Only then is
						// ShadowMeNotifier told, so it sees the fresh state.
						secureMeApplication.setShadowmeActive(true);

						AppPreferences.getInstance(context).setLongPref(
								"shadowme_started_time_for_shadower",
								System.currentTimeMillis());
						AppPreferences.getInstance(context).setLongPref(
								"shadowsessionscreenONDuration", 0L);
						ShadowMeNotifier.onRequestAccepted(context, extras);

					} else if (subType
							.equalsIgnoreCase("later")) {
						ShadowMeNotifier.onSessionCancelled(context, extras);
					}

					// This check and the analytics step below run for every subtype. A set
					// watchPanicCall flag is logged once and then reset to false.
					if (secureMeApplication.isAppHidden()) {
						ShadowMeDialogs.showWaitDialog(this.context);
					}

					if (AppState.watchPanicCall == true) {
						AnalyticsHelper.trackEvent(this.context,
								"Watch Panic Call", "Shadowme Rejected", "");
						AppState.watchPanicCall = false;
					} else {
						AnalyticsHelper.trackEvent(this.context,
								"#ShadowMe v2", "Shadow Me request rejected",
								"");
					}

				}

				/*
				 * Time based ShadowMe trigger
				 */
				else if (typeId
						.equalsIgnoreCase("ShadowMeTriggerTimeBased")) {
					
					String subType = extras.getString(subtypeKey);
				}

				else if(typeId.equalsIgnoreCase(context.getResources().getString(R.string.response_request_type))){
					Intent onGoingShadowMe = new Intent(context,
							ShadowMeInProgressAcitivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("RequesterNumber",
							dataStore.getMyPhoneNumber());
					bundle.putBoolean("isShadowee", false);
					onGoingShadowMe.putExtras(bundle);
					context.sendBroadcast(new Intent(
							Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					onGoingShadowMe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(onGoingShadowMe);
				}
				
				else if(typeId.equalsIgnoreCase("routedeviationshadoweeprioritycall")){
					// A guid of 0 leaves the group null. The member list is still fetched for that
					// id.
					long groupId = AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid();
					ArrayList<CircleMember> circleMembers = dataStore.getAllGroupMembers(groupId);
					GroupInfo group = null;
					if(groupId != 0){
						group = getGroup(groupId);
					}
					// If Group has two People then make Priority Call , else Call ShadowMeContact List.
					if(circleMembers.size() == 2){
						
						// This relies on CircleMember.equals matching this object, which carries
						// only the creator's number, against the stored creator entry. The call
						// then goes to whichever member is first in the list afterwards.
						CircleMember myInfo = new CircleMember();
						myInfo.setPhoneNumber(group.getCreatorNumber());
						
						circleMembers.remove(myInfo);

						// Place Priority Call
						startPriorityCall(circleMembers.get(0).getPhoneNumber());
						
					}else{
						// Groups of any other size open the contact picker instead, flagged as
						// coming from the ShadowMe priority call.
						Intent contactsListIntent = new Intent(this.context , ContactsListForShadowMe.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("SentFromShadowMePrcall", true);
						contactsListIntent.putExtras(bundle);
						contactsListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.context.startActivity(contactsListIntent);
					}
				} else if(typeId.equalsIgnoreCase("routedeviationshadowerprioritycall")){
					// On the shadower side, the call always goes to the group creator.
					long groupId = AppPreferences.getInstance(context).getCurrentShadowMeGroupGuid();
					GroupInfo group = null;
					if(groupId != 0){
						group = getGroup(groupId);
					}
					startPriorityCall(group.getCreatorNumber());
				}
				
				else if(typeId.equalsIgnoreCase("routedeviationshadoweenotnow")){
					// The stored flag is the string "false" or "true". Setting it to "true" first
					// means a repeated tap sends nothing more. Tasks go to every member only when
					// the user is the group creator.
					if(AppPreferences.getInstance(this.context).getOkay().equalsIgnoreCase("false")){
						AppPreferences.getInstance(this.context).setOkay("true");
						long groupId = AppPreferences.getInstance(this.context).getCurrentShadowMeGroupGuid();
					
						GroupInfo group = null;
						if(groupId != 0){
							group =	getGroup(groupId);
						}
						ArrayList<CircleMember> groupMembers = null;
						
						if(group != null)
							groupMembers = group.getMembers();
						
						if(group.getCreatorNumber().equalsIgnoreCase(DbAdapter.getInstance(context).getMyPhoneNumber())){
							Iterator<CircleMember> it = groupMembers.iterator();
							while(it.hasNext()){
								CircleMember member = it.next();
								sendShadowMeTask(true, member.getPhoneNumber(), group.getCreatorNumber(), DbAdapter
										.getInstance(context).getMyUserId());
							}
						}
					}
					// The fixed id is dismissed whether or not tasks were sent.
					NotificationHelper.dismissNotification(context,
							9019);
				} else if(typeId.equalsIgnoreCase("routedeviationshadowernotnow")){
					
				} else if(typeId.equalsIgnoreCase("routedeviationShadowerIamOkay")){
					AppPreferences.getInstance(this.context).setOkay("true");
					NotificationHelper.dismissNotification(context,
							9019);
					NotificationHelper.dismissNotification(context,
							9018);
					NotificationHelper.dismissNotification(context,
							9020);
				}
				
				else if (typeId.equalsIgnoreCase("AcceptanceNotif")) {

					// The shadowee is the creator of the group named by the "GroupId" extra, and
					// their last stored location is read from the database.
					String subTypeId = extras.getString(subtypeKey);
					long groupId = extras.getLong("GroupId");
					String myNumber = extras
							.getString("MemberAcceptedNumber");
					String shadowee = getGroup(groupId).getCreatorNumber();
					LocationInfo locationInfo = DbAdapter.getInstance(context)
							.getMemberLocation(shadowee);

					// Allowing the share sends the shadowee's location through the gateway when
					// the device is online. NotificationActionCallback receives this receiver and
					// the context. When offline, only a toast is shown.
					if (subTypeId.equalsIgnoreCase(context.getResources()
							.getString(R.string.location_share_allow))) {

						if (UtilityManager.isOnline(context)) {

							GatewayClient gatewayClient = new GatewayClient(
									context);
							gatewayClient.sendLocation(true,
									groupId, shadowee, myNumber, locationInfo,
									new NotificationActionCallback(this,
											context));
						} else {
							ToastHelper
									.showToast(
											context,
											context.getResources()
													.getString(
															R.string.locationnotsent));
						}
					} else if (subTypeId.equalsIgnoreCase(context.getResources()
							.getString(R.string.contact))) {

						// For package name p, the broadcast action is p +
						// ".ShadowMeInProgressAcitivity.StartSessionEnd". The notification is only
						// dismissed when online.
						if (UtilityManager.isOnline(context)) {
							Intent requestContact = new Intent(
									context.getPackageName() + "." 
											+ ShadowMeInProgressAcitivity.class.getSimpleName() 
											+ ".StartSessionEnd");
							context.sendBroadcast(requestContact);
							NotificationHelper.dismissNotification(context,
									extras.getInt(
											"NotifId"));
						} else {
							ToastHelper
									.showToast(
											context,
											context.getResources()
													.getString(
															R.string.locationnotsent));
						}

					}

				}
			}

		} catch (Exception e) {
			// Every exception from the branches ends here: it is printed, and the broadcast
			// finishes without any further action.
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a request with MessageBuilder.buildPriorityCallRequest from the creator number, the
	 * user id, the current group guid from preferences, the target number and a fresh random UUID.
	 * It pushes that request to the target through WebManager, together with a task bundle
	 * carrying the same request code. It reads this.context, so it needs onReceive to have run,
	 * and the empty catch drops any failure.
	 */
	public void sendShadowMeTask(boolean isShadowee, String targetNumber,
			String creatorNumber, String userId) {
		try {
			Bundle bundle = new Bundle();
			bundle.putLong("taskrequestcode", 8889L);
			bundle.putString("taskrequesttype", "shadowme");
			bundle.putString("taskauthcode",
					"YOUR_TASK_AUTH_CODE");
			String requestId = UtilityManager.randomUuid();
			JSONObject shadowMeRequest = MessageBuilder
					.buildPriorityCallRequest(
							creatorNumber,
							userId,
							String.valueOf((AppPreferences.getInstance(this.context)
									.getCurrentShadowMeGroupGuid())), targetNumber, true,
							this.context, requestId);

			// A null request means nothing is pushed.
			if (null != shadowMeRequest) {
				WebManager webManager = new WebManager(this.context);
				webManager.pushMessageToContacts(targetNumber,
						shadowMeRequest.toString(),
						String.valueOf(8889),
						"shadowme", creatorNumber, bundle);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fetches the group from the database and marks it as a shadow group. A null result is
	 * returned unchanged.
	 */
	private GroupInfo getGroup(long groupId) {
		GroupInfo groupInfo = DbAdapter.getInstance(context)
				.getShadowGroup(groupId);
		if (groupInfo != null) {
			groupInfo.setShadowGroup(true);
		}
		return groupInfo;
	}
	
	/**
	 * Builds the same kind of call bundle as the makeprioritycall branch, but with a fixed English
	 * message, and it always sets "contact" even when the name lookup gives null. It needs
	 * dataStore and context, so only call it after onReceive has set them.
	 */
	private void startPriorityCall(String number){
		boolean isAppInstalled = dataStore.isAppInstalled(number);
		String contactName = dataStore.getMemberName(number);
		
		Intent priorityCallActivity = new Intent(context,
				PriorityCallProcessingActivity.class);
		Bundle bundle = new Bundle();

		bundle.putString("contact", contactName);
		bundle.putString("vertoken", AppPreferences
				.getInstance(context).getVerToken());
		bundle.putString("KEY_ORIGINAL_NUMBER", number);

		bundle.putInt("PriorityLevel", 1);
		bundle.putString("redialerScreen", "true");
		bundle.putString(
				"message",
				"It's important, please pick up.");
		bundle.putBoolean("sendlocation", true);
		bundle.putBoolean("appinstalled", isAppInstalled);
		// The analytics label says "from contact list" even though this helper is only called from
		// the route deviation branches.
		AnalyticsHelper.trackEvent(context,"#Priority Call v2",
				"Priority Call Initiated v2",
				"from contact list");
		
		priorityCallActivity.putExtras(bundle);
		priorityCallActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(priorityCallActivity);
	}

}
