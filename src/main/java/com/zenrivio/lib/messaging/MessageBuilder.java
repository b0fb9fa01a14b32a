/*
 * Builds the JSON request bodies for the messaging calls. Each public static method fills a new
 * JSONObject from its arguments, and some also read device state through DbAdapter,
 * AppPreferences, UtilityManager and LocationUtilityManager. The static key fields hold field
 * names shared across builders, and many builders also use literal keys. No field is written after
 * load, so the methods can be called in any order. On JSONException most builders print the stack
 * trace and return the object filled so far, while some return null, so callers must handle both.
 */
package com.zenrivio.lib.messaging;

import android.content.Context;
import android.location.Location;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder {
	
	 /**
	  * JSON field names for the builders below. groupIdKey and groupIdAltKey both hold "GroupID",
	  * and isActiveKey and isActiveFlagKey both hold "IsActive", so each pair writes the same
	  * field.
	  */
	 private static String groupIdKey = "GroupID";
	 private static String isActiveKey = "IsActive";
	 private static String cellNoKey = "CellNo";
	 private static String isActiveFlagKey = "IsActive";
	 private static String locationSharedKey = "IsLocationShared";
	 private static String senderNoKey = "SenderNo";
	 private static String timestampKey = "Timestamp";
	 private static String latitudeKey = "Latitude";
	 private static String longitudeKey = "Longitude";
	 private static String addressKey = "Address";
	 private static String accuracyKey = "Accuracy";
	 private static String trustedDevicesKey = "TrustedDevices";
	 private static String nameKey = "Name";
	 private static String creatorKey = "Creator";
	 private static String clientTypeKey = "ClientType";
	 private static String groupsKey = "Groups";
	 private static String groupKey = "Group";
	 private static String membersKey = "Members";
	 private static String groupClientIdKey = "GroupClientID";
	 private static String groupNameKey = "GroupName";
	 private static String groupMaxSizeKey = "GroupMaxSize";
	 private static String isDefaultKey = "IsDefault";
	 private static String messageKey = "Message";
	 private static String requestCodeKey = "RequestCode";
	 private static String requestTypeKey = "RequestType";
	 private static String collapseKeyName = "CollapseKey";
	 private static String gcmRegIdKey = "GcmRegID";
	 private static String accessTokenKey = "AccessToken";
	 private static String payloadKey = "Payload";
	 private static String groupIdAltKey = "GroupID";
	 private static String isSosKey = "IsSOS";
	 private static String phoneNumberKey = "PhoneNumber";
	 private static String clientIdKey = "ClientID";
	 private static String verTokenKey = "VerToken";
	 private static String brandKey = "Brand";
	 private static String creatorLocationKey = "CreatorLocation";
	 /**
	  * Short key names used by buildLocationInfoMessage, and for Lat and Lng also by
	  * addCreatorLocation, where buildLocationMessage uses the long names.
	  */
	 private static String latKey = "Lat";
	 private static String lngKey = "Lng";
	 private static String isContKey = "IsCont";
	 private static String gidKey = "GID";
	 private static String ccNoKey = "CCNo";
	 private static String cNoKey = "CNo";
	 private static String timeKey = "T";
	 private static String lonKey = "Lon";
	 private static String accKey = "Acc";
	 private static String addKey = "Add";
	 private static String tdKey = "TD";
	 private static String mKey = "M";
	 private static String reqCodeKey = "ReqCode";
	 private static String reqTypeKey = "ReqType";
	 private static String cKey = "CKey";
	 	
	
	 /**
	 * Helper method to merge the actual payload into the envelope. The structure of the final
	 * envelope is
	 * {"AccessToken":"SOME_VALUE",
	 * "Payload": {}
	 * }<br><br>
	 * When no access token is given, the stored user access token is used.
	 */
    public static JSONObject wrapPayloadWithToken(final JSONObject payload, final Context context, final String accessToken)
    {
        JSONObject result = null;
        try
        {
            result = new JSONObject();
            String userToken = accessToken;
            // A null, empty or whitespace-only token counts as missing, so "  " falls back to the
            // stored user token, while a token such as "abc" is put as given.
            if(userToken == null || userToken.trim().length() == 0)
            {
                userToken = AppPreferences.getInstance(context).getUserAccessToken();
            }
            result.put(accessTokenKey, userToken);
            // putOpt skips a null payload, so the envelope then holds only AccessToken.
            result.putOpt(payloadKey, payload);
        }
        catch(Exception ex)
        {
            // Any failure, including one thrown from AppPreferences, gives null rather than a
            // partial envelope.
            result = null;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Helper method to merge the actual payload into the envelope. The structure of the final
     * envelope is
     * {"AccessToken":"SOME_VALUE",
     * "Payload": {}
     * }<br><br>
     * When no access token is given, the stored verification token is used.
     */
    public static JSONObject wrapPayloadWithDefaultToken(final JSONObject payload, final Context context, final String accessToken)
    {
        JSONObject result = null;
        try
        {
            result = new JSONObject();
            String userToken = accessToken;
            if(userToken == null || userToken.trim().length() == 0)
            {
                // Falls back to the stored verification token instead of the user access token.
                // Otherwise the method matches wrapPayloadWithToken, including the null on
                // failure.
                userToken = AppPreferences.getInstance(context).getVerToken();
            }
            result.put(accessTokenKey, userToken);
            result.putOpt(payloadKey, payload);
        }
        catch(Exception ex)
        {
            result = null;
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Nests the number, name and verification token under Creator. It puts the registration id,
     * client type, groups array and a fixed Brand value beside Creator. On JSONException the
     * partly filled object is returned, not null.
     */
    public static JSONObject buildRegistrationRequest(String cellNo, String name, String verToken, String gcmRegID, JSONArray groups, String clientType){
    	JSONObject regRequest = new JSONObject();
    	try {
			JSONObject creator = new JSONObject();
			creator.put(cellNoKey, cellNo);
			creator.put(nameKey, name);
			creator.put(verTokenKey, verToken);
			
    		regRequest.put(creatorKey, creator);
    		regRequest.put(gcmRegIdKey, gcmRegID);
    		regRequest.put(clientTypeKey, clientType);
    		regRequest.put(groupsKey, groups);
    		regRequest.put(brandKey, "McAfee");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return regRequest;
    }
    
    /**
     * Same Creator shape as buildRegistrationRequest but without the token. The group is put as
     * given, and a null group leaves out the Group key.
     */
    public static JSONObject buildGroupInvite(String cellNo, String name, JSONObject group){
    	JSONObject inviteRequest = new JSONObject();
    	try {
			JSONObject creator = new JSONObject();
			creator.put(cellNoKey, cellNo);
			creator.put(nameKey, name);
			inviteRequest.put(creatorKey, creator);
			inviteRequest.put(groupKey, group);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return inviteRequest;
    }
    
    /**
     * groupInfo must be non-null, because its getters are called outside any handler that would
     * catch the failure. Any JSONException gives null rather than a partial object.
     */
    public static JSONObject buildGroupInfo(long currentGroupID, boolean defaultGroup, GroupInfo groupInfo, ArrayList<CircleMember> members, boolean active, boolean isSOS){
    	JSONObject groupInfoRequest = null;
    	try {
			groupInfoRequest = new JSONObject();
			JSONArray memberList = new JSONArray();
			// members must not be null: the loop would throw, and only JSONException is caught. An empty
			// list gives an empty Members array.
			for (CircleMember circleMember : members)
			{
		        JSONObject member = new JSONObject();
		        member.put(cellNoKey, circleMember.getCellNo());
		        member.put(nameKey, circleMember.getName());
		        memberList.put(member);
			}
			groupInfoRequest.put(membersKey, memberList);
			// Group id and max size go out as strings, so group 42 gives "42", while the active,
			// default and SOS flags stay booleans.
			groupInfoRequest.put(groupClientIdKey, String.valueOf(currentGroupID));
			groupInfoRequest.put(groupNameKey, groupInfo.getGroupName());
			groupInfoRequest.put(isActiveKey, active);
			groupInfoRequest.put(groupMaxSizeKey, String.valueOf(groupInfo.getMaxSize()));
			groupInfoRequest.put(isDefaultKey, defaultGroup);
			groupInfoRequest.put(isSosKey, isSOS);
		} catch (JSONException e) {
			e.printStackTrace();
			groupInfoRequest = null;
		}
    	return groupInfoRequest;
    }
    
    /**
     * Sends the group id as a number and the flag under IsActive. buildGroupMemberStatusText below
     * sends both as strings under IsLocationShared instead.
     */
    public static JSONObject buildGroupMemberStatus(long currentGroupID, String cellNo,boolean active ){
    	JSONObject memberStatusRequest = null;
    	try {
    		memberStatusRequest = new JSONObject();
    		memberStatusRequest.put(groupIdKey, currentGroupID);
    		memberStatusRequest.put(cellNoKey, cellNo);
    		memberStatusRequest.put(isActiveFlagKey, active);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    public static JSONObject buildGroupMemberStatusText(long currentGroupID, String cellNo,boolean active ){
    	JSONObject memberStatusRequest = null;
    	try {
    		memberStatusRequest = new JSONObject();
    		// Group 7 with active true becomes "7" and "true".
    		memberStatusRequest.put(groupIdKey, String.valueOf(currentGroupID));
    		memberStatusRequest.put(cellNoKey, cellNo);
    		memberStatusRequest.put(locationSharedKey, String.valueOf(active));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    /**
     * Wraps one location reading in two layers: an inner object with lowercase keys, serialized to
     * a string under Message, and an outer body carrying the same coordinates as strings plus
     * request code 3002 and type shadowme. Returns null when the device has no stored phone
     * number.
     */
    public static JSONObject buildLocationMessage(Context context, Location location){
    	
    	JSONObject inner = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double accuracy = location.getAccuracy();

			String address = "";
			// Address lookup errors are swallowed so the reading is still sent. The address then
			// stays empty, and a null lookup result becomes "NA" further down.
			try {
				address = LocationUtilityManager.getAddressString(context,latitude, longitude);
			} catch (Exception e) {
			}
			
			DbAdapter mDbAdapter = DbAdapter.getInstance(context);
			String cellNo = mDbAdapter.getMyPhoneNumber();
			
			if(cellNo == null){
				return null;
			}

			// The inner cellNo is the stored number read above, whereas buildLocationInfoMessage
			// takes it as an argument.
			inner.put("cellNo", cellNo);
			inner.put("name", mDbAdapter.getMyUserId());
			inner.put("haslocation", true);
			
			JSONObject loc = new JSONObject();
			loc.put("lat", String.valueOf(latitude));
			loc.put("longi", String.valueOf(longitude));
			loc.put("accuracy", String.valueOf(accuracy));
			// The inner location never carries the address; it is JSON null there, and only the
			// outer Address field holds it.
			loc.put("address", JSONObject.NULL);
			inner.put("location", loc);
			
			inner.put(timestampKey, UtilityManager.getServerTime(context));
			
			body.put(senderNoKey, cellNo);
			body.put(timestampKey, UtilityManager.getServerTime(context));
			body.put(latitudeKey, String.valueOf(latitude));
			body.put(longitudeKey, String.valueOf(longitude));
			body.put(accuracyKey, String.valueOf(accuracy));
			if(address == null)
				address = "NA";
			body.put(addressKey, address);
			body.put(trustedDevicesKey, "");
			body.put(messageKey, inner.toString());
			// Request code 3002 is sent as the string "3002".
			body.put(requestCodeKey,String.valueOf(3002));
			body.put(requestTypeKey, "shadowme");
			// CollapseKey is the device time in milliseconds, so messages built in different
			// milliseconds get different keys.
			body.put(collapseKeyName, System.currentTimeMillis());
			// The stored user access token goes directly into the body instead of an
			// AccessToken/Payload envelope.
			body.put(accessTokenKey, AppPreferences.getInstance(context).getUserAccessToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
    }
    
    /**
     * Same two-layer shape as buildLocationMessage, but built from a stored LocationInfo. It uses
     * the short keys, request code 3023, the given group id and continuous flag, and sends no
     * access token. The cellNo argument fills both the inner cellNo and CCNo, and the stored phone
     * number is only checked for null.
     */
    public static JSONObject buildLocationInfoMessage(Context context, LocationInfo location, String deviceToken, long currentGroup, boolean isCont, String cellNo){
    	
    	JSONObject inner = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			// String coordinates are parsed back to doubles, so "12.5" becomes 12.5 and is sent
			// again as "12.5". A malformed string throws NumberFormatException and a null one
			// NullPointerException, and the JSONException handler catches neither.
			double latitude = Double.parseDouble(location.getLatitude());
			double longitude = Double.parseDouble(location.getLongitude());
			double accuracy = Double.parseDouble(location.getAccuracy());

			String address = "";
			try {
				address = LocationUtilityManager.getAddressString(context,latitude, longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DbAdapter mDbAdapter = DbAdapter.getInstance(context);
			if(mDbAdapter.getMyPhoneNumber() == null){
				return null;
			}

			inner.put("cellNo", cellNo);
			inner.put("name", mDbAdapter.getMyUserId());
			inner.put("haslocation", true);
			
			JSONObject loc = new JSONObject();
			loc.put("lat", String.valueOf(latitude));
			loc.put("longi", String.valueOf(longitude));
			loc.put("accuracy", String.valueOf(accuracy));
			loc.put("address", JSONObject.NULL);
			inner.put("location", loc);
			
			inner.put(timestampKey, UtilityManager.getServerTime(context));
			
			body.put(ccNoKey, cellNo);
			// CNo carries the deviceToken argument.
			body.put(cNoKey, deviceToken);
			body.put(gidKey,currentGroup);
			body.put(isContKey,isCont);
			body.put(timeKey, UtilityManager.getServerTime(context));
			body.put(latKey, String.valueOf(latitude));
			body.put(lonKey, String.valueOf(longitude));
			body.put(accKey, String.valueOf(accuracy));
			if(address == null)
				address = "NA";
			body.put(addKey, address);
			body.put(tdKey, "");
			body.put(mKey, inner.toString());
			// Request code 3023 is likewise sent as a string.
			body.put(reqCodeKey,String.valueOf(3023));
			body.put(reqTypeKey, "shadowme");
			body.put(cKey, System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
    }
    
    /**
     * Logs the click time, then builds a top-level request with type prioritycall and code 5001,
     * with the call details nested under payload. The location is read at build time, so this call
     * may wait on LocationUtilityManager.
     */
    public static JSONObject buildPriorityCallRequest(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, String messageId){
    	FileLogger.logEvent(context, "PriorityButton Click Time", System.currentTimeMillis() + " Secs");
    	JSONObject priorityMessageRequest = new JSONObject();
    	try {
    		
			priorityMessageRequest.put("request_type", "prioritycall");
			priorityMessageRequest.put("request_code", 5001);
			
    		JSONObject payload = new JSONObject();
    		payload.put("IsSOSInitiatedSender",AppPreferences.getInstance(context).isSosInitiatedSender());
    		payload.put("callernumber", cellNo);
    		payload.put("callername", userName);
    		payload.put("message", message);
    		payload.put("receiver", recepientList);
    		payload.put("messageId", messageId);
    		payload.put("locationshared", shareLocation);
    		payload.put("prioritylevel", "high");
    		payload.put("timestamp",UtilityManager.getServerTime(context));
    		// The lookup is asked for "gps". When no provider comes back, payload simply has no
    		// location key.
    		LocationProvider provider = LocationUtilityManager.getLocationWithFallback(context,"gps");
    		if(provider == null)
    		{
    			//location not available
    		}
    		else
    		{
        		// The provider's location must be non-null, because reading its coordinates would
        		// otherwise throw NullPointerException, which the JSONException handler does not
        		// catch.
        		Location location = provider.getLocation();
        		JSONObject loc = new JSONObject();
        		loc.put("lat", String.valueOf(location.getLatitude()));
        		loc.put("long", String.valueOf(location.getLongitude()));
        		// Accuracy gets a unit suffix, so 12.0 becomes "12.0 meters".
        		loc.put("accuracy", String.valueOf(location.getAccuracy()) + " meters");
        		payload.put("location",loc);
    		}
			
			priorityMessageRequest.put("payload", payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    /**
     * Unlike buildPriorityCallRequest, payload is the returned object itself, so every field sits
     * at the top level with no request type or code. Coordinates are the given strings, accuracy
     * is fixed at "100 meters", and the timestamp is device time rather than server time.
     */
    public static JSONObject buildSosMessage(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, final String lat, final String lng, String messageId, boolean isSosInitiatedReceiver){
    	JSONObject priorityMessageRequest = new JSONObject();
    	try {
    		JSONObject payload = priorityMessageRequest;
    		payload.put("callernumber", cellNo);
    		payload.put("callername", userName);
    		payload.put("message", message);
    		payload.put("receiver", recepientList);
    		payload.put("messageId", messageId);
    		AppLogger.logWithContext("jdoe", "SMS message ID"+messageId, context);
    		payload.put("IsSOSInitiatedSender",isSosInitiatedReceiver);
    		payload.put("locationshared", shareLocation);
    		payload.put("prioritylevel", "high");
    		payload.put("timestamp",System.currentTimeMillis());
			
    		JSONObject loc = new JSONObject();
    		loc.put("lat", lat);
    		loc.put("long", lng);
    		loc.put("accuracy", "100 meters");
			priorityMessageRequest.put("location",loc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    /**
     * SenderNo comes from the stored phone number. Each notificant and trackant becomes a CellNo
     * and ClientGroupID entry, and trackants also get NotifyEvent "3". Both sets must be non-null,
     * and an empty set gives an empty array.
     */
    public static JSONObject buildGeoFenceRequest(Context context, String fenceID, String fenceName, long expiryDate,
			Set<PlaceMember> notificants, Set<PlaceMember> trackants) {
		JSONObject regRequest = new JSONObject();
		try {
			regRequest.put("FenceID", fenceID);
			regRequest.put("FenceName", fenceName);
			regRequest.put("SenderNo", DbAdapter.getInstance(context).getMyPhoneNumber());
			// An expiry of zero or less is not passed as a number string. The value JSONObject.NULL is
			// used instead.
			if(expiryDate > 0){
				regRequest.put("ExpiryDate", String.valueOf(expiryDate));
			}else{
				regRequest.put("ExpiryDate", JSONObject.NULL);
			}
			regRequest.put(timestampKey, UtilityManager.getServerTime(context));
			JSONArray notiList = new JSONArray();
			for (PlaceMember notificant : notificants) {
				JSONObject entry = new JSONObject();
				entry.put("CellNo", notificant.getCellNo());
				entry.put("ClientGroupID", notificant.getClientGroupId());
				notiList.put(entry);
			}

			regRequest.put("Notificants", notiList);

			JSONArray trackList = new JSONArray();
			for (PlaceMember trackant : trackants) {
				JSONObject entry = new JSONObject();
				entry.put("CellNo", trackant.getCellNo());
				entry.put("ClientGroupID", trackant.getClientGroupId());
				entry.put("NotifyEvent", "3");
				trackList.put(entry);
			}

			regRequest.put("Trackants", trackList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regRequest;
	}
	
	
	/**
	 * Sends the stored phone number and the sharing flag as a string, "true" or "false".
	 */
	public static JSONObject buildClientStatus(Context context, boolean isLocSharing) {
		JSONObject statusRequest = new JSONObject();
		try {
			String cellNo = DbAdapter.getInstance(context).getMyPhoneNumber();
			AppPreferences.getInstance(context).getUserAccessToken();

			statusRequest.put(cellNoKey, cellNo);
			statusRequest.put(locationSharedKey, String.valueOf(isLocSharing));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return statusRequest;
	}
	
	/**
	 * The group id goes under groupGUID as a number. Returns null on JSONException.
	 */
	public static JSONObject buildGroupContactStatus(long groupId, String contact,
			boolean isConfirmed) {
		JSONObject statusMsg = null;
		try {
			statusMsg = new JSONObject();
			statusMsg.put("groupGUID", groupId);
			statusMsg.put("contact", contact);
			statusMsg.put("accepted", isConfirmed);
		} catch (JSONException e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}

	/**
	 * Adds one contact and confirmed pair per member, in list order. members must be non-null, and
	 * an empty list gives an empty statuses array. Returns null on JSONException.
	 */
	public static JSONObject buildGroupStatuses(long groupId,
			ArrayList<CircleMember> members) {
		JSONObject statusMsg = null;
		try {
			statusMsg = new JSONObject();
			statusMsg.put("groupGUID", groupId);
			JSONArray statuses = new JSONArray();
			for (CircleMember circleMember : members) {
				JSONObject status = new JSONObject();
				status.put("contact", circleMember.getCellNo());
				status.put("confirmed", circleMember.isConfirmed());
				statuses.put(status);
			}
			statusMsg.put("statuses", statuses);
		} catch (JSONException e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}
	
	/**
	 * A JSONException is ignored without logging, and the partly filled object is returned.
	 */
	public static JSONObject buildClientAuthRequest(String cellNo, String clientId,String verToken){
    	JSONObject authRequest = new JSONObject();
    	try {
			
			authRequest.put(phoneNumberKey,cellNo);
			authRequest.put(clientIdKey, clientId);
			authRequest.put(verTokenKey, verToken);
			
		} catch (JSONException e) {
			
		}
    	return authRequest;
	}
	
	/**
	 * Same silent handling as buildClientAuthRequest, without the verification token.
	 */
	public static JSONObject buildClientIdRequest(String cellNo, String clientId){
		JSONObject clientRequest = new JSONObject();
    	try {
			
			clientRequest.put(phoneNumberKey,cellNo);
			clientRequest.put(clientIdKey, clientId);
			
			
		} catch (JSONException e) {
			
		}
    	return clientRequest;
	}
	
	/**
	 * The GroupID field takes the time argument, CellNos is a one-element array holding credate,
	 * and RequesterCellNo carries clientId. Every exception is caught, not only JSONException, and
	 * the partial object is returned.
	 */
	public static JSONObject buildGroupCellRequest(String groupId,String credate,long time,String clientId){
		JSONObject groupCellRequest = new JSONObject();
		try {
			
			groupCellRequest.put(groupIdAltKey,time);
			ArrayList<String> cellNos = new ArrayList<String>();
			cellNos.add(credate);
			groupCellRequest.put("CellNos", new JSONArray(cellNos));
			groupCellRequest.put("RequesterCellNo", clientId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return groupCellRequest;
	}

	/**
	 * All four radio values are sent as decimal strings, so mnc 5 becomes "5". Returns null on
	 * JSONException.
	 */
	public static JSONObject buildCellInfo(int mcc, int mnc, int cellId,
			int lac, String phno) {
		JSONObject cellInfoRequest = null;
		try {
			cellInfoRequest = new JSONObject();
			cellInfoRequest.put("MCC", String.valueOf(mcc));
			cellInfoRequest.put("MNC", String.valueOf(mnc));
			cellInfoRequest.put("LAC", String.valueOf(lac));
			cellInfoRequest.put("CellID", String.valueOf(cellId));
			cellInfoRequest.put(cellNoKey, phno);

		} catch (JSONException e) {
			e.printStackTrace();
			cellInfoRequest = null;
		}
		return cellInfoRequest;
	}

	/**
	 * Uses the requesternumber and groupID keys that ResponseParser reads from the stored ongoing
	 * request.
	 */
	public static JSONObject buildShadowRequest(String requesterNumber,
			String requesterName, long currentGroupID, boolean isShadower,
			int destinedState) {
		JSONObject shadowRequest = new JSONObject();
		try {
			shadowRequest.put("requestername", requesterName);
			shadowRequest.put("requesternumber", requesterNumber);
			shadowRequest.put("groupID", currentGroupID);
			shadowRequest.put("isShadower", isShadower);
			shadowRequest.put("shadowMeState", destinedState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shadowRequest;
	}
	
	/**
	 * IsAccepted stays a boolean and the group id a number. Returns null on JSONException.
	 */
	public static JSONObject buildGroupAcceptance(long groupID, String cellnumber,boolean accepted ){
		
		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put(groupIdAltKey, groupID);
			request.put(cellNoKey, cellnumber);
			request.put("IsAccepted", accepted);
		} catch (JSONException e) {
			request = null;
			e.printStackTrace();
		}
    	
    	return request;
	}
	
	public static JSONObject buildNotificationAckRequest(String clientID, String nOtificationMsgIDs){
		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put(cellNoKey, clientID);
			// A null id list is replaced by JSONObject.NULL, so "AckMsgIDs" is always set. The client id
			// goes under "CellNo".
			request.put("AckMsgIDs", nOtificationMsgIDs != null ? nOtificationMsgIDs : JSONObject.NULL);
		} catch (JSONException e) {
			request = null;
			e.printStackTrace();
		}
		return request;
	}
    
    /**
     * Same shape as buildNotificationAckRequest: a null id becomes JSON null under AckMsgIDs.
     */
    public static JSONObject buildMessageAckRequest(String CellNo, String ackMsgID){
		
		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put(cellNoKey, CellNo);
			request.put("AckMsgIDs", ackMsgID != null ? ackMsgID : JSONObject.NULL);
		} catch (JSONException e) {
			request = null;
			e.printStackTrace();
		}
		
    	return request;
	}
   
    /**
     * The version code stays a number and the name a string.
     */
    public static JSONObject buildAppVersionRequest(String cellNo, long versionCode, String versionName){
    	JSONObject versionRequest = new JSONObject();
    	try {
			
			versionRequest.put("CellNo",cellNo);
			versionRequest.put("AppVersionCode", versionCode);
			versionRequest.put("AppVersionName", versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return versionRequest;
    	
    }
    
    /**
     * The phone number goes under NumberForVerification, the same key buildOtpVerificationRequest
     * uses next to OTP and VerToken.
     */
    public static JSONObject buildOtpRequest(String phoneNumber, String clientID){
    	JSONObject otpRequest = new JSONObject();
    	try {
			otpRequest.put("NumberForVerification", phoneNumber);
			otpRequest.put(clientIdKey, clientID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return otpRequest;
    }
    
    public static JSONObject buildOtpVerificationRequest(String phoneNumber, String otp, String clientID, String verToken) {
		JSONObject verificationRequest = new JSONObject();
		try {
			verificationRequest.put("NumberForVerification", phoneNumber);
			verificationRequest.put("OTP", otp);
			verificationRequest.put(clientIdKey, clientID);
			verificationRequest.put(verTokenKey, verToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return verificationRequest;
	}
    
    /**
     * Coordinates are sent as numbers here, whereas buildAcceptanceLocation takes and sends them
     * as strings. The timestamp string is passed through unchanged.
     */
    public static JSONObject buildLocationUpdate(double Lat, double Lng, String timeStamp, long groupID) {
		JSONObject locationUpdate = new JSONObject();
		try {
			locationUpdate.put("Timestamp", timeStamp);
			locationUpdate.put("Lat", Lat);
			locationUpdate.put("Lng", Lng);
			locationUpdate.put(groupIdAltKey, groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}

	public static JSONObject buildAcceptanceLocation(String cellNo, boolean accepted, long groupId,String Lat, String Lng) {
		JSONObject locationUpdate = new JSONObject();
		try {
			locationUpdate.put("IsAccepted", accepted);
			locationUpdate.put(groupIdAltKey, groupId);
			locationUpdate.put("CellNo", cellNo);
			locationUpdate.put("Lat", Lat);
			locationUpdate.put("Lng", Lng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}
	
	public static JSONObject buildSharingStatusRequest(long currentGroupId, String cellNo){
		JSONObject sharingStatusRequest = new JSONObject();
		try {
			sharingStatusRequest.put(groupIdAltKey, currentGroupId);
			sharingStatusRequest.put("CellNo", cellNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    	return sharingStatusRequest;
	}
	
	/**
	 * Adds CellNo and Name per member in list order, plus a lowercase isSOS flag. Any exception is
	 * swallowed, including one from a null members list, and the object filled so far is returned.
	 * In that case the result can hold only GroupID.
	 */
	public static JSONObject buildGroupMembersRequest(long currentGroupID, List<CircleMember> members, boolean isSOSGroup){
		JSONObject groupMembersRequest = null;
		try {
			groupMembersRequest = new JSONObject();
			groupMembersRequest.put(groupIdAltKey, currentGroupID);
			JSONArray memberArray = new JSONArray();

			for (CircleMember member : members)
			{
				String cellNo = member.getCellNo();
				String name = member.getName();
		
		        JSONObject memberCellNo = new JSONObject();
		        memberCellNo.put("CellNo", cellNo);
		        memberCellNo.put(nameKey, name);
		        memberArray.put(memberCellNo);
			}
			groupMembersRequest.put(membersKey, memberArray);
			groupMembersRequest.put("isSOS" ,isSOSGroup);
		} catch (JSONException e) {
			e.printStackTrace();
		}  catch (Exception e) {
		}
		return groupMembersRequest;
	}
	
	/**
	 * The deviceToken argument goes under CellNo.
	 */
	public static JSONObject buildContextMessage(String deviceToken, String contextMessage, String geoLocation, String contextId){
		JSONObject contextIdMessage = new JSONObject();
		try{
			contextIdMessage.put(cellNoKey, deviceToken);
			contextIdMessage.put("Comment", contextMessage);
			contextIdMessage.put("GeoLocation", geoLocation);
			contextIdMessage.put("Context", contextId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return contextIdMessage;
	}
	
	/**
	 * Changes and returns the caller's groupObj by adding CreatorLocation with Lat and Lng.
	 * groupObj must be non-null, since a null one throws outside the JSONException handler.
	 */
	public static JSONObject addCreatorLocation(String latitude, String longitude, JSONObject groupObj){
		JSONObject body = new JSONObject();
		try {
			body.put(latKey, latitude);
			body.put(lngKey, longitude);
			groupObj.put(creatorLocationKey, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupObj;
	}
	
	/**
	 * Builds the AccessToken/Payload envelope by hand, always from the stored user token, with
	 * preferences read through the application context. IsAlive is the string "true", not a
	 * boolean, and Timestamp is device time.
	 */
	public static JSONObject buildDeviceInfo(Context context, String deviceType) {
		AppPreferences mPrefs = AppPreferences.getInstance(context.getApplicationContext());
		JSONObject passingRequest = new JSONObject();
		JSONObject payload = new JSONObject();
		try {
			payload.put(cellNoKey, mPrefs.getKeyContactNo());
			payload.put("DeviceType", deviceType);
			payload.put("Timestamp", System.currentTimeMillis());
			payload.put("IsAlive", "true");
			passingRequest.put("Payload", payload);
			passingRequest.put("AccessToken", mPrefs.getUserAccessToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return passingRequest;
	}
	/**
	 * The contact goes under shadoweeContact, beside the group id and a device-time Timestamp.
	 */
	public static JSONObject buildContactRequest(Context context, String cellNo, long groupID){
		AppPreferences.getInstance(context.getApplicationContext());
		JSONObject msg = new JSONObject();
		try {
			msg.put("shadoweeContact", cellNo);
			msg.put("Timestamp",System.currentTimeMillis());
			msg.put("groupID", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return msg;
	}
}
