/*
 * Converts a WatchMessage into an org.json JSONObject. buildPayload writes the path under
 * KEY_MESSAGE and then compares it, ignoring case, against a fixed chain of path strings. A match
 * calls one private builder, which casts the payload value to the model for that path and copies
 * its getters into a new JSONObject placed under KEY_DATA. Several paths share a builder, three
 * paths store a fixed string without reading the payload, and nested lists are either copied item
 * by item or serialized with Gson first. The only shared state is lastMessageText, which the three
 * check-in builders overwrite.
 */
package com.zenrivio.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
 * Turns a WatchMessage into a JSONObject keyed by JsonKeyConstants.KEY_MESSAGE and KEY_DATA. Its path picks
 * the builder, and each builder reads only the payload type that path implies.
 */
public class MessagePayloadBuilder {

    // Text of the most recent check-in message that was built
    static String lastMessageText;

	/**
	 * Only JSONException is caught here. A null path, a null payload or payload data of the wrong type throws
	 * NullPointerException or ClassCastException out of this method.
	 */
	public static JSONObject buildPayload(WatchMessage watchMessage){
		// Created before the try so the same object is returned whether or not a JSONException
		// interrupts the builders.
		JSONObject jsonMessage = new JSONObject();
		try {
			// The path is stored before any builder runs. If a builder throws JSONException, the returned JSONObject
			// still holds KEY_MESSAGE but has no KEY_DATA.
			jsonMessage.put(JsonKeyConstants.KEY_MESSAGE, watchMessage.getPath());

			// Read a second time for matching; a null path is not caught here and fails on the
			// first equalsIgnoreCase call.
			String path = watchMessage.getPath();

			// Matching ignores case, so "PCALL Incoming" also takes this branch; each string
			// appears once in the chain, so at most one builder runs.
			if (path.equalsIgnoreCase("pcall incoming")) {
				// KEY_DATA holds a nested JSONObject here, not its text, so the caller receives
				// one tree of org.json values.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildPriorityCallIncoming(watchMessage));
			} else if(path.equalsIgnoreCase("pcall accept/reject") ||
					  path.equalsIgnoreCase("pcall end")) {
				// Accept/reject and end produce identical data fields, so a receiver can tell them
				// apart only by the KEY_MESSAGE value.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildPriorityCallAction(watchMessage));
			} else if(path.equalsIgnoreCase("pcall ongoing")) {
				// Same builder and field set as the accept/reject and end paths above.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildPriorityCallAction(watchMessage));
			} else if(path.equalsIgnoreCase("pcall missed")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildMissedPriorityCall(watchMessage));
			} else if(path.equalsIgnoreCase("pcall start")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildPriorityCallInitiate(watchMessage));
			} else if(path.equalsIgnoreCase("query contacts")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildContactsQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse contacts")
					|| path.equalsIgnoreCase("qresponse SOSContact")) {
				// Both contact response paths share one builder; the contacts query type field
				// inside the data is what tells them apart.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildContactsQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("ChatInfo")) {
				// Chat info reads a PlacesNotifInfo payload, the same model type the geofence
				// paths read.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildChatInfo(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme notify")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeNotify(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme session state")) {
				// This path and the plain "shadowme" path both read ShadowMeNotifWithoutAction,
				// but this one writes isAccepted as text while the other writes a boolean.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeSessionState(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeAction(watchMessage));
			} else if(path.equalsIgnoreCase("shadowme action")
					|| path.equalsIgnoreCase("shadowme action watch")) {
				// Both watch action paths map to one builder, so their data fields are the same.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeWatchRequest(watchMessage));
			} else if(path.equalsIgnoreCase("query shadowme")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse shadowme")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("query locate")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildLocateQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse locate")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildLocateResponse(watchMessage));
			}else if(path.equalsIgnoreCase("shadowme response info")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeResponseInfo(watchMessage));
			}
			else if(path.equalsIgnoreCase("checkIn")) {
				// The three check-in builders are the only ones that write lastMessageText.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildCheckIn(watchMessage));
			}else if(path.equalsIgnoreCase("checkInRes")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildCheckInResponse(watchMessage));
			}else if(path.equalsIgnoreCase("checkInReCeiver")) {
				// Compared ignoring case, so the mixed capitals in this path string do not affect
				// which messages match.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildCheckInReceiver(watchMessage));
			} else if(path.equalsIgnoreCase("query groups")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGroupInfoQuery(watchMessage));
			} else if(path.equalsIgnoreCase("qresponse groups")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGroupInfoQueryResponse(watchMessage));
			} else if(path.equalsIgnoreCase("group")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGroupInvite(watchMessage));
			} else if(path.equalsIgnoreCase("group accept/reject")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGroupAcceptReject(watchMessage));
			}else if(path.equalsIgnoreCase("group notify")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGroupNotify(watchMessage));
			} else if(path.equalsIgnoreCase("geofence") ||
					  path.equalsIgnoreCase("geofence notify")) {
				// Both geofence paths share one builder that keeps only a timestamp and the text.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildGeofenceNotify(watchMessage));
			} else if(path.equalsIgnoreCase("sosInitiation")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildSosInitiation(watchMessage));
			} else if(path.equalsIgnoreCase("sosInitiationRes")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildSosInitiationResponse(watchMessage));
			} else if(path.equalsIgnoreCase("sosIncomingMessage")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildSosIncomingMessage(watchMessage));
			}  else if(path.equalsIgnoreCase("sosIncomingCall")) {
				// Incoming SOS calls reuse the SOS message builder, so both carry the same
				// sos-incoming keys.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildSosIncomingMessage(watchMessage));
			} else if(path.equalsIgnoreCase("shadowMeTerminatedFromWatch")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildShadowMeTermination(watchMessage));
			} else if (path.equalsIgnoreCase("sosStopAlarm")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, buildSosStopAlarm(watchMessage));
			} else if (path.equalsIgnoreCase("gc-mps-activate")) {
				// This path and the next two never call getPayload, so their messages need no
				// payload value at all.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, "gc-mps-activate");
			} else if (path.equalsIgnoreCase("gc-mps-deactivate")) {
				jsonMessage.put(JsonKeyConstants.KEY_DATA, "gc-mps-deactivate");
			} else if (path.equalsIgnoreCase("query SOSContact")) {
				// The SOS contact query carries only the fixed string "sos" as data, not an
				// object.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, "sos");
			}
			else{
				// Paths with no branch still get a KEY_DATA entry, holding JSONObject.NULL.
				jsonMessage.put(JsonKeyConstants.KEY_DATA, JSONObject.NULL);
			}

		} catch (JSONException e) {
			// A caught JSONException is only printed, and the partly filled JSONObject is still returned to the caller.
			e.printStackTrace();
		}
		// Returns the same instance created at the start, filled as far as the builders got.
		return jsonMessage;
	}

	/**
	 * Every builder follows one pattern: cast the payload value, copy getters into a fresh
	 * JSONObject, and let JSONException propagate to buildPayload.
	 */
	private static JSONObject buildPriorityCallIncoming(WatchMessage watchMessage)throws JSONException {
		// For object-typed getters in any builder, a null result makes org.json's put drop that
		// key instead of storing a null entry.
		PriorityCallNotifInfo notificationInfo = (PriorityCallNotifInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The SOS flag is sent with the incoming call so the receiver gets it alongside the caller
		// fields.
		jsonMessage.put(JsonKeyConstants.KEY_SOS, notificationInfo.isSos());
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, notificationInfo.getAction());
		jsonMessage.put(JsonKeyConstants.KEY_CALL_ID, notificationInfo.getCallId());
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, notificationInfo.getTimestamp());
		jsonMessage.put(JsonKeyConstants.KEY_ADDRESS, notificationInfo.getAddress());
		jsonMessage.put(JsonKeyConstants.KEY_PRIORITY_LEVEL, notificationInfo.getPriorityLevel());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, notificationInfo.getContent());
		jsonMessage.put(JsonKeyConstants.KEY_CALLER_NUMBER, notificationInfo.getCallerNumber());
		jsonMessage.put(JsonKeyConstants.KEY_CALLER_NAME, notificationInfo.getCallerName());

		return jsonMessage;
	}

	/**
	 * Shared by the accept/reject, end and ongoing paths.
	 */
	private static JSONObject buildPriorityCallAction(WatchMessage watchMessage)throws JSONException {
		PriorityCallActionData actionMessage = (PriorityCallActionData) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_CALL_ID, actionMessage.getCallId());
		jsonMessage.put(JsonKeyConstants.KEY_PCALLNUMBER, actionMessage.getCallerNumber());
		jsonMessage.put(JsonKeyConstants.KEY_PCALLNAME, actionMessage.getCallerName());
		// Both the canned flag and the canned text are written on every call, whatever the flag
		// says.
		jsonMessage.put(JsonKeyConstants.KEY_PCALL_IS_CANNED_MSG, actionMessage.isCannedMessage());
		jsonMessage.put(JsonKeyConstants.KEY_PCALL_CANNED_MSG, actionMessage.getCannedMessage());

		return jsonMessage;
	}

	private static JSONObject buildMissedPriorityCall(WatchMessage watchMessage)throws JSONException {
		// Caller number and name go under the KEY_PCALL keys, the same keys
		// buildPriorityCallAction uses, not the KEY_CALLER keys of the incoming call.
		MissedPriorityCallInfo missedCallInfo = (MissedPriorityCallInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, missedCallInfo.getTimestamp());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, missedCallInfo.getContent());
		jsonMessage.put(JsonKeyConstants.KEY_ISMISSDCALL, missedCallInfo.getIsMissedCall());
		// This key is written as the literal "address" rather than through JsonKeyConstants.
		jsonMessage.put("address", missedCallInfo.getAddress());
		jsonMessage.put(JsonKeyConstants.KEY_TICKERTEXT, missedCallInfo.getTickerText());
		// Latitude and longitude are copied as the getters return them, with no conversion.
		jsonMessage.put(JsonKeyConstants.KEY_LAT, missedCallInfo.getLatitude());
		jsonMessage.put(JsonKeyConstants.KEY_LONG, missedCallInfo.getLongitude());
		jsonMessage.put(JsonKeyConstants.KEY_PCALLNUMBER, missedCallInfo.getCallerNumber());
		jsonMessage.put(JsonKeyConstants.KEY_PCALLNAME, missedCallInfo.getCallerName());

		return jsonMessage;
	}

	private static JSONObject buildPriorityCallInitiate(WatchMessage watchMessage)throws JSONException {
		// Only caller number, caller name and action are sent for a call started from the watch.
		PriorityCallInitiateInfo initiateInfo = (PriorityCallInitiateInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_CALLER_NUMBER, initiateInfo.getCallerNumber());
		jsonMessage.put(JsonKeyConstants.KEY_CALLER_NAME, initiateInfo.getCallerName());
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, initiateInfo.getAction());

		return jsonMessage;
	}

	private static JSONObject buildContactsQuery(WatchMessage watchMessage)throws JSONException {
		ContactsQuery contactsQuery = (ContactsQuery) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// These two keys are string literals, unlike the constant used for the query type below.
		jsonMessage.put("isAppKeyPress", contactsQuery.isAppKeyPressDone());
		jsonMessage.put("ver", contactsQuery.getVersion());
		jsonMessage.put(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE, contactsQuery.getCustom1ContactType());
		return jsonMessage;
	}

	private static JSONObject buildGroupInvite(WatchMessage watchMessage)throws JSONException {
		// getGroupInfo is called three times below; a null group info throws NullPointerException,
		// which buildPayload does not catch.
		GroupInviteNotification inviteInfo = (GroupInviteNotification) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The action is fixed to "invite" and not read from the payload.
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, "invite");
		jsonMessage.put("GroupName", inviteInfo.getGroupInfo().getGroupName());
		jsonMessage.put("GroupID", inviteInfo.getGroupInfo().getGroupId());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, inviteInfo.getGroupInfo().getText());
		// Members is stored as Gson JSON text. buildGroupInfoQueryResponse and
		// buildShadowMeQueryResponse wrap that kind of text in JSONArray instead.
		jsonMessage.put("Members", new Gson().toJson(inviteInfo.getMembers()));

		return jsonMessage;
	}

	private static JSONObject buildGroupNotify(WatchMessage watchMessage)throws JSONException {
		GroupNotification inviteInfo = (GroupNotification) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The action is fixed to "notify", which separates this output from buildGroupInvite's
		// "invite".
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, "notify");
		jsonMessage.put("GroupName", inviteInfo.getGroupName());
		jsonMessage.put("GroupID", inviteInfo.getGroupId());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, inviteInfo.getText());
		// Vibrate is always the string "false", not a JSON boolean.
		jsonMessage.put("vibrate", "false");

		return jsonMessage;
	}

	private static JSONObject buildGroupAcceptReject(WatchMessage watchMessage)throws JSONException {
		// Accept/reject sends only the group id from the GroupNotification payload; name and text
		// are not copied.
		GroupNotification inviteInfo = (GroupNotification) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", inviteInfo.getGroupId());

		return jsonMessage;
	}

	private static JSONObject buildChatInfo(WatchMessage watchMessage)throws JSONException {
		PlacesNotifInfo chatInfo = (PlacesNotifInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, chatInfo.getTimestamp());
		jsonMessage.put("cellNo", chatInfo.getCellNumber());
		jsonMessage.put("chattype", chatInfo.getChatType());
		jsonMessage.put("chattext", chatInfo.getChatText());
		jsonMessage.put("GroupID", chatInfo.getGroupId());
		jsonMessage.put("name", chatInfo.getName());
		// Location is stored as Gson JSON text; Gson turns a null location into the text null
		// rather than dropping the key.
		jsonMessage.put("location", new Gson().toJson(chatInfo.getLocation()));

		return jsonMessage;
	}

	private static JSONObject buildShadowMeNotify(WatchMessage watchMessage)throws JSONException {
		ShadowMeNotifWithAction shadowMeInfo = (ShadowMeNotifWithAction) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The timestamp is the system clock at build time, not a payload value, so building the
		// same message twice gives different timestamps.
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, System.currentTimeMillis());
		// The action is fixed to "accept/reject", telling the receiver a reply is expected.
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, "accept/reject");
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("requestername", shadowMeInfo.getRequesterName());
		jsonMessage.put("requesternumber", shadowMeInfo.getRequesterNumber());
		jsonMessage.put("requesterAddress", shadowMeInfo.getRequesterAddress());
		jsonMessage.put("state", shadowMeInfo.getState());
		jsonMessage.put("isShadower", shadowMeInfo.isShadower());

		return jsonMessage;
	}
	private static JSONObject buildShadowMeSessionState(WatchMessage watchMessage)throws JSONException {
		ShadowMeNotifWithoutAction shadowMeInfo = (ShadowMeNotifWithoutAction) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("cellNo", shadowMeInfo.getCellNumber());
		// String.valueOf turns the boolean into "true" or "false" text, unlike
		// buildShadowMeAction, which stores the raw boolean.
		jsonMessage.put("isAccepted", String.valueOf(shadowMeInfo.isAccepted()));
		jsonMessage.put("state", shadowMeInfo.getState());


		return jsonMessage;
	}

	private static JSONObject buildShadowMeAction(WatchMessage watchMessage)throws JSONException {
		ShadowMeNotifWithoutAction shadowMeInfo = (ShadowMeNotifWithoutAction) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		// Only the group id and the accepted flag are sent for this path.
		jsonMessage.put("isAccepted", shadowMeInfo.isAccepted());

		return jsonMessage;
	}
	private static JSONObject buildShadowMeWatchRequest(WatchMessage watchMessage)throws JSONException {
		// The action comes from the payload here, unlike the builders that write a fixed action.
		ShadowMeRequestFromWatch shadowMeInfo = (ShadowMeRequestFromWatch) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("cellNo", shadowMeInfo.getCellNo());
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, shadowMeInfo.getAction());

		return jsonMessage;
	}

	private static JSONObject buildShadowMeQuery(WatchMessage watchMessage)throws JSONException {
		ShadowMeQueryInfo shadowMeInfo = (ShadowMeQueryInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		// The query id is copied through so a later "qresponse shadowme" message can carry the
		// same value back.
		jsonMessage.put("query-id", shadowMeInfo.getQueryId());
		jsonMessage.put("notify", shadowMeInfo.isNotify());

		return jsonMessage;
	}

	private static JSONObject buildShadowMeQueryResponse(WatchMessage watchMessage)throws JSONException {
		ShadowMeStateInfo shadowMeInfo = (ShadowMeStateInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("query-id", shadowMeInfo.getQueryId());
		// Expiry is copied as the milliseconds value the getter returns.
		jsonMessage.put("expiry", shadowMeInfo.getExpiryInMilliSec());
		jsonMessage.put("isShadower", shadowMeInfo.isShadower());
		jsonMessage.put("shadowMeUpdate", shadowMeInfo.getShadowerText());
		Gson gson = new Gson();
		// CellNos is a JSONArray built from the Gson text of the cell number list, not the raw text that
		// buildGroupInvite stores for Members.
		jsonMessage.put("CellNos", new JSONArray(gson.toJson(shadowMeInfo.getContactInfo())));
		return jsonMessage;
	}
	private static JSONObject buildShadowMeTermination(WatchMessage watchMessage)throws JSONException {
		ShadowMeStateInfo shadowMeInfo = (ShadowMeStateInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The whole data object is this single boolean under the key spelled as shown.
		jsonMessage.put("shadowmeTerimnationSource",shadowMeInfo.isShadowMeTerminatedFromWatch());
		return jsonMessage;
	}
	private static JSONObject buildSosStopAlarm(WatchMessage watchMessage) throws JSONException {
		StopSosAlarm stopSosAlarm = (StopSosAlarm) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("sos-stop-alarm-action", stopSosAlarm.getAction());
		// Uses the same timestamp key as buildSosIncomingMessage, so both SOS payloads share that
		// field name.
		jsonMessage.put("sos-incoming-timestamp", stopSosAlarm.getTimestamp());
		return jsonMessage;
	}
	private static JSONObject buildLocateQuery(WatchMessage watchMessage)throws JSONException {
		// The action is fixed to "locate"; the query id is what a "qresponse locate" message would
		// echo back.
		LocateUserQuery shadowMeInfo = (LocateUserQuery) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("query-id", shadowMeInfo.getQueryId());
		jsonMessage.put(JsonKeyConstants.KEY_ACTION, "locate");
		jsonMessage.put("cellNo", shadowMeInfo.getCellNumber());
		return jsonMessage;
	}

	private static JSONObject buildLocateResponse(WatchMessage watchMessage)throws JSONException {
		// A locate response carries the group, the query id and an address, with no coordinates.
		LocateUserResponse shadowMeInfo = (LocateUserResponse) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupID", shadowMeInfo.getGroupId());
		jsonMessage.put("query-id", shadowMeInfo.getQueryId());
		jsonMessage.put(JsonKeyConstants.KEY_ADDRESS, shadowMeInfo.getAddress());

		return jsonMessage;
	}

	private static JSONObject buildCheckIn(WatchMessage watchMessage)throws JSONException {
        // Set before the cast, so the field changes even when the payload is of the wrong type and
        // the cast then throws.
        lastMessageText = watchMessage.toString();
		CheckInReq checkInInfo = (CheckInReq) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// The check-in keys are literal strings with a "checkIn-" prefix, except the timestamp,
		// which uses the shared constant.
		jsonMessage.put("checkIn-Id", checkInInfo.getActionId());
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, checkInInfo.getCheckInTime());
		jsonMessage.put("checkIn-number", checkInInfo.getCheckInReqNumber());
		jsonMessage.put("checkIn-name", checkInInfo.getCheckInReqName());
		jsonMessage.put("checkIn-Address", checkInInfo.getCheckInAddress());
		return jsonMessage;
	}

	private static JSONObject buildShadowMeResponseInfo(WatchMessage watchMessage)throws JSONException {
		ShadowMeResInfo shadowMeResInfo = (ShadowMeResInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, shadowMeResInfo.getTimestamp());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, shadowMeResInfo.getContent());
		// The key is "cellNumber" here, while the other builders use "cellNo".
		jsonMessage.put("cellNumber", shadowMeResInfo.getCellNumber());
		return jsonMessage;
	}

	private static JSONObject buildCheckInResponse(WatchMessage watchMessage)throws JSONException {
        // Overwrites whatever a previous check-in build stored; only the latest message text is
        // kept.
        lastMessageText = watchMessage.toString();
		CheckInResponse checkInInfo = (CheckInResponse) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("checkIn-Text", checkInInfo.getText());
		jsonMessage.put("checkIn-Timestamp", checkInInfo.getTimestamp());
		return jsonMessage;
	}

	private static JSONObject buildCheckInReceiver(WatchMessage watchMessage)throws JSONException {
        // Same overwrite as the other two check-in builders, again before the cast.
        lastMessageText = watchMessage.toString();
		CheckInReceiver checkInInfo = (CheckInReceiver) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("checkIn-Content", checkInInfo.getContent());
		jsonMessage.put("checkIn-Address", checkInInfo.getAddress());
		// The coordinates go under check-in keys, not KEY_LAT and KEY_LONG.
		jsonMessage.put("checkIn-Latitude", checkInInfo.getLatitude());
		jsonMessage.put("checkIn-Longitude", checkInInfo.getLongitude());
		jsonMessage.put("checkIn-Timestamp", checkInInfo.getTimestamp());
		return jsonMessage;
	}

	private static JSONObject buildGroupInfoQuery(WatchMessage watchMessage)throws JSONException {
		GroupInfoQuery groupInfo = (GroupInfoQuery) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("GroupName", groupInfo.getGroupName());
		// The query id is sent so the matching "qresponse groups" reply can be paired with this
		// query.
		jsonMessage.put("query-id", groupInfo.getQueryId());
		return jsonMessage;
	}

	private static JSONObject buildGroupInfoQueryResponse(WatchMessage watchMessage)throws JSONException {
		GroupInfoQueryResp groupInfo = (GroupInfoQueryResp) watchMessage.getPayload().getValue();
		// An empty list gives an empty Groups array; a null list throws NullPointerException at
		// the loop, which buildPayload does not catch.
		List<Group> groups = groupInfo.getGroups();
		JSONArray jsonArray = new JSONArray();
		// Groups are appended in list order, so the array keeps the order the payload returned.
		for(Group group : groups) {
			JSONObject groupMessage = new JSONObject();
			groupMessage.put("GroupID", group.getGroupId());
			groupMessage.put("GroupName", group.getGroupName());
			groupMessage.put("GroupMaxSize", group.getMaxSize());
			// the serialized member list, escapes kept, read back as an array
			String tmp = new Gson().toJson(group.getMembers());
			// A member list that Gson serializes to anything other than an array, such as null,
			// makes this constructor throw JSONException, and the whole data object is lost.
			JSONArray membersArray = new JSONArray(tmp);
			groupMessage.put("Members", membersArray);
			// The default flag is written last but sits in each group object next to the members
			// array.
			groupMessage.put("isDefault", group.isDefault());
			jsonArray.put(groupMessage);
		}
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("Groups", jsonArray);
		return jsonMessage;
	}

	private static JSONObject buildContactsQueryResponse(WatchMessage watchMessage)throws JSONException {
		ContactsQueryResp contactsQueryResp = (ContactsQueryResp) watchMessage.getPayload().getValue();
		// Same rules as the groups loop: an empty list yields an empty Members array, and a null
		// list throws before any array is built.
		List<ContactInfo> contactsInfo = contactsQueryResp.getContactInfoList();
		JSONArray jsonArray = new JSONArray();
		for(ContactInfo contactInfo : contactsInfo) {
			JSONObject contactMessage = new JSONObject();
			// Each contact keeps only number and name, under the same keys the incoming call
			// payload uses.
			contactMessage.put(JsonKeyConstants.KEY_CALLER_NUMBER, contactInfo.getCallerNumber());
			contactMessage.put(JsonKeyConstants.KEY_CALLER_NAME, contactInfo.getCallerName());

			jsonArray.put(contactMessage);
		}
		JSONObject jsonMessage = new JSONObject();
		// The contacts type is copied so the receiver can tell the two response paths apart.
		jsonMessage.put(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE, contactsQueryResp.getCustom1ContactsType());
		jsonMessage.put("Members", jsonArray);

		return jsonMessage;
	}

	private static JSONObject buildGeofenceNotify(WatchMessage watchMessage)throws JSONException {
		PlacesNotifInfo placesNotifInfo = (PlacesNotifInfo) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, placesNotifInfo.getTimestamp());
		// The geofence text comes from getChatText, the same getter buildChatInfo writes under
		// "chattext".
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, placesNotifInfo.getChatText());

		return jsonMessage;
	}


	private static JSONObject buildSosInitiation(WatchMessage watchMessage)throws JSONException {
		SOSInitiatation sosInitiation = (SOSInitiatation) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("sos-action", sosInitiation.getAction());
		jsonMessage.put(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC, sosInitiation.getTimestamp());
		jsonMessage.put(JsonKeyConstants.KEY_CONTENT, sosInitiation.getContent());
		// The hardware key flag goes out under the key "isSOSKey".
		jsonMessage.put("isSOSKey", sosInitiation.isHWKeySelected());

		return jsonMessage;
	}

	private static JSONObject buildSosInitiationResponse(WatchMessage watchMessage)throws JSONException {
		SosInitiationResponse sosInitiationResponse = (SosInitiationResponse) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		// Only the response text is sent; this builder adds no timestamp.
		jsonMessage.put("sos-response", sosInitiationResponse.getSosInitiationResText());

		return jsonMessage;
	}

	private static JSONObject buildSosIncomingMessage(WatchMessage watchMessage)throws JSONException {
		// Serves both incoming SOS message and incoming SOS call paths, so every field here must
		// make sense for both.
		IncomingSosMessage inComingSosMsg = (IncomingSosMessage) watchMessage.getPayload().getValue();
		JSONObject jsonMessage = new JSONObject();
		jsonMessage.put("sos-incoming-name", inComingSosMsg.getCallerName());
		jsonMessage.put("sos-incoming-action", inComingSosMsg.getAction());
		jsonMessage.put("sos-incoming-latitude", inComingSosMsg.getLatitude());
		jsonMessage.put("sos-incoming-longitude", inComingSosMsg.getLongitude());
		jsonMessage.put("sos-incoming-address", inComingSosMsg.getAddress());
		jsonMessage.put("sos-incoming-timestamp", inComingSosMsg.getTimestamp());
		return jsonMessage;
	}
}
