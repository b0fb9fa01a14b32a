package com.zenrivio.priorityservices.shadowme;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.quasarix.commonutility.util.AppState;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.priorityservices.InviteDialog;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShadowMe session controller
 * 
 */
public class ShadowMeSession {
	/**
	 * Fields are package-private so the listener and receiver classes in this package can read and
	 * change them. dialog holds the dialog from the last showRequestDialog call.
	 */
	SecureMeApplication app = null;
	String activeNumber = null;
	AppPreferences prefs = null;
	ChatMessageUploader notifier = null;
	DbAdapter dataStore = null;
	Context context = null;
	InviteDialog dialog = null;
	public BroadcastReceiver dismissReceiver = new DismissDialogReceiver(this);

	/**
	 * <code>ShadowMeSession</code> constructor
	 * 
	 * @param context
	 *            Context of caller
	 */
	public ShadowMeSession(Context context) {
		this.context = context;
		app = ((SecureMeApplication) this.context.getApplicationContext());
		prefs = AppPreferences.getInstance(this.context);
		// Read once here. Later changes to the ongoing-session pref are not seen by this instance,
		// and RejectClickListener relies on this snapshot.
		activeNumber = prefs.getOngoingShadowMe();
		notifier = new ChatMessageUploader(this.context);
		dataStore = DbAdapter.getInstance(this.context);
		IntentFilter intentToFilter = new IntentFilter();
		intentToFilter.addAction("shadowme.dissmiss.dialog");
		// Only in-process broadcasts reach this receiver. The action string must match the
		// sender's spelling exactly.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(dismissReceiver, intentToFilter);
	}

	/**
	 * Show ShadowMe request dialog
	 * 
	 * @param context
	 *            Context of caller used to create the dialog.
	 * @param senderNumber
	 *            Number of sender
	 * @param senderName
	 *            Sender name
	 * @param isShadowee
	 *            Current device is a shadowee (otherwise shadower).
	 * @param groupId
	 *            GroupId of the Shadowme group
	 * @param isMessageDialog
	 *            Show as message dialog
	 * @param notifId
	 *            Notification id, or -1 if there is none
	 */
	public void showRequestDialog(Context context, String senderNumber,
			String senderName, boolean isShadowee, long groupId,
			boolean isMessageDialog, long notifId, ArrayList<CircleMember> members, String shadowMeMessage) {
		// Both the accept and the reject listener set this back to false when tapped.
		app.setUserSignedUp(true);
		String title = context.getResources().getString(
				R.string.shadowme_request_title_shadowme);
		String message = context.getResources().getString(
				R.string.shadowme_request_message);
		dialog = new InviteDialog(context, senderName, isShadowee, title,
				message, isMessageDialog, false, null);
		// The Back key is consumed for both roles, but it dismisses the dialog only on the
		// shadowee side.
		dialog.setOnKeyListener(new BackKeyDismissListener(this, isShadowee));
		AcceptClickListener acceptListener = new AcceptClickListener(this, isShadowee, context, groupId, senderNumber, notifId, senderName, members,
				shadowMeMessage, isMessageDialog);
		RejectClickListener rejectListener = new RejectClickListener(this, notifId, context, groupId);
		dialog.setPositiveClickListener(acceptListener);
		dialog.setNegativeClickListener(rejectListener);
		dialog.show();
	}

	/**
	 * Send ShadowMe request data to the gateway.
	 * 
	 * 
	 * @param shadowMeData
	 *            Data set to be sent
	 * @param recipientNumer
	 *            Number of recipient
	 * @param groupId
	 *            GroupId of current shadow me sesssion
	 */
	public void sendRequestData(JSONObject shadowMeData, String recipientNumer,
			int groupId, String recipientName) {
		GatewayClient gatewayClient = new GatewayClient(context);
		gatewayClient.sendWithBundle(shadowMeData.toString(), recipientNumer,
				dataStore.getMyPhoneNumber(), String.valueOf(groupId),
				recipientName, null);
	}

	/**
	 * Sends the group update
	 * 
	 * @param context
	 *            Context
	 * @param groupId
	 *            Group Id
	 * @param groupMembers
	 *            Group members
	 * @param listener
	 *            Message listener
	 */
	public void sendGroupUpdate(Context context, long groupId,
			ArrayList<CircleMember> groupMembers, MessageListener listener) {
		// A group id of zero or less skips both the member SMS and the group fetch.
		if (groupId <= 0) {
			return;
		}
		// A null member list skips the SMS step but the group is still fetched.
		if (groupMembers != null) {
			notifyGroupMembers(context, groupId, groupMembers);
		}
		new GatewayClient(this.context).fetchById(groupId, listener);
	}

	/**
	 * Sends an remote request acceptance update. Should be done from shadower
	 * when a request become accepted
	 * 
	 * @param accepted
	 *            Request accepted
	 */
	public void sendAcceptance(boolean accepted) {
		// A NullPointerException from prefs, the store or the client is only printed, so a failed
		// send is silent.
		try {
			// The group id is read from prefs, so it must already be stored before this is called.
			long groupId = prefs.getCurrentShadowMeGroupGuid();
			GatewayClient gatewayClient = new GatewayClient(context);
			FileLogger.logEvent(context, "ShadowMeDialog",
					"Sending Acceptence for Gid: " + groupId + " CellNo:"
							+ dataStore.getMyPhoneNumber() + " Status:"
							+ accepted);
			gatewayClient.requestUpdate(dataStore.getMyPhoneNumber(), groupId,
					accepted);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send the rejection for ShadowMe request, which has been received earlier.
	 */
	public void sendRejection(long groupId) {
		try {
			new GatewayClient(context).updateLocationSettings(groupId, prefs.getKeyContactNo(), new ClearSessionCallback(this));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Perform actions needed when a ShadowMe request has been accepted.
	 */
	public void acceptRequest(Context context, long groupId, String senderNumber,  long notifId, String senderName, ArrayList<CircleMember> members, String shadowMeMessage) {
		// The old session is cleared before the new one is stored. Otherwise the previous group
		// would still be recorded as current.
		ShadowMeNotifier.resetSessionState(context);
		new GatewayClient(context).refreshGeoFences(groupId);
		if(notifId != -1){
			new NotificationRepository(context).updateNotificationStatus(notifId, true);
		}
		String currentRequest = prefs.getOngoingShadowMe();
		// If an earlier session is recorded, the old group gets either a group update or a
		// rejection, depending on whether the requester matches.
		if (currentRequest != null && !currentRequest.equalsIgnoreCase("")) {
			prefs.setOngoingShadowMe(null);
			prefs.setCurrentShadowMeGroupGuid(-1);
			prefs.setDestinationEntered(false);
			Map<String, String> shadowmeTriggerURL = new HashMap<String, String>();
			shadowmeTriggerURL = prefs.getShadowMeTriggerUrls();
			// The emptied map is written back, so the stored trigger URLs are removed, not just
			// this copy.
			shadowmeTriggerURL.clear();
			prefs.setShadowMeTriggerUrls(shadowmeTriggerURL);
			if (ResponseParser.isRequesterMatch(this.context)) {
				sendGroupUpdate(context,  ResponseParser.getGroupId(this.context), null, new AcceptFlowCallback(this));
			} else {
				sendRejection(ResponseParser.getGroupId(this.context));
			}
		}
		
		String buddyName = (dataStore.getMemberName(senderNumber));
		JSONObject response = new JSONObject();
		// On JsonException the partly filled message is still stored as the ongoing session.
		try {
					
		response.put("requestername",buddyName);
		response.put("requesternumber",senderNumber);
		response.put("groupID",groupId);
		// isShadower true with shadowMeState 0 records this device as the shadower of a new
		// session.
		response.put("isShadower", true);
		response.put("shadowMeState", 0);
		} catch(JSONException e){
			e.printStackTrace();
		}
		prefs.setOngoingShadowMe(response.toString());
		prefs.setCurrentShadowMeGroupGuid(groupId);
		DbAdapter.getInstance(context).setGroupConfirmed(groupId,true);
		// This must come after setCurrentShadowMeGroupGuid, because sendAcceptance reads the group
		// id from prefs.
		sendAcceptance(true);
		app.setShadowmeActive(true);
		Bundle bundle = new Bundle();
		bundle.putString("RequesterNumber", senderNumber);
		bundle.putBoolean("ShadowMeAcceptance", true);
		bundle.putBoolean("isShadowee", false);
		Intent sendLocationIntent = new Intent(context, ShadowMeInProgressAcitivity.class);
		// SINGLE_TOP reuses the progress screen if it is already on top instead of stacking a
		// second one.
		sendLocationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		sendLocationIntent.putExtras(bundle);
		context.startActivity(sendLocationIntent);
		app.setShadowmeActive(true);
		// The number stands in for an unknown name in the notification title.
		if(buddyName == null || buddyName.equalsIgnoreCase("")){
			buddyName = senderNumber;
		}
		String title; 
		String message;
		// Either SOS flag switches to emergency wording, and AcceptClickListener sets the receiver
		// flag from isIdFlagged.
		if (prefs.isSosInitiatedReceiver() || prefs.isSosInitiatedSender()) {
			title = buddyName + " " + context.getString(R.string.is_in_an_emergency);
			message = context.getString(R.string.stay_safe);
		} else {
			title = context.getString(R.string.confirmation) + " "
					+ buddyName;
			message = context.getString(R.string.you_are_now_protected);
		}
		// With request code 0 and flags 0, an equal existing PendingIntent is returned as is and
		// its old extras are kept.
		ShadowMeNotifications.showShadowMeNotification(buddyName, senderNumber,
				title, message, context, 0, PendingIntent.getActivity(
						context, 0, sendLocationIntent, 0), "shadowmeresponse",-1,true);
		// watchPanicCall is one-shot: it labels only the next accept or reject and is then
		// cleared.
		if(AppState.watchPanicCall){
			AnalyticsHelper.trackEvent(context, "Watch Panic Call", "Shadowme Accepted", "");
			AppState.watchPanicCall = false;
		}else{
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadow Me request accepted", "");
		}
	}
	
	/**
	 * Send a message to the other group members
	 * 
	 * @param context
	 *            Application context
	 * @param groupId
	 *            Group ID
	 * @param groupMembers
	 *            Group members to notify.
	 */
	private void notifyGroupMembers(Context context, long groupId, ArrayList<CircleMember> groupMembers) {
		//fetch trigger urls
		Map<String, String> shadowmeTriggerURL = new HashMap<String, String>();
		shadowmeTriggerURL = prefs.getShadowMeTriggerUrls();
		//remove current user from group
		CircleMember member2 = new CircleMember();
		member2.setNumber(AppPreferences.getInstance(context).getKeyContactNo());
		// This removes the current user from the caller's own list, so the caller sees the list
		// shortened.
		groupMembers.remove(member2);
		//create message
		for (CircleMember member : groupMembers) {

			String userId = LocationUtilityManager.getAddressFromStoredLocation(context);
			String message =dataStore.getMyUserId()+context.getResources().getString(R.string.sms_templt_with)+userId+context.getResources().getString(R.string.sms_templt_please)+this.context.getResources().getString(R.string.shadowme_sent)+context.getResources().getString(2131100295)+context.getResources().getString(R.string.websitealert)+".";
					
					
			
					// fetch creator of this group to avoid sending message to the
				// creator
				String creatorNumber = dataStore.getCreatorNo(groupId);
				// SMS goes only to registered, non-pending members with a stored trigger URL, and
				// never to the creator. If no creator is found, nobody gets one.
				if (creatorNumber != null
						&& !creatorNumber.equals(member.getNumber())
						&& member.isRegistered() && !member.isPending()
						&& shadowmeTriggerURL.get(member.getNumber()) != null) {
					// then send the message
					UtilityManager.sendSms(member.getNumber(), message);
				}

		}

	}

}
