/*
 * Turns one JSON text into a WatchMessage whose path is the message-name value and whose payload
 * is a ValueHolder around a data model chosen by that name. parseMessage is the public entry
 * point: it parses the text, reads the name, matches it against a fixed set of names, and passes
 * the parsed object to the private parser for that kind. A few names get a null or empty payload
 * instead. Each parser takes the nested data object, copies named keys into a new model and wraps
 * it in a new holder, letting JSONException rise to parseMessage, which catches it. Every method
 * is static and the class has no fields, so calls share no state and need no setup order.
 */
package com.zenrivio.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import com.zenrivio.datamodels.IncomingSosCall;
import com.zenrivio.datamodels.IncomingSosMessage;
import com.zenrivio.datamodels.LocateUserQuery;
import com.zenrivio.datamodels.LocateUserResponse;
import com.zenrivio.datamodels.Location;
import com.zenrivio.datamodels.MissedPriorityCallInfo;
import com.zenrivio.datamodels.PlacesNotifInfo;
import com.zenrivio.datamodels.PriorityCallActionData;
import com.zenrivio.datamodels.PriorityCallInitiateInfo;
import com.zenrivio.datamodels.PriorityCallNotifInfo;
import com.zenrivio.datamodels.SOSInitiatation;
import com.zenrivio.datamodels.ShadowMeContactInfo;
import com.zenrivio.datamodels.ShadowMeNotifWithAction;
import com.zenrivio.datamodels.ShadowMeNotifWithoutAction;
import com.zenrivio.datamodels.ShadowMeQueryInfo;
import com.zenrivio.datamodels.ShadowMeRequestFromWatch;
import com.zenrivio.datamodels.ShadowMeResInfo;
import com.zenrivio.datamodels.ShadowMeStateInfo;
import com.zenrivio.datamodels.SosInitiationResponse;
import com.zenrivio.datamodels.StopSosAlarm;
import com.zenrivio.gcconstants.JsonKeyConstants;
import com.zenrivio.message.ValueHolder;
import com.zenrivio.message.WatchMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON messages into {@link WatchMessage} objects
 */
public class MessageParser {

	/**
	 * Builds a WatchMessage from one payload string and never returns null. The path is the
	 * KEY_MESSAGE value, and the payload is chosen by comparing that path, ignoring case, with the
	 * names below. If a JSONException is thrown while reading, the message is still returned but the payload
	 * is left unset. Exceptions of other types are not caught here.
	 */
	public static WatchMessage parseMessage(String jsonPayload) {

		// The message is created before any parsing so a failure further down still has something
		// to return, carrying whatever was set before the failure, for example a path with no
		// payload.
		WatchMessage message = new WatchMessage();
		try {
			// Parsing the whole text first means malformed input, such as a truncated string,
			// throws here and skips both the path and the payload.
			JSONObject object = new JSONObject(jsonPayload);
			// org.json's get throws JSONException for an absent key rather than returning null, so
			// input without the message key jumps to the catch block with no path set.
			if (null != object.get(JsonKeyConstants.KEY_MESSAGE)) {
				// The value is stored through toString, so a non-string value such as a number
				// still yields path text.
				message.setPath(object.get(JsonKeyConstants.KEY_MESSAGE).toString());
			}

			// The same key is read again to get the local copy used for dispatch; it matches what
			// setPath just received.
			String path = object.get(JsonKeyConstants.KEY_MESSAGE).toString();

			// Matching compares the whole string with equalsIgnoreCase, so "PCALL START" selects
			// this branch, while "pcall start " with a trailing space matches nothing and falls
			// through to the unsupported branch.
			if (path.equalsIgnoreCase("pcall start")) {

				message.setPayload(parsePriorityCallInitiate(object));

			} else if (path.equalsIgnoreCase("pcall incoming")) {

				message.setPayload(parsePriorityCallIncoming(object));

			} else if (path.equalsIgnoreCase("pcall ongoing")) {

				// The ongoing, end and accept/reject branches share one parser and one payload
				// type; only the path stored on the message tells them apart afterwards.
				message.setPayload(parsePriorityCallAction(object));

			} else if (path.equalsIgnoreCase("pcall end")) {

				message.setPayload(parsePriorityCallAction(object));

			} else if (path.equalsIgnoreCase("pcall accept/reject")) {
				message.setPayload(parsePriorityCallAction(object));
			}

			else if (path.equalsIgnoreCase("pcall missed")) {

				message.setPayload(parseMissedPriorityCall(object));

			} else if (path.equalsIgnoreCase("query contacts")) {

				// Contact queries read a boolean app-key flag, a version and a contacts type from
				// the data object.
				message.setPayload(parseContactsQuery(object));
			}

			else if (path.equalsIgnoreCase("qresponse contacts") || path.equalsIgnoreCase("qresponse SOSContact")) {

				// Both response names produce the same ContactsQueryResp shape, so the stored path
				// is the only way to tell a general contacts reply from an SOS-contact reply.
				message.setPayload(parseContactsQueryResponse(object));
			}

			else if (path.equalsIgnoreCase("ChatInfo")) {
				// ChatInfo yields PlacesNotifInfo, the same type the geofence branches produce,
				// but with location, group, chat and sender fields filled instead of just text and
				// time.
				message.setPayload(parseChatInfo(object));

			} else if (path.equalsIgnoreCase("shadowme notify")) {
				// The plain "shadowme" name further down is compared as a whole string, so it
				// never catches this name or the other shadowme names, and the order of these
				// branches does not affect the result.
				message.setPayload(parseShadowMeNotifWithAction(object));
			} else if (path.equalsIgnoreCase("shadowme action")
					|| path.equalsIgnoreCase("shadowme action watch")) {
				// Both action names share one parser; the data object supplies cell number, group
				// and action for either.
				message.setPayload(parseShadowMeRequestFromWatch(object));
			} else if (path.equalsIgnoreCase("shadowme state")) {
				// State messages reuse the ShadowMeNotifWithoutAction type but also fill state and
				// cell number, which the plain "shadowme" branch leaves unset.
				message.setPayload(parseShadowMeState(object));
			} else if (path.equalsIgnoreCase("shadowme")) {
				message.setPayload(parseShadowMeNotifWithoutAction(object));
			} else if(path.equalsIgnoreCase("query shadowme")) {
				
				// A shadowme query carries only a query id and a notify flag converted from text.
				message.setPayload(parseShadowMeQuery(object));
			}
			else if(path.equalsIgnoreCase("qresponse shadowme")) {
				
				// The query response is the richest shadowme payload, holding an expiry, group,
				// shadower flag and text, and a list of contacts.
				message.setPayload(parseShadowMeQueryResponse(object));
			}
			else if(path.equalsIgnoreCase("query locate")) {
				
				message.setPayload(parseLocateQuery(object));
			}
			else if(path.equalsIgnoreCase("qresponse locate")) {
				
				message.setPayload(parseLocateResponse(object));
			}
			else if(path.equalsIgnoreCase("shadowme response info")) {
				
				message.setPayload(parseShadowMeResponseInfo(object));
			}
			else if(path.equalsIgnoreCase("checkIn")) {
				             
				// The check-in names differ only in their suffix; each is matched in full, so
				// "checkIn" does not catch "checkInRes".
				message.setPayload(parseCheckIn(object));
			}
			else if(path.equalsIgnoreCase("checkInRes")) {
				
				message.setPayload(parseCheckInResponse(object));
			}
			else if(path.equalsIgnoreCase("checkInReCeiver")) {
				
				// Because the comparison ignores case, the unusual capital C here has no effect:
				// "checkInReceiver" and "checkinreceiver" both select this branch.
				message.setPayload(parseCheckInReceiver(object));
			}
			else if (path.equalsIgnoreCase("query groups")) {
				message.setPayload(parseGroupInfoQuery(object));
			} else if (path.equalsIgnoreCase("qresponse groups")) {
				message.setPayload(parseGroupInfoQueryResponse(object));
			} else if (path.equalsIgnoreCase("group")) {
				// "group" is matched as a whole string, so it does not catch "group notify" or
				// "group accept/reject", which have their own branches.
				message.setPayload(parseGroupInvite(object));
			}

			else if (path.equalsIgnoreCase("group accept/reject")) {
				message.setPayload(parseGroupAcceptReject(object));
			} else if (path.equalsIgnoreCase("group notify")) {
				message.setPayload(parseGroupNotification(object));
			} else if (path.equalsIgnoreCase("geofence")
					|| path.equalsIgnoreCase("geofence notify")) {
				// Both geofence names go to the places parser, which fills only chat text and
				// timestamp.
				message.setPayload(parsePlacesNotification(object));
			} else if (path.equalsIgnoreCase("sosInitiation")) {
				message.setPayload(parseSosInitiation(object));
			} else if (path.equalsIgnoreCase("sosInitiationRes")) {
				message.setPayload(parseSosInitiationResponse(object));
			} else if (path.equalsIgnoreCase("sosIncomingMessage")) {
				message.setPayload(parseSosIncomingMessage(object));
			} else if (path.equalsIgnoreCase("sosIncomingCall")) {
				message.setPayload(parseSosIncomingCall(object));
			} else if (path.equalsIgnoreCase("shadowMeTerminatedFromWatch")) {
				// Termination messages reuse ShadowMeStateInfo, the type of the shadowme query
				// response, with only the termination flag filled.
				message.setPayload(parseShadowMeTerminated(object));
			} else if (path.equalsIgnoreCase("sosStopAlarm")) {
				// Stop-alarm messages read an action and a timestamp.
				message.setPayload(parseSosStopAlarm(object));
			}	
			else if(path.equalsIgnoreCase("gc-mps-activate") ||
					path.equalsIgnoreCase("gc-mps-deactivate"))  {
				//message with no payload to parse
				message.setPayload(null);
			}else if(path.equalsIgnoreCase("query SOSContact")){
				// The activate/deactivate and unsupported branches set a null payload, but this
				// branch sets a new holder with no value assigned, so consumers see a non-null
				// payload that holds nothing.
				ValueHolder<PriorityCallNotifInfo> notifWear = new ValueHolder<PriorityCallNotifInfo>();
				message.setPayload(notifWear);
			}
			else {
				//unsupported message
				message.setPayload(null);
			}
		}

		catch (JSONException e) {
			// The exception is only printed. The caller gets the message back with no sign of
			// failure other than a payload that was never set.
			e.printStackTrace();

		}

		return message;
	}

	/**
	 * Each parser below reads its fields from the object under KEY_DATA and wraps the result in a
	 * new ValueHolder. They declare JSONException rather than handle it, so any read failure falls through to
	 * parseMessage's catch.
	 */
	private static ValueHolder<LocateUserQuery> parseLocateQuery(JSONObject object) throws JSONException {

		// getJSONObject throws if the data key is absent or does not hold an object, which ends
		// this parser and leaves the whole message without a payload.
		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		LocateUserQuery query = new LocateUserQuery();
		// Each getString below throws for a missing key, so all four fields are required; the
		// first missing one ends the parse with nothing attached to the message.
		query.setQueryId(notifWithActionData.getString("query-id"));
		query.setGroupId(notifWithActionData.getString("GroupID"));
		query.setCellNumber(notifWithActionData.getString("cellNo"));
		query.setAction(notifWithActionData.getString(JsonKeyConstants.KEY_ACTION));
		
		ValueHolder<LocateUserQuery> holder = new ValueHolder<LocateUserQuery>();
		holder.setValue(query);
		return holder;
	}
	
	/**
	 * Reads a locate reply: query id, group id and address. Unlike the query, it has no cell
	 * number or action.
	 */
	private static ValueHolder<LocateUserResponse> parseLocateResponse(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		LocateUserResponse locateQueryResp = new LocateUserResponse();
		locateQueryResp.setQueryId(notifWithActionData.getString("query-id"));
		locateQueryResp.setGroupId(notifWithActionData.getString("GroupID"));
		// The address uses the shared address constant, while the ids use literal key names.
		locateQueryResp.setAddress(notifWithActionData.getString(JsonKeyConstants.KEY_ADDRESS));
		
		
		ValueHolder<LocateUserResponse> holder = new ValueHolder<LocateUserResponse>();
		holder.setValue(locateQueryResp);
		return holder;
	}

	private static ValueHolder<CheckInReq> parseCheckIn(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		CheckInReq checkin = new CheckInReq();
		// The check-in id is stored in the action id field. The time comes from the shared
		// millisecond timestamp key, while the other fields use keys prefixed with "checkIn-".
		checkin.setActionId(notifWithActionData.getString("checkIn-Id"));
		checkin.setCheckInTime(notifWithActionData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		checkin.setCheckInReqNumber(notifWithActionData.getString("checkIn-number"));
		checkin.setCheckInReqName(notifWithActionData.getString("checkIn-name"));
		checkin.setCheckInAddress(notifWithActionData.getString("checkIn-Address"));
		
		ValueHolder<CheckInReq> holder = new ValueHolder<CheckInReq>();
		holder.setValue(checkin);
		return holder;
	}


	/**
	 * Only one text field is read; any other keys in the data object are ignored.
	 */
	private static ValueHolder<CheckInResponse> parseCheckInResponse(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		CheckInResponse checkinresponse = new CheckInResponse();
		checkinresponse.setText(notifWithActionData.getString("checkIn-Text"));
		
		ValueHolder<CheckInResponse> holder = new ValueHolder<CheckInResponse>();
		holder.setValue(checkinresponse);
		return holder;
	}

	
	/**
	 * Latitude, longitude and timestamp are read with getString and kept as text, with no numeric
	 * conversion.
	 */
	private static ValueHolder<CheckInReceiver> parseCheckInReceiver(JSONObject object) throws JSONException {

		
		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		CheckInReceiver checkinreceiver = new CheckInReceiver();
		checkinreceiver.setContent(notifWithActionData.getString("checkIn-Content"));
		checkinreceiver.setAddress(notifWithActionData.getString("checkIn-Address"));
		checkinreceiver.setLatitude(notifWithActionData.getString("checkIn-Latitude"));
		checkinreceiver.setLongitude(notifWithActionData.getString("checkIn-Longitude"));
		checkinreceiver.setTimestamp(notifWithActionData.getString("checkIn-Timestamp"));
		
		ValueHolder<CheckInReceiver> holder = new ValueHolder<CheckInReceiver>();
		holder.setValue(checkinreceiver);
		return holder;
		
	}
	
	
	/**
	 * Only chat text, taken from the content key, and timestamp are filled. Name, location, group
	 * and cell number stay unset, unlike the ChatInfo parser, which returns the same type.
	 */
	private static ValueHolder<PlacesNotifInfo> parsePlacesNotification(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		PlacesNotifInfo plcNotifInfo = new PlacesNotifInfo();

		plcNotifInfo.setChatText(notifWithActionData.getString(JsonKeyConstants.KEY_CONTENT));
		plcNotifInfo.setTimestamp(notifWithActionData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		ValueHolder<PlacesNotifInfo> holder = new ValueHolder<PlacesNotifInfo>();
		holder.setValue(plcNotifInfo);
		return holder;
	}

	private static ValueHolder<SOSInitiatation> parseSosInitiation(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		SOSInitiatation sosInit = new SOSInitiatation();
		sosInit.setContent(notifWithActionData.getString(JsonKeyConstants.KEY_CONTENT));
		sosInit.setTimestamp(notifWithActionData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		// The action comes from an SOS-specific key, not the shared action constant used by the
		// group and priority-call parsers.
		sosInit.setAction(notifWithActionData.getString("sos-action"));
		// isSOSKey is read with getBoolean, unlike the other fields here, which are read with getString.
		sosInit.setHWKeySelected(notifWithActionData.getBoolean("isSOSKey"));
		ValueHolder<SOSInitiatation> holder = new ValueHolder<SOSInitiatation>();
		holder.setValue(sosInit);
		return holder;
	}
	
	/**
	 * The response text is the only field read.
	 */
	private static ValueHolder<SosInitiationResponse> parseSosInitiationResponse(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		SosInitiationResponse sosInitResp = new SosInitiationResponse();
		sosInitResp.setSosInitiationResText(notifWithActionData.getString("sos-response"));
		ValueHolder<SosInitiationResponse> holder = new ValueHolder<SosInitiationResponse>();
		holder.setValue(sosInitResp);
		return holder;
	}

	/**
	 * Reads six required keys prefixed with "sos-incoming-", all as text.
	 */
	private static ValueHolder<IncomingSosMessage> parseSosIncomingMessage(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		IncomingSosMessage incomingSosMessage = new IncomingSosMessage();
		incomingSosMessage.setCallerName(notifWithActionData.getString("sos-incoming-name"));
		incomingSosMessage.setAction(notifWithActionData.getString("sos-incoming-action"));
		incomingSosMessage.setLatitude(notifWithActionData.getString("sos-incoming-latitude"));
		incomingSosMessage.setLongitude(notifWithActionData.getString("sos-incoming-longitude"));
		incomingSosMessage.setAddress(notifWithActionData.getString("sos-incoming-address"));
		incomingSosMessage.setTimestamp(notifWithActionData.getString("sos-incoming-timestamp"));

		ValueHolder<IncomingSosMessage> holder = new ValueHolder<IncomingSosMessage>();
		holder.setValue(incomingSosMessage);
		return holder;
	}

	/**
	 * Reads exactly the same six keys as the incoming-message parser but fills IncomingSosCall, so
	 * the two payloads differ only in their type and path.
	 */
	private static ValueHolder<IncomingSosCall> parseSosIncomingCall(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		IncomingSosCall incomingSosMessage = new IncomingSosCall();
		incomingSosMessage.setCallerName(notifWithActionData.getString("sos-incoming-name"));
		incomingSosMessage.setAction(notifWithActionData.getString("sos-incoming-action"));
		incomingSosMessage.setLatitude(notifWithActionData.getString("sos-incoming-latitude"));
		incomingSosMessage.setLongitude(notifWithActionData.getString("sos-incoming-longitude"));
		incomingSosMessage.setAddress(notifWithActionData.getString("sos-incoming-address"));
		incomingSosMessage.setTimestamp(notifWithActionData.getString("sos-incoming-timestamp"));

		ValueHolder<IncomingSosCall> holder = new ValueHolder<IncomingSosCall>();
		holder.setValue(incomingSosMessage);
		return holder;
	}
	
	/**
	 * The timestamp is read from the "sos-incoming-timestamp" key used by the incoming SOS
	 * parsers, not from the shared millisecond timestamp key.
	 */
	private static ValueHolder<StopSosAlarm> parseSosStopAlarm(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		StopSosAlarm stopSosAlarm = new StopSosAlarm();
		stopSosAlarm.setAction(notifWithActionData.getString("sos-stop-alarm-action"));
		stopSosAlarm.setTimestamp(notifWithActionData.getString("sos-incoming-timestamp"));

		ValueHolder<StopSosAlarm> holder = new ValueHolder<StopSosAlarm>();
		holder.setValue(stopSosAlarm);
		return holder;
	}
	
	/**
	 * Fills group id, name and action, and takes the text from the shared content key.
	 */
	private static ValueHolder<GroupNotification> parseGroupNotification(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		GroupNotification grpNotif = new GroupNotification();

		grpNotif.setGroupId(notifWithActionData.getString("GroupID"));
		grpNotif.setText(notifWithActionData.getString(JsonKeyConstants.KEY_CONTENT));
		grpNotif.setAction(notifWithActionData.getString(JsonKeyConstants.KEY_ACTION));
		grpNotif.setGroupName(notifWithActionData.getString("GroupName"));
		ValueHolder<GroupNotification> holder = new ValueHolder<GroupNotification>();
		holder.setValue(grpNotif);
		return holder;
	}

	/**
	 * Only GroupID is read, so the notification carries an id and nothing else; extra keys in the
	 * data object are ignored.
	 */
	private static ValueHolder<GroupNotification> parseGroupAcceptReject(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		GroupNotification grpNotif = new GroupNotification();

		grpNotif.setGroupId(notifWithActionData.getString("GroupID"));

		ValueHolder<GroupNotification> holder = new ValueHolder<GroupNotification>();
		holder.setValue(grpNotif);

		return holder;
	}

	private static ValueHolder<GroupInviteNotification> parseGroupInvite(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		GroupInviteNotification grpNotif = new GroupInviteNotification();

		// "Members" must be a JSON array. An empty array gives an empty member list, not an error.
		JSONArray memberinfo = notifWithActionData.getJSONArray("Members");

		List<ContactInfo> conInfoList = new ArrayList<ContactInfo>();

		// Members are copied in array order; for example, two entries give a two-element list with
		// the first entry first. Each entry must be an object holding both caller keys.
		for (int i = 0; i < memberinfo.length(); i++) {
			ContactInfo contInfo = new ContactInfo();
			JSONObject messageobject = memberinfo.getJSONObject(i);
			contInfo.setCallerNumber(messageobject.getString(JsonKeyConstants.KEY_CALLER_NUMBER));
			contInfo.setCallerName(messageobject.getString(JsonKeyConstants.KEY_CALLER_NAME));

			conInfoList.add(contInfo);

		}

		grpNotif.setMembers(conInfoList);

		// The whole data object, including member names and numbers, is written to the debug log
		// under this tag.
		Log.d("**test = ", notifWithActionData.toString());

		// The group's own details go into a separate GroupNotification that is attached to the
		// invite before its fields are set. Those fields are read from the same data object as the
		// members, not from a nested one.
		GroupNotification groupNotification = new GroupNotification();

		grpNotif.setGroupInfo(groupNotification);

		if (groupNotification != null) {
			// A missing name, content, id or action key throws here after the member list is
			// already built, and the whole payload is discarded.
			groupNotification.setGroupName(notifWithActionData.getString("GroupName"));
			groupNotification.setText(notifWithActionData.getString(JsonKeyConstants.KEY_CONTENT));
			groupNotification.setGroupId(notifWithActionData.getString("GroupID"));
			groupNotification.setAction(notifWithActionData.getString(JsonKeyConstants.KEY_ACTION));
		}

		ValueHolder<GroupInviteNotification> holder = new ValueHolder<GroupInviteNotification>();
		holder.setValue(grpNotif);

		return holder;
	}

	/**
	 * A group query reads only a query id and a group name.
	 */
	private static ValueHolder<GroupInfoQuery> parseGroupInfoQuery(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		GroupInfoQuery group = new GroupInfoQuery();
		group.setQueryId(notifWithActionData.getString("query-id"));
		group.setGroupName(notifWithActionData.getString("GroupName"));
		ValueHolder<GroupInfoQuery> holder = new ValueHolder<GroupInfoQuery>();
		holder.setValue(group);

		return holder;
	}
	
	
	/**
	 * The model is created before the data lookup; if that lookup throws, the model is discarded
	 * and nothing is returned.
	 */
	private static ValueHolder<ShadowMeResInfo> parseShadowMeResponseInfo(JSONObject object) throws JSONException {

		ShadowMeResInfo resInfo =  new ShadowMeResInfo();
		
		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		resInfo.setTimestamp(notifWithActionData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		resInfo.setContent(notifWithActionData.getString(JsonKeyConstants.KEY_CONTENT));
		// The cell number key is camel case here, while the locate, state and action parsers read
		// "cellNo".
		resInfo.setCellNumber(notifWithActionData.getString("cellNumber"));
		
		
		ValueHolder<ShadowMeResInfo> holder = new ValueHolder<ShadowMeResInfo>();
		holder.setValue(resInfo);

		return holder;
	}
	
	
	private static ValueHolder<ShadowMeStateInfo> parseShadowMeQueryResponse(JSONObject object) throws JSONException{

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		ShadowMeStateInfo stateInfo = new ShadowMeStateInfo();
		stateInfo.setQueryId(notifWithActionData.getString("query-id"));
		// The expiry is stored as the text found under "expiry"; no numeric conversion happens
		// here.
		stateInfo.setExpiryInMilliSec(notifWithActionData.getString("expiry"));
		stateInfo.setGroupId(notifWithActionData.getString("GroupID"));
		// Here isShadower is read with getBoolean, unlike parseShadowMeNotifWithAction, which reads it with
		// getString and converts the text.
		stateInfo.setShadower(notifWithActionData.getBoolean("isShadower"));
		stateInfo.setShadowerText(notifWithActionData.getString("shadowMeUpdate"));

		// Contacts come from the "CellNos" array. Each element must be an object holding all five
		// keys read below, and the order of elements is kept.
		JSONArray memberinfo = notifWithActionData.getJSONArray("CellNos");

		List<ShadowMeContactInfo> conInfoList = new ArrayList<ShadowMeContactInfo>();

		for (int i = 0; i < memberinfo.length(); i++) {
			ShadowMeContactInfo contInfo = new ShadowMeContactInfo();
			JSONObject messageobject = memberinfo.getJSONObject(i);
			contInfo.setCellNumber(messageobject.getString("cellNumber"));
			contInfo.setState(messageobject.getString("state"));
			// The count of connected shadowers stays a string, like every other contact field.
			contInfo.setNoOfShadowersConnected(messageobject.getString("noOfShadowersConnected"));
			contInfo.setLocAddress(messageobject.getString("locAddress"));
			contInfo.setName(messageobject.getString("name"));
 
			conInfoList.add(contInfo);
		}

		stateInfo.setContactInfo(conInfoList);

		ValueHolder<ShadowMeStateInfo> holder = new ValueHolder<ShadowMeStateInfo>();
		holder.setValue(stateInfo);
		return holder;
	}

	/**
	 * Termination data is read as one boolean. A data object without that exact key throws, and no
	 * payload is set.
	 */
	private static ValueHolder<ShadowMeStateInfo> parseShadowMeTerminated(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		ShadowMeStateInfo stateInfo = new ShadowMeStateInfo();
		// The lookup uses the key spelled exactly as written, and the value is read with getBoolean. No
		// other field of the state info is filled.
		stateInfo.setShadowMeTerminatedFromWatch(notifWithActionData
				.getBoolean("shadowmeTerimnationSource"));
		ValueHolder<ShadowMeStateInfo> holder = new ValueHolder<ShadowMeStateInfo>();
		holder.setValue(stateInfo);
		return holder;
	}

	private static ValueHolder<ShadowMeQueryInfo> parseShadowMeQuery(JSONObject object) throws JSONException {
		
		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);
		
		ShadowMeQueryInfo queryInfo = new ShadowMeQueryInfo();
		queryInfo.setQueryId(notifWithActionData.getString("query-id"));
		// Boolean.valueOf returns true only for text equal to "true" ignoring case: "TRUE" gives
		// true, while "yes", "1" or an empty string give false instead of an error.
		queryInfo.setNotify(Boolean.valueOf(notifWithActionData.getString("notify")));
		
		ValueHolder<ShadowMeQueryInfo> holder = new ValueHolder<ShadowMeQueryInfo>();
		holder.setValue(queryInfo);
		return holder;
	}
	
	/**
	 * Fills only group id and the accepted flag; state and cell number are left for the state
	 * parser.
	 */
	private static ValueHolder<ShadowMeNotifWithoutAction> parseShadowMeNotifWithoutAction(JSONObject object)
			throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		ShadowMeNotifWithoutAction shdwMeNotif = new ShadowMeNotifWithoutAction();
		shdwMeNotif.setGroupId(notifWithActionData.getString("GroupID"));
		// The same Boolean.valueOf rule applies: "false", "no" or any text other than "true" gives
		// false.
		shdwMeNotif.setAccepted(Boolean.valueOf(notifWithActionData.getString("isAccepted")));

		ValueHolder<ShadowMeNotifWithoutAction> holder = new ValueHolder<ShadowMeNotifWithoutAction>();
		holder.setValue(shdwMeNotif);
		return holder;
	}

	/**
	 * Returns the same type as the plain shadowme parser but also reads "state" and "cellNo", so
	 * state messages must carry both keys.
	 */
	private static ValueHolder<ShadowMeNotifWithoutAction> parseShadowMeState(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		ShadowMeNotifWithoutAction shdwMeNotif = new ShadowMeNotifWithoutAction();
		shdwMeNotif.setState(notifWithActionData.getString("state"));
		shdwMeNotif.setGroupId(notifWithActionData.getString("GroupID"));
		shdwMeNotif.setCellNumber(notifWithActionData.getString("cellNo"));
		shdwMeNotif.setAccepted(Boolean.valueOf(notifWithActionData.getString("isAccepted")));

		ValueHolder<ShadowMeNotifWithoutAction> holder = new ValueHolder<ShadowMeNotifWithoutAction>();
		holder.setValue(shdwMeNotif);

		return holder;
	}

	private static ValueHolder<ShadowMeRequestFromWatch> parseShadowMeRequestFromWatch(JSONObject object)
			throws JSONException {

		JSONObject data = object.getJSONObject(JsonKeyConstants.KEY_DATA);
		ShadowMeRequestFromWatch shdowForWatch = new ShadowMeRequestFromWatch();
		shdowForWatch.setCellNo(data.getString("cellNo"));
		shdowForWatch.setGroupId(data.getString("GroupID"));
		shdowForWatch.setAction(data.getString(JsonKeyConstants.KEY_ACTION));

		ValueHolder<ShadowMeRequestFromWatch> holder = new ValueHolder<ShadowMeRequestFromWatch>();
		holder.setValue(shdowForWatch);

		return holder;
	}

	private static ValueHolder<ShadowMeNotifWithAction> parseShadowMeNotifWithAction(JSONObject object)
			throws JSONException {

		// The model is created before the data lookup, so a missing data object throws before any
		// field is set.
		ShadowMeNotifWithAction shadowNotif = new ShadowMeNotifWithAction();

		JSONObject messageobject = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		shadowNotif.setGroupId(messageobject.getString("GroupID"));
		shadowNotif.setState(messageobject.getString("state"));
		// The requester number and name keys are all lowercase, while the address key is camel
		// case; each must match exactly.
		shadowNotif.setRequesterNumber(messageobject.getString("requesternumber"));
		shadowNotif.setRequesterName(messageobject.getString("requestername"));
		shadowNotif.setRequesterAddress(messageobject.getString("requesterAddress"));
		// "isShadower" is read as text and converted with Boolean.valueOf.
		// parseShadowMeQueryResponse reads the same key with getBoolean instead.
		shadowNotif.setShadower(Boolean.valueOf(messageobject.getString("isShadower")));
		shadowNotif.setAction(messageobject.getString(JsonKeyConstants.KEY_ACTION));

		ValueHolder<ShadowMeNotifWithAction> holder = new ValueHolder<ShadowMeNotifWithAction>();
		holder.setValue(shadowNotif);
		return holder;
	}

	private static ValueHolder<PlacesNotifInfo> parseChatInfo(JSONObject object) throws JSONException {

		JSONObject notifWithActionData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		PlacesNotifInfo plcNotifInfo = new PlacesNotifInfo();

		// The sender's name is read before the location, so a missing name fails before the nested
		// location is parsed.
		plcNotifInfo.setName(notifWithActionData.getString("name"));

		// The "location" value is read with getString and handed to the JSONObject constructor, just as the whole
		// payload is in parseMessage. A JSONException thrown here leaves the message without any payload, not
		// just without a location.
		JSONObject jsonlocation = new JSONObject(notifWithActionData.getString("location"));
		// The Location is built even when a coordinate is missing; only longitude can be absent
		// without an error, and then it stays unset.
		Location loc = new Location();

		// Only longitude is guarded by the has check. Latitude and accuracy are read without it, so
		// they must be present.
		if (jsonlocation.has("longitude")) {
			loc.setLongitude(jsonlocation.getString("longitude"));
		}
		loc.setLatitude(jsonlocation.getString("latitude"));
		loc.setAccuracy(jsonlocation.getString("accuracy"));

		plcNotifInfo.setLocation(loc);
		// The remaining fields are read after the location. A missing one still discards the whole
		// payload, even when the location parsed successfully.
		plcNotifInfo.setGroupId(notifWithActionData.getString("GroupID"));

		// Chat type and text use all-lowercase keys, unlike the camel-case "GroupID" just above.
		plcNotifInfo.setChatType(notifWithActionData.getString("chattype"));
		plcNotifInfo.setChatText(notifWithActionData.getString("chattext"));
		plcNotifInfo.setCellNumber(notifWithActionData.getString("cellNo"));
		plcNotifInfo.setTimestamp(notifWithActionData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		ValueHolder<PlacesNotifInfo> holder = new ValueHolder<PlacesNotifInfo>();
		holder.setValue(plcNotifInfo);
		return holder;

	}

	private static ValueHolder<GroupInfoQueryResp> parseGroupInfoQueryResponse(JSONObject object)
			throws JSONException {

		JSONObject object1 = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		GroupInfoQueryResp queryResp = new GroupInfoQueryResp();

		// "Groups" is read as a single object, not an array, so a reply carries at most one group.
		JSONObject grpInfo = object1.getJSONObject("Groups");
		// the Groups object is wrapped into a single-element array
		JSONArray jArray1 = new JSONArray();
		jArray1.put(grpInfo);

		List<Group> grpList = new ArrayList<Group>();

		// The loop runs exactly once over the one-element array. For example, Groups holding a
		// Members array with two entries gives a list with one Group holding two contacts.
		for (int i = 0; i < jArray1.length(); i++) {
			Group grp = new Group();
			JSONObject messageobject1 = jArray1.getJSONObject(i);
			// Each Group receives only its members; no group name or id is read for it.
			JSONArray objMembers = messageobject1.getJSONArray("Members");

			// The full member array, and each member below, are written to the debug log under
			// these tags.
			Log.d("********", objMembers.toString());

			List<ContactInfo> conInfoList = new ArrayList<ContactInfo>();

			for (int j = 0; j < objMembers.length(); j++) {
				ContactInfo contInfo = new ContactInfo();
				JSONObject messageobject = objMembers.getJSONObject(j);
				Log.d("nnnnn", messageobject.toString());
				// Members here use the keys "CellNo" and "Name", not the caller-number and
				// caller-name constants used by the invite and contacts parsers.
				contInfo.setCallerNumber(messageobject.getString("CellNo"));
				contInfo.setCallerName(messageobject.getString("Name"));
				conInfoList.add(contInfo);
			}

			grp.setMembers(conInfoList);

			grpList.add(grp);
		}

		queryResp.setGroups(grpList);

		ValueHolder<GroupInfoQueryResp> holder = new ValueHolder<GroupInfoQueryResp>();
		holder.setValue(queryResp);
		return holder;
	}

	
	private static ValueHolder<PriorityCallNotifInfo> parsePriorityCallIncoming(JSONObject object) throws JSONException {

		PriorityCallNotifInfo pCallNotifInfo = new PriorityCallNotifInfo();
		JSONObject messageData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		// The SOS flag is read as a boolean first; a missing flag stops the parse before any
		// string field is read.
		pCallNotifInfo.setSos(messageData.getBoolean(JsonKeyConstants.KEY_SOS));
		pCallNotifInfo.setCallId(messageData.getString(JsonKeyConstants.KEY_CALL_ID));
		pCallNotifInfo.setAction(messageData.getString(JsonKeyConstants.KEY_ACTION));
		pCallNotifInfo.setTimestamp(messageData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		pCallNotifInfo.setCallerNumber(messageData.getString(JsonKeyConstants.KEY_CALLER_NUMBER));
		pCallNotifInfo.setCallerName(messageData.getString(JsonKeyConstants.KEY_CALLER_NAME));
		pCallNotifInfo.setAddress(messageData.getString(JsonKeyConstants.KEY_ADDRESS));
		// The priority level is kept as text, like the call id and timestamp.
		pCallNotifInfo.setPriorityLevel(messageData.getString(JsonKeyConstants.KEY_PRIORITY_LEVEL));
		pCallNotifInfo.setContent(messageData.getString(JsonKeyConstants.KEY_CONTENT));

		ValueHolder<PriorityCallNotifInfo> holder = new ValueHolder<PriorityCallNotifInfo>();
		holder.setValue(pCallNotifInfo);
		return holder;
	}

	private static ValueHolder<PriorityCallActionData> parsePriorityCallAction(JSONObject object) throws JSONException {

		
		PriorityCallActionData pCallNotifInfo = new PriorityCallActionData();
		// This parser looks up the literal key "data" rather than the KEY_DATA constant used by
		// the other parsers.
		JSONObject messageData = object.getJSONObject("data");

		pCallNotifInfo.setCallId(messageData.getString(JsonKeyConstants.KEY_CALL_ID));
		// Caller name and number come from the priority-call key constants, not the caller-name
		// and caller-number constants used by the incoming and initiate parsers.
		pCallNotifInfo.setCallerName(messageData.getString(JsonKeyConstants.KEY_PCALLNAME));
		pCallNotifInfo.setCallerNumber(messageData.getString(JsonKeyConstants.KEY_PCALLNUMBER));
		// The canned-message flag is read as a boolean, and the canned message text is read
		// unconditionally, so both keys are required even when the flag is false.
		pCallNotifInfo.setIsCannedMessage(messageData.getBoolean(JsonKeyConstants.KEY_PCALL_IS_CANNED_MSG));
		pCallNotifInfo.setCannedMessage(messageData.getString(JsonKeyConstants.KEY_PCALL_CANNED_MSG));

		ValueHolder<PriorityCallActionData> holder = new ValueHolder<PriorityCallActionData>();
		holder.setValue(pCallNotifInfo);
		return holder;
	}

	private static ValueHolder<MissedPriorityCallInfo> parseMissedPriorityCall(JSONObject object) throws JSONException {

		MissedPriorityCallInfo missedPcallInfo = new MissedPriorityCallInfo();
		JSONObject messageData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		missedPcallInfo.setTimestamp(messageData.getString(JsonKeyConstants.KEY_TIMESTAMP_MILLISEC));
		missedPcallInfo.setContent(messageData.getString(JsonKeyConstants.KEY_CONTENT));
		missedPcallInfo.setLatitude(messageData.getString(JsonKeyConstants.KEY_LAT));
		missedPcallInfo.setLongitude(messageData.getString(JsonKeyConstants.KEY_LONG));
		missedPcallInfo.setCallerName(messageData.getString(JsonKeyConstants.KEY_PCALLNAME));
		missedPcallInfo.setCallerNumber(messageData.getString(JsonKeyConstants.KEY_PCALLNUMBER));
		// The missed-call flag is stored as text; no boolean conversion happens here.
		missedPcallInfo.setIsMissedCall(messageData.getString(JsonKeyConstants.KEY_ISMISSDCALL));
		missedPcallInfo.setTickerText(messageData.getString(JsonKeyConstants.KEY_TICKERTEXT));
		
		// Address is the only optional key in this parser. It is read with the literal "address",
		// not the shared address constant, and when it is absent setAddress is not called.
		if (messageData.has("address"))
		{
			missedPcallInfo.setAddress(messageData.getString("address"));
		}

		ValueHolder<MissedPriorityCallInfo> holder = new ValueHolder<MissedPriorityCallInfo>();
		holder.setValue(missedPcallInfo);
		return holder;
	}

	private static ValueHolder<PriorityCallInitiateInfo> parsePriorityCallInitiate(JSONObject object) throws JSONException {

		PriorityCallInitiateInfo pCallInitInfo = new PriorityCallInitiateInfo();
		JSONObject messageData = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		// Initiation reads only action, caller name and caller number; any other keys are ignored.
		pCallInitInfo.setAction(messageData.getString(JsonKeyConstants.KEY_ACTION));
		pCallInitInfo.setCallerName(messageData.getString(JsonKeyConstants.KEY_CALLER_NAME));
		pCallInitInfo.setCallerNumber(messageData.getString(JsonKeyConstants.KEY_CALLER_NUMBER));

		ValueHolder<PriorityCallInitiateInfo> holder = new ValueHolder<PriorityCallInitiateInfo>();
		holder.setValue(pCallInitInfo);
		return holder;
	}

	private static ValueHolder<ContactsQuery> parseContactsQuery(JSONObject object) throws JSONException {

		JSONObject data = object.getJSONObject(JsonKeyConstants.KEY_DATA);
		ContactsQuery custom1Query = new ContactsQuery();
		// The app-key flag is read as a boolean and the version as text, both required.
		custom1Query.setAppKeyPressDone(data.getBoolean("isAppKeyPress"));
		custom1Query.setVersion(data.getString("ver"));
		custom1Query.setCustom1ContactType(data.getString(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE));

		ValueHolder<ContactsQuery> holder = new ValueHolder<ContactsQuery>();
		holder.setValue(custom1Query);

		return holder;

	}

	private static ValueHolder<ContactsQueryResp> parseContactsQueryResponse(JSONObject object) throws JSONException {

		JSONObject object1 = object.getJSONObject(JsonKeyConstants.KEY_DATA);

		ContactsQueryResp custom1Info = new ContactsQueryResp();

		// "Members" must be an array. An empty array gives an empty contact list, and the parse
		// then continues to the type key.
		JSONArray contInfo = object1.getJSONArray("Members");

		List<ContactInfo> conInfoList = new ArrayList<ContactInfo>();
		for (int i = 0; i < contInfo.length(); i++) {
			ContactInfo contactinfo = new ContactInfo();
			JSONObject messageobject = contInfo.getJSONObject(i);
			// Name is read before number for each entry, and both are required; a bad entry in the
			// middle discards every contact collected so far.
			contactinfo.setCallerName(messageobject.getString(JsonKeyConstants.KEY_CALLER_NAME));
			contactinfo.setCallerNumber(messageobject.getString(JsonKeyConstants.KEY_CALLER_NUMBER));
			conInfoList.add(contactinfo);

		}

		custom1Info.setContactInfoList(conInfoList);

		ValueHolder<ContactsQueryResp> holder = new ValueHolder<ContactsQueryResp>();
		// The contacts type is read only after every member has been parsed, so a reply missing it
		// fails after the loop and loses all the members too.
		custom1Info.setCustom1ContactsType(object1.getString(JsonKeyConstants.KEY_CONTACTS_QUERY_TYPE));
		holder.setValue(custom1Info);

		return holder;

	}

}
