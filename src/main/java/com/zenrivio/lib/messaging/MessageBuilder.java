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

/**
 * Static builders for the request bodies. Each call starts from a new object. None of them catches
 * NullPointerException or NumberFormatException, so those reach the caller.
 */
public class MessageBuilder {
	
	 /**
	  * These strings are the wire names. groupIdKey and groupIdAltKey are both "GroupID", and
	  * isActiveKey and isActiveFlagKey are both "IsActive". Changing only one of a pair makes
	  * builders that now agree write different names.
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
    public static org.json.JSONObject wrapPayloadWithToken(final org.json.JSONObject payload, final Context context, final String accessToken)
    {
        org.json.JSONObject result = null;
        try
        {
            result = new org.json.JSONObject();
            String userToken = accessToken;
            // A whitespace-only token counts as missing, so "  " also falls back to the stored
            // user access token.
            if(userToken == null || userToken.trim().length() == 0)
            {
                userToken = AppPreferences.getInstance(context).getUserAccessToken();
            }
            result.put(accessTokenKey, userToken);
            result.putOpt(payloadKey, payload);
        }
        catch(Exception ex)
        {
            // Any failure gives null rather than a half-built envelope, so callers must check for
            // null.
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
    public static org.json.JSONObject wrapPayloadWithDefaultToken(final org.json.JSONObject payload, final Context context, final String accessToken)
    {
        org.json.JSONObject result = null;
        try
        {
            result = new org.json.JSONObject();
            String userToken = accessToken;
            // Same blank test as wrapPayloadWithToken, but the fallback is the verification token,
            // not the user access token.
            if(userToken == null || userToken.trim().length() == 0)
            {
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
    
    public static org.json.JSONObject buildRegistrationRequest(String cellNo, String name, String verToken, String gcmRegID, org.json.JSONArray groups, String clientType){
    	org.json.JSONObject regRequest = new org.json.JSONObject();
    	try {
			// The caller's cell number, name and verification token go into a nested creator
			// object, not into the top level.
			org.json.JSONObject creator = new org.json.JSONObject();
			creator.put(cellNoKey, cellNo);
			creator.put(nameKey, name);
			creator.put(verTokenKey, verToken);
			
    		regRequest.put(creatorKey, creator);
    		regRequest.put(gcmRegIdKey, gcmRegID);
    		regRequest.put(clientTypeKey, clientType);
    		regRequest.put(groupsKey, groups);
    		regRequest.put(brandKey, "McAfee");
			
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return regRequest;
    }
    
    public static org.json.JSONObject buildGroupInvite(String cellNo, String name, org.json.JSONObject group){
    	org.json.JSONObject inviteRequest = new org.json.JSONObject();
    	try {
			org.json.JSONObject creator = new org.json.JSONObject();
			creator.put(cellNoKey, cellNo);
			creator.put(nameKey, name);
			inviteRequest.put(creatorKey, creator);
			inviteRequest.put(groupKey, group);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return inviteRequest;
    }
    
    public static org.json.JSONObject buildGroupInfo(long currentGroupID, boolean defaultGroup, GroupInfo groupInfo, ArrayList<CircleMember> members, boolean active, boolean isSOS){
    	org.json.JSONObject groupInfoRequest = null;
    	try {
			groupInfoRequest = new org.json.JSONObject();
			org.json.JSONArray memberList = new org.json.JSONArray();
			// members must not be null: the loop would throw, and only JSONException is caught. An empty
			// list gives an empty Members array.
			for (CircleMember circleMember : members)
			{
		        org.json.JSONObject m1 = new org.json.JSONObject();
		        m1.put(cellNoKey, circleMember.getCellNo());
		        m1.put(nameKey, circleMember.getName());
		        memberList.put(m1);
			}
			groupInfoRequest.put(membersKey, memberList);
			// The group id and max size are passed as decimal strings, while the three flags are
			// passed as booleans.
			groupInfoRequest.put(groupClientIdKey, String.valueOf(currentGroupID));
			groupInfoRequest.put(groupNameKey, groupInfo.getGroupName());
			groupInfoRequest.put(isActiveKey, active);
			groupInfoRequest.put(groupMaxSizeKey, String.valueOf(groupInfo.getMaxSize()));
			groupInfoRequest.put(isDefaultKey, defaultGroup);
			groupInfoRequest.put(isSosKey, isSOS);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			// Returns null here, unlike most builders in this class, which return what was filled
			// so far.
			groupInfoRequest = null;
		}
    	return groupInfoRequest;
    }
    
    public static org.json.JSONObject buildGroupMemberStatus(long currentGroupID, String cellNo,boolean active ){
    	org.json.JSONObject memberStatusRequest = null;
    	try {
    		memberStatusRequest = new org.json.JSONObject();
    		memberStatusRequest.put(groupIdKey, currentGroupID);
    		memberStatusRequest.put(cellNoKey, cellNo);
    		memberStatusRequest.put(isActiveFlagKey, active);
			
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    /**
     * Same inputs as buildGroupMemberStatus, but the id and flag are strings and the flag is
     * passed under "IsLocationShared" instead of "IsActive".
     */
    public static org.json.JSONObject buildGroupMemberStatusText(long currentGroupID, String cellNo,boolean active ){
    	org.json.JSONObject memberStatusRequest = null;
    	try {
    		memberStatusRequest = new org.json.JSONObject();
    		memberStatusRequest.put(groupIdKey, String.valueOf(currentGroupID));
    		memberStatusRequest.put(cellNoKey, cellNo);
    		memberStatusRequest.put(locationSharedKey, String.valueOf(active));
			
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    public static org.json.JSONObject buildLocationMessage(Context context, Location location){
    	
    	org.json.JSONObject inner = new org.json.JSONObject();
		org.json.JSONObject body = new org.json.JSONObject();
		try {
			// location must not be null, since a NullPointerException here is not caught.
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double accuracy = location.getAccuracy();

			String address = "";
			// A failed address lookup is ignored and leaves address as "". A null result becomes
			// "NA" further down.
			try {
				address = LocationUtilityManager.getAddressString(context,latitude, longitude);
			} catch (Exception e) {
			}
			
			DbAdapter mDbAdapter = DbAdapter.getInstance(context);
			String cellNo = mDbAdapter.getMyPhoneNumber();
			
			// With no stored cell number the method returns null, so callers must handle null as
			// well as a possibly partial body.
			if(cellNo == null){
				return null;
			}

			inner.put("cellNo", cellNo);
			inner.put("name", mDbAdapter.getMyUserId());
			inner.put("haslocation", true);
			
			org.json.JSONObject loc = new org.json.JSONObject();
			loc.put("lat", String.valueOf(latitude));
			loc.put("longi", String.valueOf(longitude));
			loc.put("accuracy", String.valueOf(accuracy));
			loc.put("address", org.json.JSONObject.NULL);
			inner.put("location", loc);
			
			// getServerTime is called once for the inner object and again for the body, so the two
			// timestamps may differ.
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
			// The inner object is passed in its string form, so readers must parse it a second
			// time.
			body.put(messageKey, inner.toString());
			body.put(requestCodeKey,String.valueOf(3002));
			body.put(requestTypeKey, "shadowme");
			// The collapse key is the device clock in milliseconds, so each call yields a
			// different key.
			body.put(collapseKeyName, System.currentTimeMillis());
			body.put(accessTokenKey, AppPreferences.getInstance(context).getUserAccessToken());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return body;
    }
    
    public static org.json.JSONObject buildLocationInfoMessage(Context context, LocationInfo location, String deviceToken, long currentGroup, boolean isCont, String cellNo){
    	
    	org.json.JSONObject inner = new org.json.JSONObject();
		org.json.JSONObject body = new org.json.JSONObject();
		try {
			// parseDouble throws for a null or non-numeric coordinate. That exception is not
			// caught and reaches the caller.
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
			// The null check is on the stored cell number, while the cellNo parameter is what goes
			// into the message.
			if(mDbAdapter.getMyPhoneNumber() == null){
				return null;
			}

			inner.put("cellNo", cellNo);
			inner.put("name", mDbAdapter.getMyUserId());
			inner.put("haslocation", true);
			
			org.json.JSONObject loc = new org.json.JSONObject();
			loc.put("lat", String.valueOf(latitude));
			loc.put("longi", String.valueOf(longitude));
			loc.put("accuracy", String.valueOf(accuracy));
			loc.put("address", org.json.JSONObject.NULL);
			inner.put("location", loc);
			
			inner.put(timestampKey, UtilityManager.getServerTime(context));
			
			// This variant uses the short key set ("CCNo", "T", "Lat", "M", ...) and request code
			// 3023. Readers of the 3002 message expect the long names.
			body.put(ccNoKey, cellNo);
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
			body.put(reqCodeKey,String.valueOf(3023));
			body.put(reqTypeKey, "shadowme");
			body.put(cKey, System.currentTimeMillis());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return body;
    }
    
    public static org.json.JSONObject buildPriorityCallRequest(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, String messageId){
    	FileLogger.logEvent(context, "PriorityButton Click Time", System.currentTimeMillis() + " Secs");
    	org.json.JSONObject priorityMessageRequest = new org.json.JSONObject();
    	try {
    		
			priorityMessageRequest.put("request_type", "prioritycall");
			// The request code is passed as the int 5001 here, while other builders pass codes as
			// strings.
			priorityMessageRequest.put("request_code", 5001);
			
    		org.json.JSONObject payload = new org.json.JSONObject();
    		payload.put("IsSOSInitiatedSender",AppPreferences.getInstance(context).isSosInitiatedSender());
    		payload.put("callernumber", cellNo);
    		payload.put("callername", userName);
    		payload.put("message", message);
    		payload.put("receiver", recepientList);
    		payload.put("messageId", messageId);
    		payload.put("locationshared", shareLocation);
    		payload.put("prioritylevel", "high");
    		payload.put("timestamp",UtilityManager.getServerTime(context));
    		LocationProvider provider = LocationUtilityManager.getLocationWithFallback(context,"gps");
    		// Without a provider the "location" entry is left out entirely, not filled with empty
    		// values.
    		if(provider == null)
    		{
    			//location not available
    		}
    		else
    		{
        		Location location = provider.getLocation();
        		org.json.JSONObject loc = new org.json.JSONObject();
        		loc.put("lat", String.valueOf(location.getLatitude()));
        		loc.put("long", String.valueOf(location.getLongitude()));
        		// Accuracy carries a " meters" suffix, e.g. 12.5 gives "12.5 meters", so it is not
        		// a plain number.
        		loc.put("accuracy", String.valueOf(location.getAccuracy()) + " meters");
        		payload.put("location",loc);
    		}
			
			priorityMessageRequest.put("payload", payload);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    public static org.json.JSONObject buildSosMessage(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, final String lat, final String lng, String messageId, boolean isSosInitiatedReceiver){
    	org.json.JSONObject priorityMessageRequest = new org.json.JSONObject();
    	try {
    		// payload is the same object as the request, so every field sits at the top level.
    		// There is no request_type or request_code wrapper as in buildPriorityCallRequest.
    		org.json.JSONObject payload = priorityMessageRequest;
    		payload.put("callernumber", cellNo);
    		payload.put("callername", userName);
    		payload.put("message", message);
    		payload.put("receiver", recepientList);
    		payload.put("messageId", messageId);
    		AppLogger.logWithContext("jdoe", "SMS message ID"+messageId, context);
    		payload.put("IsSOSInitiatedSender",isSosInitiatedReceiver);
    		payload.put("locationshared", shareLocation);
    		payload.put("prioritylevel", "high");
    		// The timestamp comes from the device clock, not from UtilityManager.getServerTime as
    		// in buildPriorityCallRequest.
    		payload.put("timestamp",System.currentTimeMillis());
			
    		org.json.JSONObject loc = new org.json.JSONObject();
    		loc.put("lat", lat);
    		loc.put("long", lng);
    		// lat and lng are passed as given, and accuracy is always the fixed "100 meters".
    		loc.put("accuracy", "100 meters");
			priorityMessageRequest.put("location",loc);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    public static org.json.JSONObject buildGeoFenceRequest(Context context, String fenceID, String fenceName, long expiryDate,
			Set<PlaceMember> notificants, Set<PlaceMember> trackants) {
		org.json.JSONObject regRequest = new org.json.JSONObject();
		try {
			regRequest.put("FenceID", fenceID);
			regRequest.put("FenceName", fenceName);
			regRequest.put("SenderNo", DbAdapter.getInstance(context).getMyPhoneNumber());
			// An expiry of zero or less is not passed as a number string. The value JSONObject.NULL is
			// used instead.
			if(expiryDate > 0){
				regRequest.put("ExpiryDate", String.valueOf(expiryDate));
			}else{
				regRequest.put("ExpiryDate", org.json.JSONObject.NULL);
			}
			regRequest.put(timestampKey, UtilityManager.getServerTime(context));
			org.json.JSONArray notiList = new org.json.JSONArray();
			// Both sets must not be null. An empty set gives an empty array.
			for (PlaceMember notificant : notificants) {
				org.json.JSONObject entry = new org.json.JSONObject();
				entry.put("CellNo", notificant.getCellNo());
				entry.put("ClientGroupID", notificant.getClientGroupId());
				notiList.put(entry);
			}

			regRequest.put("Notificants", notiList);

			org.json.JSONArray trackList = new org.json.JSONArray();
			for (PlaceMember trackant : trackants) {
				org.json.JSONObject entry = new org.json.JSONObject();
				entry.put("CellNo", trackant.getCellNo());
				entry.put("ClientGroupID", trackant.getClientGroupId());
				// Only trackant entries carry "NotifyEvent", fixed at "3". Notificant entries have
				// no such field.
				entry.put("NotifyEvent", "3");
				trackList.put(entry);
			}

			regRequest.put("Trackants", trackList);

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return regRequest;
	}
	
	
	public static org.json.JSONObject buildClientStatus(Context context, boolean isLocSharing) {
		org.json.JSONObject statusRequest = new org.json.JSONObject();
		try {
			String cellNo = DbAdapter.getInstance(context).getMyPhoneNumber();
			AppPreferences.getInstance(context).getUserAccessToken();

			statusRequest.put(cellNoKey, cellNo);
			statusRequest.put(locationSharedKey, String.valueOf(isLocSharing));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return statusRequest;
	}
	
	public static org.json.JSONObject buildGroupContactStatus(long groupId, String contact,
			boolean isConfirmed) {
		org.json.JSONObject statusMsg = null;
		try {
			statusMsg = new org.json.JSONObject();
			// The group id is passed as a long under "groupGUID", not under "GroupID".
			statusMsg.put("groupGUID", groupId);
			statusMsg.put("contact", contact);
			statusMsg.put("accepted", isConfirmed);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}

	public static org.json.JSONObject buildGroupStatuses(long groupId,
			ArrayList<CircleMember> members) {
		org.json.JSONObject statusMsg = null;
		try {
			statusMsg = new org.json.JSONObject();
			statusMsg.put("groupGUID", groupId);
			org.json.JSONArray statuses = new org.json.JSONArray();
			// members must not be null. Each entry pairs a cell number with that member's
			// confirmed flag.
			for (CircleMember circleMember : members) {
				org.json.JSONObject status = new org.json.JSONObject();
				status.put("contact", circleMember.getCellNo());
				status.put("confirmed", circleMember.isConfirmed());
				statuses.put(status);
			}
			statusMsg.put("statuses", statuses);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}
	
	public static org.json.JSONObject buildClientAuthRequest(String cellNo, String clientId,String verToken){
    	org.json.JSONObject authRequest = new org.json.JSONObject();
    	try {
			
			authRequest.put(phoneNumberKey,cellNo);
			authRequest.put(clientIdKey, clientId);
			authRequest.put(verTokenKey, verToken);
			
		} catch (org.json.JSONException e) {
			
		}
    	return authRequest;
	}
	
	public static org.json.JSONObject buildClientIdRequest(String cellNo, String clientId){
		org.json.JSONObject clientRequest = new org.json.JSONObject();
    	try {
			
			clientRequest.put(phoneNumberKey,cellNo);
			clientRequest.put(clientIdKey, clientId);
			
			
		} catch (org.json.JSONException e) {
			
		}
    	return clientRequest;
	}
	
	public static org.json.JSONObject buildGroupCellRequest(String groupId,String credate,long time,String clientId){
		org.json.JSONObject groupCellRequest = new org.json.JSONObject();
		try {
			
			groupCellRequest.put(groupIdAltKey,time);
			ArrayList<String> cellNos = new ArrayList<String>();
			// "CellNos" always holds exactly one element, the credate argument.
			cellNos.add(credate);
			groupCellRequest.put("CellNos", new org.json.JSONArray(cellNos));
			groupCellRequest.put("RequesterCellNo", clientId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return groupCellRequest;
	}

	public static org.json.JSONObject buildCellInfo(int mcc, int mnc, int cellId,
			int lac, String phno) {
		org.json.JSONObject cellInfoRequest = null;
		try {
			cellInfoRequest = new org.json.JSONObject();
			// All four radio values are passed as decimal strings, e.g. mcc 310 gives "310".
			cellInfoRequest.put("MCC", String.valueOf(mcc));
			cellInfoRequest.put("MNC", String.valueOf(mnc));
			cellInfoRequest.put("LAC", String.valueOf(lac));
			cellInfoRequest.put("CellID", String.valueOf(cellId));
			cellInfoRequest.put(cellNoKey, phno);

		} catch (org.json.JSONException e) {
			e.printStackTrace();
			cellInfoRequest = null;
		}
		return cellInfoRequest;
	}

	public static org.json.JSONObject buildShadowRequest(String requesterNumber,
			String requesterName, long currentGroupID, boolean isShadower,
			int destinedState) {
		org.json.JSONObject shadowRequest = new org.json.JSONObject();
		try {
			shadowRequest.put("requestername", requesterName);
			shadowRequest.put("requesternumber", requesterNumber);
			shadowRequest.put("groupID", currentGroupID);
			shadowRequest.put("isShadower", isShadower);
			shadowRequest.put("shadowMeState", destinedState);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return shadowRequest;
	}
	
	public static org.json.JSONObject buildGroupAcceptance(long groupID, String cellnumber,boolean accepted ){
		
		org.json.JSONObject request = null;
		try {
			request = new org.json.JSONObject();
			request.put(groupIdAltKey, groupID);
			request.put(cellNoKey, cellnumber);
			request.put("IsAccepted", accepted);
		} catch (org.json.JSONException e) {
			request = null;
			e.printStackTrace();
		}
    	
    	return request;
	}
	
	public static org.json.JSONObject buildNotificationAckRequest(String clientID, String nOtificationMsgIDs){
		org.json.JSONObject request = null;
		try {
			request = new org.json.JSONObject();
			request.put(cellNoKey, clientID);
			// A null id list is replaced by JSONObject.NULL, so "AckMsgIDs" is always set. The client id
			// goes under "CellNo".
			request.put("AckMsgIDs", nOtificationMsgIDs != null ? nOtificationMsgIDs : org.json.JSONObject.NULL);
		} catch (org.json.JSONException e) {
			request = null;
			e.printStackTrace();
		}
		return request;
	}
    
    public static org.json.JSONObject buildMessageAckRequest(String CellNo, String ackMsgID){
		
		org.json.JSONObject request = null;
		try {
			request = new org.json.JSONObject();
			request.put(cellNoKey, CellNo);
			request.put("AckMsgIDs", ackMsgID != null ? ackMsgID : org.json.JSONObject.NULL);
		} catch (org.json.JSONException e) {
			request = null;
			e.printStackTrace();
		}
		
    	return request;
	}
   
    public static org.json.JSONObject buildAppVersionRequest(String cellNo, long versionCode, String versionName){
    	org.json.JSONObject versionRequest = new org.json.JSONObject();
    	try {
			
			versionRequest.put("CellNo",cellNo);
			versionRequest.put("AppVersionCode", versionCode);
			versionRequest.put("AppVersionName", versionName);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return versionRequest;
    	
    }
    
    public static org.json.JSONObject buildOtpRequest(String phoneNumber, String clientID){
    	org.json.JSONObject otpRequest = new org.json.JSONObject();
    	try {
			otpRequest.put("NumberForVerification", phoneNumber);
			otpRequest.put(clientIdKey, clientID);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
    	return otpRequest;
    }
    
    public static org.json.JSONObject buildOtpVerificationRequest(String phoneNumber, String otp, String clientID, String verToken) {
		org.json.JSONObject verificationRequest = new org.json.JSONObject();
		try {
			verificationRequest.put("NumberForVerification", phoneNumber);
			verificationRequest.put("OTP", otp);
			verificationRequest.put(clientIdKey, clientID);
			verificationRequest.put(verTokenKey, verToken);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return verificationRequest;
	}
    
    public static org.json.JSONObject buildLocationUpdate(double Lat, double Lng, String timeStamp, long groupID) {
		org.json.JSONObject locationUpdate = new org.json.JSONObject();
		try {
			locationUpdate.put("Timestamp", timeStamp);
			// Lat and Lng are passed as doubles here, but buildAcceptanceLocation takes them as
			// strings.
			locationUpdate.put("Lat", Lat);
			locationUpdate.put("Lng", Lng);
			locationUpdate.put(groupIdAltKey, groupID);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}

	public static org.json.JSONObject buildAcceptanceLocation(String cellNo, boolean accepted, long groupId,String Lat, String Lng) {
		org.json.JSONObject locationUpdate = new org.json.JSONObject();
		try {
			locationUpdate.put("IsAccepted", accepted);
			locationUpdate.put(groupIdAltKey, groupId);
			locationUpdate.put("CellNo", cellNo);
			locationUpdate.put("Lat", Lat);
			locationUpdate.put("Lng", Lng);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}
	
	public static org.json.JSONObject buildSharingStatusRequest(long currentGroupId, String cellNo){
		org.json.JSONObject sharingStatusRequest = new org.json.JSONObject();
		try {
			sharingStatusRequest.put(groupIdAltKey, currentGroupId);
			sharingStatusRequest.put("CellNo", cellNo);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		
    	return sharingStatusRequest;
	}
	
	public static org.json.JSONObject buildGroupMembersRequest(long currentGroupID, List<CircleMember> members, boolean isSOSGroup){
		org.json.JSONObject groupMembersRequest = null;
		try {
			groupMembersRequest = new org.json.JSONObject();
			groupMembersRequest.put(groupIdAltKey, currentGroupID);
			org.json.JSONArray memberArray = new org.json.JSONArray();

			// With a null list the loop throws, and the broad catch below swallows it. The result
			// then holds "GroupID" only, with no "Members" or "isSOS".
			for (CircleMember member : members)
			{
				String cellNo = member.getCellNo();
				String name = member.getName();
		
		        org.json.JSONObject memberCellNo = new org.json.JSONObject();
		        memberCellNo.put("CellNo", cellNo);
		        memberCellNo.put(nameKey, name);
		        memberArray.put(memberCellNo);
			}
			groupMembersRequest.put(membersKey, memberArray);
			// The key is "isSOS" in lower camel case, unlike the "IsSOS" used by buildGroupInfo.
			groupMembersRequest.put("isSOS" ,isSOSGroup);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}  catch (Exception e) {
		}
		return groupMembersRequest;
	}
	
	public static org.json.JSONObject buildContextMessage(String deviceToken, String contextMessage, String geoLocation, String contextId){
		org.json.JSONObject contextIdMessage = new org.json.JSONObject();
		try{
			contextIdMessage.put(cellNoKey, deviceToken);
			contextIdMessage.put("Comment", contextMessage);
			contextIdMessage.put("GeoLocation", geoLocation);
			contextIdMessage.put("Context", contextId);
		}catch(org.json.JSONException e){
			e.printStackTrace();
		}
		return contextIdMessage;
	}
	
	public static org.json.JSONObject addCreatorLocation(String latitude, String longitude, org.json.JSONObject groupObj){
		org.json.JSONObject body = new org.json.JSONObject();
		try {
			body.put(latKey, latitude);
			body.put(lngKey, longitude);
			// This mutates and returns the caller's groupObj rather than a copy. A null groupObj
			// throws and is not caught.
			groupObj.put(creatorLocationKey, body);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return groupObj;
	}
	
	public static org.json.JSONObject buildDeviceInfo(Context context, String deviceType) {
		AppPreferences mPrefs = AppPreferences.getInstance(context.getApplicationContext());
		org.json.JSONObject passingRequest = new org.json.JSONObject();
		org.json.JSONObject payload = new org.json.JSONObject();
		try {
			// The AccessToken/Payload envelope is built inline here, and the token is always the
			// stored user token. "IsAlive" is the string "true", not a boolean.
			payload.put(cellNoKey, mPrefs.getKeyContactNo());
			payload.put("DeviceType", deviceType);
			payload.put("Timestamp", System.currentTimeMillis());
			payload.put("IsAlive", "true");
			passingRequest.put("Payload", payload);
			passingRequest.put("AccessToken", mPrefs.getUserAccessToken());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return passingRequest;
	}
	public static org.json.JSONObject buildContactRequest(Context context, String cellNo, long groupID){
		AppPreferences.getInstance(context.getApplicationContext());
		org.json.JSONObject msg = new org.json.JSONObject();
		try {
			msg.put("shadoweeContact", cellNo);
			msg.put("Timestamp",System.currentTimeMillis());
			msg.put("groupID", groupID);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		
		return msg;
	}
}
