package com.zenrivio.json;

import b.b.b_2;
import b.b.c;
import b.b.d;

import com.google.gson.Gson;
import com.zenrivio.datamodels.CheckInReceiver;
import com.zenrivio.datamodels.CheckInReq;
import com.zenrivio.datamodels.CheckInResponse;
import com.zenrivio.datamodels.ContactInfo;
import com.zenrivio.datamodels.ContactsQuery;
import com.zenrivio.datamodels.ContactsQueryResp;
import com.zenrivio.datamodels.Group;
import com.zenrivio.datamodels.GroupInfoQuery;
import com.zenrivio.datamodels.GroupInfoQueryResp;
import com.zenrivio.datamodels.GroupInviteNotification;
import com.zenrivio.datamodels.GroupNotification;
import com.zenrivio.datamodels.IncomingSosMessage;
import com.zenrivio.datamodels.LocateUserQuery;
import com.zenrivio.datamodels.LocateUserResponse;
import com.zenrivio.datamodels.MissedPriorityCallInfo;
import com.zenrivio.datamodels.PlacesNotifInfo;
import com.zenrivio.datamodels.PriorityCallActionData;
import com.zenrivio.datamodels.PriorityCallInitiateInfo;
import com.zenrivio.datamodels.PriorityCallNotifInfo;
import com.zenrivio.datamodels.SOSInitiatation;
import com.zenrivio.datamodels.ShadowMeNotifWithAction;
import com.zenrivio.datamodels.ShadowMeNotifWithoutAction;
import com.zenrivio.datamodels.ShadowMeQueryInfo;
import com.zenrivio.datamodels.ShadowMeRequestFromWatch;
import com.zenrivio.datamodels.ShadowMeResInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.datamodels.SosInitiationResponse;
import com.zenrivio.datamodels.StopSosAlarm;
import com.zenrivio.gcconstants.JsonKeyConstants;
import com.zenrivio.message.WatchMessage;

import java.util.List;

/**
 * Turns a WatchMessage into a d keyed by JsonKeyConstants.KEY_MESSAGE and KEY_DATA. Its path picks
 * the builder, and each builder reads only the payload type that path implies.
 */
public class MessagePayloadBuilder {

    // Text of the most recent check-in message that was built
    static String lastMessageText;

	/**
	 * Only c is caught here. A null path, a null payload or payload data of the wrong type throws
	 * NullPointerException or ClassCastException out of this method.
	 */
	public static d buildPayload(WatchMessage watchMessage){
		d jsonMessage = new d();
		try {
			// The path is stored before any builder runs. If a builder throws c, the returned d
			// still holds KEY_MESSAGE but has no KEY_DATA.
			jsonMessage.a(JsonKeyConstants.KEY_MESSAGE, watchMessage.getPath());

			String path = watchMessage.getPath();

			// Each branch compares the whole path, ignoring case, so no path can match two
			// branches and their order does not matter. A null path fails here with
			// NullPointerException.
			if (path.equalsIgnoreCase("pcall incoming")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildPriorityCallIncoming(watchMessage));
			} else if(path.equalsIgnoreCase("pcall accept/reject") ||
					  path.equalsIgnoreCase("pcall end")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildPriorityCallAction(watchMessage));
			} else if(path.equalsIgnoreCase("pcall ongoing")) {
				// "pcall ongoing" shares buildPriorityCallAction with accept/reject and end, so
				// its payload data must also be PriorityCallActionData.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildPriorityCallAction(watchMessage));
			} else if(path.equalsIgnoreCase("pcall missed")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildMissedPriorityCall(watchMessage));
			} else if(path.equalsIgnoreCase("pcall start")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildPriorityCallInitiate(watchMessage));
			} else if(path.equalsIgnoreCase("query contacts")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildContactsQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse contacts")
					|| path.equalsIgnoreCase("qresponse SOSContact")) {
				// Both response paths use one builder. Only the query type carried in the payload
				// tells them apart in the output.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildContactsQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("ChatInfo")) {
				// ChatInfo and geofence payloads are both read as PlacesNotifInfo.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildChatInfo(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme notify")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeNotify(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme session state")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeSessionState(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeAction(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme action")
					|| path.equalsIgnoreCase("shadowme action watch")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeWatchRequest(watchMessage));
			} else if(path.equalsIgnoreCase("query shadowme")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse shadowme")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("query locate")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildLocateQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse locate")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildLocateResponse(watchMessage));
			}else if(path.equalsIgnoreCase("shadowme response info")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeResponseInfo(watchMessage));
			}
			else if(path.equalsIgnoreCase("checkIn")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildCheckIn(watchMessage));
			}else if(path.equalsIgnoreCase("checkInRes")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildCheckInResponse(watchMessage));
			}else if(path.equalsIgnoreCase("checkInReCeiver")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildCheckInReceiver(watchMessage));
			} else if(path.equalsIgnoreCase("query groups")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGroupInfoQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse groups")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGroupInfoQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("group")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGroupInvite(watchMessage));
			} else if(path.equalsIgnoreCase("group accept/reject")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGroupAcceptReject(watchMessage));
			}else if(path.equalsIgnoreCase("group notify")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGroupNotify(watchMessage));
			} else if(path.equalsIgnoreCase("geofence") ||
					  path.equalsIgnoreCase("geofence notify")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildGeofenceNotify(watchMessage));
			} else if(path.equalsIgnoreCase("sosInitiation")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildSosInitiation(watchMessage));
			} else if(path.equalsIgnoreCase("sosInitiationRes")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildSosInitiationResponse(watchMessage));
			} else if(path.equalsIgnoreCase("sosIncomingMessage")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildSosIncomingMessage(watchMessage));
			}  else if(path.equalsIgnoreCase("sosIncomingCall")) {
				// Incoming SOS calls reuse the message builder, so their payload data must be
				// IncomingSosMessage.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildSosIncomingMessage(watchMessage));
			} else if(path.equalsIgnoreCase("shadowMeTerminatedFromWatch")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildShadowMeTermination(watchMessage));
			} else if (path.equalsIgnoreCase("sosStopAlarm")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, buildSosStopAlarm(watchMessage));
			} else if (path.equalsIgnoreCase("gc-mps-activate")) {
				// The payload is not read for this path or the next; KEY_DATA just repeats the
				// path text.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, "gc-mps-activate");
			} else if (path.equalsIgnoreCase("gc-mps-deactivate")) {
				jsonMessage.a(JsonKeyConstants.KEY_DATA, "gc-mps-deactivate");
			} else if (path.equalsIgnoreCase("query SOSContact")) {
				// The payload is not read here either; KEY_DATA is the fixed text "sos".
				jsonMessage.a(JsonKeyConstants.KEY_DATA, "sos");
			}
			else{
				// Paths with no branch still get a KEY_DATA entry, holding d.a.
				jsonMessage.a(JsonKeyConstants.KEY_DATA, d.a);
			}

		} catch (c e) {
			// A caught c is only printed, and the partly filled d is still returned to the caller.
			e.printStackTrace();
		}
		return jsonMessage;
	}

	/**
	 * As in every builder below, the cast must match the path. A null payload data value passes
	 * the cast and then throws NullPointerException on the first getter.
	 */
	private static d buildPriorityCallIncoming(WatchMessage watchMessage)throws c {
		PriorityCallNotifInfo notificationInfo = (PriorityCallNotifInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_SOS, notificationInfo.isSos());
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, notificationInfo.getAction());
		jsonMessage.a(JsonKeyConstants.KEY_CALL_ID, notificationInfo.getCallId());
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, notificationInfo.getTimestamp());
		jsonMessage.a(JsonKeyConstants.KEY_ADDRESS, notificationInfo.getAddress());
		jsonMessage.a(JsonKeyConstants.KEY_PRIORITY_LEVEL, notificationInfo.getPriorityLevel());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, notificationInfo.getContent());
		jsonMessage.a(JsonKeyConstants.KEY_CALLER_NUMBER, notificationInfo.getCallerNumber());
		jsonMessage.a(JsonKeyConstants.KEY_CALLER_NAME, notificationInfo.getCallerName());

		return jsonMessage;
	}

	private static d buildPriorityCallAction(WatchMessage watchMessage)throws c {
		PriorityCallActionData actionMessage = (PriorityCallActionData) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_CALL_ID, actionMessage.getCallId());
		jsonMessage.a(JsonKeyConstants.KEY_PCALLNUMBER, actionMessage.getCallerNumber());
		jsonMessage.a(JsonKeyConstants.KEY_PCALLNAME, actionMessage.getCallerName());
		jsonMessage.a(JsonKeyConstants.KEY_PCALL_IS_CANNED_MSG, actionMessage.isCannedMessage());
		jsonMessage.a(JsonKeyConstants.KEY_PCALL_CANNED_MSG, actionMessage.getCannedMessage());

		return jsonMessage;
	}

	private static d buildMissedPriorityCall(WatchMessage watchMessage)throws c {
		MissedPriorityCallInfo missedCallInfo = (MissedPriorityCallInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, missedCallInfo.getTimestamp());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, missedCallInfo.getContent());
		jsonMessage.a(JsonKeyConstants.KEY_ISMISSDCALL, missedCallInfo.getIsMissedCall());
		jsonMessage.a("address", missedCallInfo.getAddress());
		jsonMessage.a(JsonKeyConstants.KEY_TICKERTEXT, missedCallInfo.getTickerText());
		jsonMessage.a(JsonKeyConstants.KEY_LAT, missedCallInfo.getLatitude());
		jsonMessage.a(JsonKeyConstants.KEY_LONG, missedCallInfo.getLongitude());
		jsonMessage.a(JsonKeyConstants.KEY_PCALLNUMBER, missedCallInfo.getCallerNumber());
		jsonMessage.a(JsonKeyConstants.KEY_PCALLNAME, missedCallInfo.getCallerName());

		return jsonMessage;
	}

	private static d buildPriorityCallInitiate(WatchMessage watchMessage)throws c {
		PriorityCallInitiateInfo initiateInfo = (PriorityCallInitiateInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_CALLER_NUMBER, initiateInfo.getCallerNumber());
		jsonMessage.a(JsonKeyConstants.KEY_CALLER_NAME, initiateInfo.getCallerName());
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, initiateInfo.getAction());

		return jsonMessage;
	}

	private static d buildContactsQuery(WatchMessage watchMessage)throws c {
		ContactsQuery contactsQuery = (ContactsQuery) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("isAppKeyPress", contactsQuery.isAppKeyPressDone());
		jsonMessage.a("ver", contactsQuery.getVersion());
		jsonMessage.a(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE, contactsQuery.getCustom1ContactType());
		return jsonMessage;
	}

	private static d buildGroupInvite(WatchMessage watchMessage)throws c {
		GroupInviteNotification inviteInfo = (GroupInviteNotification) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		// The action is fixed to "invite" and is not taken from the payload.
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, "invite");
		jsonMessage.a("GroupName", inviteInfo.getGroupInfo().getGroupName());
		jsonMessage.a("GroupID", inviteInfo.getGroupInfo().getGroupId());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, inviteInfo.getGroupInfo().getText());
		// Members is stored as Gson JSON text. buildGroupInfoQueryResponse and
		// buildShadowMeQueryResponse wrap that kind of text in b_2 instead.
		jsonMessage.a("Members", new Gson().toJson(inviteInfo.getMembers()));

		return jsonMessage;
	}

	private static d buildGroupNotify(WatchMessage watchMessage)throws c {
		GroupNotification inviteInfo = (GroupNotification) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		// The action is fixed to "notify", whatever the payload holds.
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, "notify");
		jsonMessage.a("GroupName", inviteInfo.getGroupName());
		jsonMessage.a("GroupID", inviteInfo.getGroupId());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, inviteInfo.getText());
		// "vibrate" is the String "false", not a boolean, so readers of this key see text.
		jsonMessage.a("vibrate", "false");

		return jsonMessage;
	}

	private static d buildGroupAcceptReject(WatchMessage watchMessage)throws c {
		GroupNotification inviteInfo = (GroupNotification) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", inviteInfo.getGroupId());

		return jsonMessage;
	}

	private static d buildChatInfo(WatchMessage watchMessage)throws c {
		PlacesNotifInfo chatInfo = (PlacesNotifInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, chatInfo.getTimestamp());
		jsonMessage.a("cellNo", chatInfo.getCellNumber());
		jsonMessage.a("chattype", chatInfo.getChatType());
		jsonMessage.a("chattext", chatInfo.getChatText());
		jsonMessage.a("GroupID", chatInfo.getGroupId());
		jsonMessage.a("name", chatInfo.getName());
		// location is stored as Gson JSON text of the location object; a null location becomes the
		// text "null".
		jsonMessage.a("location", new Gson().toJson(chatInfo.getLocation()));

		return jsonMessage;
	}

	private static d buildShadowMeNotify(WatchMessage watchMessage)throws c {
		ShadowMeNotifWithAction shadowMeInfo = (ShadowMeNotifWithAction) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		// The timestamp is the time this payload was built, not a time carried in
		// ShadowMeNotifWithAction.
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, System.currentTimeMillis());
		// The action is always "accept/reject" for this path.
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, "accept/reject");
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("requestername", shadowMeInfo.getRequesterName());
		jsonMessage.a("requesternumber", shadowMeInfo.getRequesterNumber());
		jsonMessage.a("requesterAddress", shadowMeInfo.getRequesterAddress());
		jsonMessage.a("state", shadowMeInfo.getState());
		jsonMessage.a("isShadower", shadowMeInfo.isShadower());

		return jsonMessage;
	}
	private static d buildShadowMeSessionState(WatchMessage watchMessage)throws c {
		ShadowMeNotifWithoutAction shadowMeInfo = (ShadowMeNotifWithoutAction) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("cellNo", shadowMeInfo.getCellNumber());
		// isAccepted is stored as the String "true" or "false" here. buildShadowMeAction stores
		// the same key as a boolean.
		jsonMessage.a("isAccepted", String.valueOf(shadowMeInfo.isAccepted()));
		jsonMessage.a("state", shadowMeInfo.getState());


		return jsonMessage;
	}

	private static d buildShadowMeAction(WatchMessage watchMessage)throws c {
		ShadowMeNotifWithoutAction shadowMeInfo = (ShadowMeNotifWithoutAction) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		// isAccepted is a boolean here, unlike the String form in buildShadowMeSessionState.
		jsonMessage.a("isAccepted", shadowMeInfo.isAccepted());

		return jsonMessage;
	}
	private static d buildShadowMeWatchRequest(WatchMessage watchMessage)throws c {
		ShadowMeRequestFromWatch shadowMeInfo = (ShadowMeRequestFromWatch) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("cellNo", shadowMeInfo.getCellNo());
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, shadowMeInfo.getAction());

		return jsonMessage;
	}

	private static d buildShadowMeQuery(WatchMessage watchMessage)throws c {
		ShadowMeQueryInfo shadowMeInfo = (ShadowMeQueryInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("query-id", shadowMeInfo.getQueryId());
		jsonMessage.a("notify", shadowMeInfo.isNotify());

		return jsonMessage;
	}

	private static d buildShadowMeQueryResponse(WatchMessage watchMessage)throws c {
		ShadowMeStateInfo shadowMeInfo = (ShadowMeStateInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("query-id", shadowMeInfo.getQueryId());
		jsonMessage.a("expiry", shadowMeInfo.getExpiryInMilliSec());
		jsonMessage.a("isShadower", shadowMeInfo.isShadower());
		jsonMessage.a("shadowMeUpdate", shadowMeInfo.getShadowerText());
		Gson gson = new Gson();
		// CellNos is a b_2 built from the Gson text of the cell number list, not the raw text that
		// buildGroupInvite stores for Members.
		jsonMessage.a("CellNos", new b_2(gson.toJson(shadowMeInfo.getContactInfo())));
		return jsonMessage;
	}
	private static d buildShadowMeTermination(WatchMessage watchMessage)throws c {
		ShadowMeStateInfo shadowMeInfo = (ShadowMeStateInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("shadowmeTerimnationSource",shadowMeInfo.isShadowMeTerminatedFromWatch());
		return jsonMessage;
	}
	private static d buildSosStopAlarm(WatchMessage watchMessage) throws c {
		StopSosAlarm stopSosAlarm = (StopSosAlarm) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("sos-stop-alarm-action", stopSosAlarm.getAction());
		jsonMessage.a("sos-incoming-timestamp", stopSosAlarm.getTimestamp());
		return jsonMessage;
	}
	private static d buildLocateQuery(WatchMessage watchMessage)throws c {
		LocateUserQuery shadowMeInfo = (LocateUserQuery) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("query-id", shadowMeInfo.getQueryId());
		// The action is fixed to "locate"; LocateUserQuery supplies no action.
		jsonMessage.a(JsonKeyConstants.KEY_ACTION, "locate");
		jsonMessage.a("cellNo", shadowMeInfo.getCellNumber());
		return jsonMessage;
	}

	private static d buildLocateResponse(WatchMessage watchMessage)throws c {
		LocateUserResponse shadowMeInfo = (LocateUserResponse) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.a("query-id", shadowMeInfo.getQueryId());
		jsonMessage.a(JsonKeyConstants.KEY_ADDRESS, shadowMeInfo.getAddress());

		return jsonMessage;
	}

	private static d buildCheckIn(WatchMessage watchMessage)throws c {
        // lastMessageText is set before the cast, so it is updated even when the cast then throws.
        // It is static and unsynchronized, so it holds whichever check-in build ran last on any
        // thread.
        lastMessageText = watchMessage.toString();
		CheckInReq checkInInfo = (CheckInReq) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("checkIn-Id", checkInInfo.getActionId());
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, checkInInfo.getCheckInTime());
		jsonMessage.a("checkIn-number", checkInInfo.getCheckInReqNumber());
		jsonMessage.a("checkIn-name", checkInInfo.getCheckInReqName());
		jsonMessage.a("checkIn-Address", checkInInfo.getCheckInAddress());
		return jsonMessage;
	}

	private static d buildShadowMeResponseInfo(WatchMessage watchMessage)throws c {
		ShadowMeResInfo shadowMeResInfo = (ShadowMeResInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, shadowMeResInfo.getTimestamp());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, shadowMeResInfo.getContent());
		jsonMessage.a("cellNumber", shadowMeResInfo.getCellNumber());
		return jsonMessage;
	}

	private static d buildCheckInResponse(WatchMessage watchMessage)throws c {
        // As in buildCheckIn, lastMessageText is overwritten before the payload is checked.
        lastMessageText = watchMessage.toString();
		CheckInResponse checkInInfo = (CheckInResponse) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("checkIn-Text", checkInInfo.getText());
		jsonMessage.a("checkIn-Timestamp", checkInInfo.getTimestamp());
		return jsonMessage;
	}

	private static d buildCheckInReceiver(WatchMessage watchMessage)throws c {
        // This is the third path that writes lastMessageText, so the field does not say which
        // check-in kind it came from.
        lastMessageText = watchMessage.toString();
		CheckInReceiver checkInInfo = (CheckInReceiver) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("checkIn-Content", checkInInfo.getContent());
		jsonMessage.a("checkIn-Address", checkInInfo.getAddress());
		jsonMessage.a("checkIn-Latitude", checkInInfo.getLatitude());
		jsonMessage.a("checkIn-Longitude", checkInInfo.getLongitude());
		jsonMessage.a("checkIn-Timestamp", checkInInfo.getTimestamp());
		return jsonMessage;
	}

	private static d buildGroupInfoQuery(WatchMessage watchMessage)throws c {
		GroupInfoQuery groupInfo = (GroupInfoQuery) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("GroupName", groupInfo.getGroupName());
		jsonMessage.a("query-id", groupInfo.getQueryId());
		return jsonMessage;
	}

	private static d buildGroupInfoQueryResponse(WatchMessage watchMessage)throws c {
		GroupInfoQueryResp groupInfo = (GroupInfoQueryResp) watchMessage.getPayload().getValue();
		List<Group> groups = groupInfo.getGroups();
		b_2 jsonArray = new b_2();
		// A null group list throws NullPointerException here. An empty list still puts "Groups"
		// with nothing added to jsonArray.
		for(Group group : groups) {
			d groupMessage = new d();
			groupMessage.a("GroupID", group.getGroupId());
			groupMessage.a("GroupName", group.getGroupName());
			groupMessage.a("GroupMaxSize", group.getMaxSize());
			// strip escape characters from the serialized member list
			String tmp = new Gson().toJson(group.getMembers()).replace("\\", "");
			// tmp has every backslash removed, including any Gson wrote to escape a quote or
			// backslash inside a member value, and b_2 receives that altered text.
			b_2 membersArray = new b_2(tmp);
			groupMessage.a("Members", membersArray);
			groupMessage.a("isDefault", group.isDefault());
			jsonArray.a(groupMessage);
		}
		d jsonMessage = new d();
		jsonMessage.a("Groups", jsonArray);
		return jsonMessage;
	}

	private static d buildContactsQueryResponse(WatchMessage watchMessage)throws c {
		ContactsQueryResp contactsQueryResp = (ContactsQueryResp) watchMessage.getPayload().getValue();
		List<ContactInfo> contactsInfo = contactsQueryResp.getContactInfoList();
		b_2 jsonArray = new b_2();
		// A null contact list throws NullPointerException. An empty one gives a Members entry with
		// nothing added, and query type is still set.
		for(ContactInfo contactInfo : contactsInfo) {
			d contactMessage = new d();
			// Only number and name are copied for each contact; any other ContactInfo fields are
			// dropped.
			contactMessage.a(JsonKeyConstants.KEY_CALLER_NUMBER, contactInfo.getCallerNumber());
			contactMessage.a(JsonKeyConstants.KEY_CALLER_NAME, contactInfo.getCallerName());

			jsonArray.a(contactMessage);
		}
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE, contactsQueryResp.getCustom1ContactsType());
		jsonMessage.a("Members", jsonArray);

		return jsonMessage;
	}

	private static d buildGeofenceNotify(WatchMessage watchMessage)throws c {
		PlacesNotifInfo placesNotifInfo = (PlacesNotifInfo) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, placesNotifInfo.getTimestamp());
		// KEY_CONTENT takes the chat text field of PlacesNotifInfo; geofence output has no other
		// content source.
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, placesNotifInfo.getChatText());

		return jsonMessage;
	}


	private static d buildSosInitiation(WatchMessage watchMessage)throws c {
		SOSInitiatation sosInitiation = (SOSInitiatation) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("sos-action", sosInitiation.getAction());
		jsonMessage.a(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, sosInitiation.getTimestamp());
		jsonMessage.a(JsonKeyConstants.KEY_CONTENT, sosInitiation.getContent());
		// isSOSKey is copied as the boolean from isSosKey(), next to the action, time and content.
		jsonMessage.a("isSOSKey", sosInitiation.isHWKeySelected());

		return jsonMessage;
	}

	private static d buildSosInitiationResponse(WatchMessage watchMessage)throws c {
		SosInitiationResponse sosInitiationResponse = (SosInitiationResponse) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("sos-response", sosInitiationResponse.getSosInitiationResText());

		return jsonMessage;
	}

	/**
	 * This builds both "sosIncomingMessage" and "sosIncomingCall", so the output does not say
	 * which path it came from; KEY_MESSAGE in buildPayload does.
	 */
	private static d buildSosIncomingMessage(WatchMessage watchMessage)throws c {
		IncomingSosMessage inComingSosMsg = (IncomingSosMessage) watchMessage.getPayload().getValue();
		d jsonMessage = new d();
		jsonMessage.a("sos-incoming-name", inComingSosMsg.getCallerName());
		jsonMessage.a("sos-incoming-action", inComingSosMsg.getAction());
		jsonMessage.a("sos-incoming-latitude", inComingSosMsg.getLatitude());
		jsonMessage.a("sos-incoming-longitude", inComingSosMsg.getLongitude());
		jsonMessage.a("sos-incoming-address", inComingSosMsg.getAddress());
		jsonMessage.a("sos-incoming-timestamp", inComingSosMsg.getTimestamp());
		return jsonMessage;
	}
}
