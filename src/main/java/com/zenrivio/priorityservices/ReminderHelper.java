package com.zenrivio.priorityservices;

import android.content.Context;
import android.os.Bundle;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.gcm.NotificationHelper;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroupMembers;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Creating an instance runs all reminder checks at once, in the constructor.
 */
public class ReminderHelper {

	public ReminderHelper(Context context) {
		checkReminders(context);
	}

	//Checks the reminder conditions and posts appropriate notifications
	private void checkReminders(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		DbAdapter dbAdapter = DbAdapter.getInstance(context);
		
		//Flag to identify if user is logged in
		boolean isLoggedInMode = appPreferences.isLoggedIn();
		
		// Increment the general reminder count
		int locationOffPercentTrigger = 15;
		// The counter grows by one on every run. The engagement checks below run only when it is a
		// multiple of 7.
		int generalEngagementCount = appPreferences.getGeneralEngagementCounter();
		generalEngagementCount += 1;
		appPreferences.setGeneralEngagementCounter(generalEngagementCount);

		//Calculate the ratio of confirmed/pending buddies
		ArrayList<CircleMember> buddyConfirmedList = dbAdapter.getMyGroupMembers(true);
		ArrayList<CircleMember> buddyUnconfirmedList = dbAdapter.getMyGroupMembers(false);
		int buddyConfirmedCount = buddyConfirmedList.size();
		int buddyUnconfirmedCount = buddyUnconfirmedList.size();

		int locationSvcGroupPercentage = 10;
                int ratioConfirmedUnconfirmed = 0;
		if (buddyUnconfirmedCount != 0) {
                    // Integer result, e.g. 3 confirmed and 2 unconfirmed give 10*3/2 = 15, which
                    // meets the trigger of 15. With no unconfirmed buddies it stays 0, but the
                    // check below passes on the count alone.
                    ratioConfirmedUnconfirmed = locationSvcGroupPercentage
                        * buddyConfirmedCount / buddyUnconfirmedCount;
                }

		//Turn On Location if following conditions are met
		//1. Location is turned off and app reminder condition is turned on
		//2. User is logged in and if pending buddy count is zero or ratio of confirmed buddies is greater than or equal to location on trigger
		//3. Location reminder dismissal flag is not set
		if (!UtilityManager.isLocationOn(context)
				&& appPreferences.isAppReminders()
				&& isLoggedInMode
				&& (((buddyUnconfirmedCount == 0 || ratioConfirmedUnconfirmed >= locationOffPercentTrigger))
						&& !appPreferences.isLocationEngagementDismissed())) {

			NotificationHelper.postNotification(
					context,
					dbAdapter.getMyPhoneNumber(),
					context.getString(R.string.app_name),
					context.getString(R.string.location_turn_on_engagement_summary),
					context.getString(R.string.turn_on_location_title),
					context.getString(R.string.cancel_title),
					"locationturnedoff",
					context.getString(R.string.turn_on_location_title),
					0l, "", new Bundle());

		}

		//Check the engagement conditions on every 7th run
		if(appPreferences.getGeneralEngagementCounter()%7 == 0) {
		// The state rotates 1 → 2 → 3 → 1, with -1 treated like 1. Each case advances the state
		// before testing, so a case that posts nothing lets the next one try. Four attempts give
		// every state a turn. An unknown state posts nothing on all four attempts.
		int attempt = 0;
		while(attempt<4) {
			//Identify the user engagement state
			int userEngagedPreference = appPreferences.getUserEngagement();
			switch(userEngagedPreference) {
			case 1:
			case -1: 
				int numberVerifiedPreference = appPreferences.getNumberValidated();
				
				//Set the next engagement preference as 2
				appPreferences.setUserEngagement(2);
				//If the user is not logged in and the number verified flag is set and
				//the dismiss flag is not set then send the notification
				if(!isLoggedInMode
						&& (numberVerifiedPreference == 1)
						&& !appPreferences.isPrCallEngagementDismissedFlag()) {

					NotificationHelper.postNotification(context,
							dbAdapter.getMyPhoneNumber(),
							context.getString(R.string.app_name),
							context.getString(R.string.number_verification_success_summary),
							context.getString(R.string.tour_string),
							context.getString(R.string.not_now_title),
							"verificationcomplete",
							context.getString(R.string.tour_string), 0l,
							SignUpPage.class.getName(), new Bundle());

					// Posting ends the run. The state has already moved on to 2.
					return;
				}
				break;
			//If the user is logged in then check for the other buddies information	
			case 2:
				//Set the next engagement preference as 3
				appPreferences.setUserEngagement(3);
				/**
				 * Identify the "OTHER BUDDIES" group members list for a logged in user
				 */
				ArrayList<CircleMember> otherBuddies = dbAdapter
						.getCreatorGroupMembers(false);

				if (otherBuddies != null && otherBuddies.size() > 0
						&& isLoggedInMode) {

					otherBuddies = DbAdapter.getInstance(context).getCreatorGroupMembers(
							false);
					List<String> otherBuddiesList = new ArrayList<String>();
					CircleMember otherMember = null;
					String groupNamesTobeDisplayedInNotification = new String();

					for (Iterator<CircleMember> iterator = otherBuddies.iterator(); iterator
							.hasNext();) {
						otherMember = iterator.next();
						long groupID = otherMember.getGroupId();
						GroupInfo otherGroup = DbAdapter.getInstance(context).getShadowGroup(
								groupID);
						String groupNotification = otherGroup.getGroupName();
						otherBuddiesList.add(groupNotification);
					}

					// A HashSet removes repeated group names, so each group is listed once.
					// Insertion order is not kept.
					Set<String> duplicateRemovedOtherBuddiesList = new HashSet<String>();
					duplicateRemovedOtherBuddiesList.addAll(otherBuddiesList);

					otherBuddiesList.clear();
					otherBuddiesList.addAll(duplicateRemovedOtherBuddiesList);

					Iterator<String> iterator = otherBuddiesList.iterator();
					while (iterator.hasNext()) {
						groupNamesTobeDisplayedInNotification += iterator.next() + ",";
					}
					// Drops the trailing comma, e.g. "Work,Home," becomes "Work,Home". At least
					// one name exists because otherBuddies is non-empty.
					groupNamesTobeDisplayedInNotification = groupNamesTobeDisplayedInNotification
							.substring(
									0,
									groupNamesTobeDisplayedInNotification.length() - 1);
					String userNumber = DbAdapter.getInstance(context).getMyPhoneNumber();
					String title = context.getString(R.string.app_name);
					String content = context.getString(R.string.other_buddies_text)
							+ " " + groupNamesTobeDisplayedInNotification + " group "
							+ context.getString(R.string.invite_to_shadowme_summary);
					String actionTrigger = context.getString(R.string.invite_all_title);
					String closeTrigger = context.getString(R.string.cancel_title);
					String categoryTag = context
							.getString(R.string.notification_invite_category);
					String contentText = context.getString(R.string.invite_all_content);

					/**
					 * Notify only if these groups were not notified before and
					 * the notification was not dismissed
					 */
					if (!appPreferences.getReinviteEngagementNotifContent()
							.equalsIgnoreCase(groupNamesTobeDisplayedInNotification)
							&& !appPreferences
									.isReinviteEngagementDismissed()) {

						NotificationHelper.postNotification(context, userNumber, title,
										content, actionTrigger, closeTrigger,
										categoryTag, contentText, null, ShadowMeGroups.class.getName(),new Bundle());
						// Storing the text prevents a repeat notification for the same group set.
						appPreferences.setReinviteEngagementNotifContent(groupNamesTobeDisplayedInNotification);
					}
					// Returns even when nothing was posted, so state 3 is not tried in this run.
					return;
				}
				break;

				
			case 3:
				//Set the next engagement preference as 1
				appPreferences.setUserEngagement(1);
				/**
				 * Groups with pending members
				 */
				ArrayList<Long> groupsWithPendingMembers = dbAdapter
						.getPendingGroupGuids();

				String groupNamesAdd = "";
				Iterator<Long> groupWithPendingMembersIterator;
				// More than one pending group gets a combined notification. Exactly one gets a
				// notification that carries that group's GUID.
				if (groupsWithPendingMembers != null
						&& groupsWithPendingMembers.size() > 1 && isLoggedInMode) {
					groupWithPendingMembersIterator = groupsWithPendingMembers
							.iterator();
					GroupInfo groupWithPendingMembers = null;
					while (groupWithPendingMembersIterator.hasNext()) {
						groupWithPendingMembers = dbAdapter.getShadowGroup(groupWithPendingMembersIterator
								.next());
						groupNamesAdd += groupWithPendingMembers
								.getGroupName() + ",";
					}

					groupNamesAdd = groupNamesAdd.substring(0,
							groupNamesAdd.length() - 1);
					/**
					 * Check whether add other members to default group
					 * notification dismissal flag is On or Off
					 */
					if (appPreferences
							.isAddMorePeopleEngagementDismissed()) {
						// A dismissed flag ends the run without trying the other states.
						return;
					}

					NotificationHelper
							.postNotification(
									context,
									dbAdapter.getMyPhoneNumber(),
									context.getString(R.string.app_name),
									context.getString(R.string.add_to_multiple_groups_text)
											+ " "
											+ groupNamesAdd
											+ ". "
											+ context.getString(R.string.add_members_title),
									context.getString(R.string.add_members_action_trigger_title),
									context.getString(R.string.not_now_title),
									"addmemberstodefaultgroups",
									context.getString(R.string.add_members_action_trigger_title),
									0l, ShadowMeGroups.class.getName(), new Bundle());
					return;
				} else if (groupsWithPendingMembers != null
						&& groupsWithPendingMembers.size() == 1 && isLoggedInMode) {

					GroupInfo pendingMembAddedGroups = dbAdapter.getShadowGroup(groupsWithPendingMembers.get(0));
					if (appPreferences
							.isAddMorePeopleEngagementDismissed()) {
						return;
					} else {
						NotificationHelper
								.postNotification(
										context,
										dbAdapter.getMyPhoneNumber(),
										context.getString(R.string.app_name),
										context.getString(R.string.add_to_single_group_text)
												+ " "
												+ pendingMembAddedGroups.getGroupName()
												+ ". "
												+ context.getString(R.string.add_members_title),
										context.getString(R.string.add_members_action_trigger_title),
										context.getString(R.string.not_now_title),
										"addmemberstodefaultgroups",
										context.getString(R.string.add_members_action_trigger_title),
										groupsWithPendingMembers.get(0),
										ShadowMeGroupMembers.class.getName(),
										new Bundle());
					}
					return;
				}
			// State 3 with no pending groups falls through to here and the loop continues.
			default:
				break;
			}

			++attempt;
		}

		}
	}
}
