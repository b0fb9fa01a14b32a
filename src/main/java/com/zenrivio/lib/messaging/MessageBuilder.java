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
    public static b.b.d wrapPayloadWithToken(final b.b.d payload, final Context context, final String accessToken)
    {
        b.b.d result = null;
        try
        {
            result = new b.b.d();
            String userToken = accessToken;
            // A whitespace-only token counts as missing, so "  " also falls back to the stored
            // user access token.
            if(userToken == null || userToken.trim().length() == 0)
            {
                userToken = AppPreferences.getInstance(context).getUserAccessToken();
            }
            result.a(accessTokenKey, userToken);
            result.b(payloadKey, payload);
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
    public static b.b.d wrapPayloadWithDefaultToken(final b.b.d payload, final Context context, final String accessToken)
    {
        b.b.d result = null;
        try
        {
            result = new b.b.d();
            String userToken = accessToken;
            // Same blank test as wrapPayloadWithToken, but the fallback is the verification token,
            // not the user access token.
            if(userToken == null || userToken.trim().length() == 0)
            {
                userToken = AppPreferences.getInstance(context).getVerToken();
            }
            result.a(accessTokenKey, userToken);
            result.b(payloadKey, payload);
        }
        catch(Exception ex)
        {
            result = null;
            ex.printStackTrace();
        }
        return result;
    }
    
    public static b.b.d buildRegistrationRequest(String cellNo, String name, String verToken, String gcmRegID, b.b.b_2 groups, String clientType){
    	b.b.d regRequest = new b.b.d();
    	try {
			// The caller's cell number, name and verification token go into a nested creator
			// object, not into the top level.
			b.b.d creator = new b.b.d();
			creator.a(cellNoKey, cellNo);
			creator.a(nameKey, name);
			creator.a(verTokenKey, verToken);
			
    		regRequest.a(creatorKey, creator);
    		regRequest.a(gcmRegIdKey, gcmRegID);
    		regRequest.a(clientTypeKey, clientType);
    		regRequest.a(groupsKey, groups);
    		regRequest.a(brandKey, "McAfee");
			
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return regRequest;
    }
    
    public static b.b.d buildGroupInvite(String cellNo, String name, b.b.d group){
    	b.b.d inviteRequest = new b.b.d();
    	try {
			b.b.d creator = new b.b.d();
			creator.a(cellNoKey, cellNo);
			creator.a(nameKey, name);
			inviteRequest.a(creatorKey, creator);
			inviteRequest.a(groupKey, group);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return inviteRequest;
    }
    
    public static b.b.d buildGroupInfo(long currentGroupID, boolean defaultGroup, GroupInfo groupInfo, ArrayList<CircleMember> members, boolean active, boolean isSOS){
    	b.b.d groupInfoRequest = null;
    	try {
			groupInfoRequest = new b.b.d();
			b.b.b_2 memberList = new b.b.b_2();
			// members must not be null: the loop would throw, and only b.b.c is caught. An empty
			// list gives an empty Members array.
			for (CircleMember circleMember : members)
			{
		        b.b.d m1 = new b.b.d();
		        m1.a(cellNoKey, circleMember.getCellNo());
		        m1.a(nameKey, circleMember.getName());
		        memberList.a(m1);
			}
			groupInfoRequest.a(membersKey, memberList);
			// The group id and max size are passed as decimal strings, while the three flags are
			// passed as booleans.
			groupInfoRequest.a(groupClientIdKey, String.valueOf(currentGroupID));
			groupInfoRequest.a(groupNameKey, groupInfo.getGroupName());
			groupInfoRequest.a(isActiveKey, active);
			groupInfoRequest.a(groupMaxSizeKey, String.valueOf(groupInfo.getMaxSize()));
			groupInfoRequest.a(isDefaultKey, defaultGroup);
			groupInfoRequest.a(isSosKey, isSOS);
		} catch (b.b.c e) {
			e.printStackTrace();
			// Returns null here, unlike most builders in this class, which return what was filled
			// so far.
			groupInfoRequest = null;
		}
    	return groupInfoRequest;
    }
    
    public static b.b.d buildGroupMemberStatus(long currentGroupID, String cellNo,boolean active ){
    	b.b.d memberStatusRequest = null;
    	try {
    		memberStatusRequest = new b.b.d();
    		memberStatusRequest.a(groupIdKey, currentGroupID);
    		memberStatusRequest.a(cellNoKey, cellNo);
    		memberStatusRequest.a(isActiveFlagKey, active);
			
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    /**
     * Same inputs as buildGroupMemberStatus, but the id and flag are strings and the flag is
     * passed under "IsLocationShared" instead of "IsActive".
     */
    public static b.b.d buildGroupMemberStatusText(long currentGroupID, String cellNo,boolean active ){
    	b.b.d memberStatusRequest = null;
    	try {
    		memberStatusRequest = new b.b.d();
    		memberStatusRequest.a(groupIdKey, String.valueOf(currentGroupID));
    		memberStatusRequest.a(cellNoKey, cellNo);
    		memberStatusRequest.a(locationSharedKey, String.valueOf(active));
			
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return memberStatusRequest;
    }
    
    public static b.b.d buildLocationMessage(Context context, Location location){
    	
    	b.b.d inner = new b.b.d();
		b.b.d body = new b.b.d();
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

			inner.a("cellNo", cellNo);
			inner.a("name", mDbAdapter.getMyUserId());
			inner.a("haslocation", true);
			
			b.b.d loc = new b.b.d();
			loc.a("lat", String.valueOf(latitude));
			loc.a("longi", String.valueOf(longitude));
			loc.a("accuracy", String.valueOf(accuracy));
			loc.a("address", b.b.d.a);
			inner.a("location", loc);
			
			// getServerTime is called once for the inner object and again for the body, so the two
			// timestamps may differ.
			inner.a(timestampKey, UtilityManager.getServerTime(context));
			
			body.a(senderNoKey, cellNo);
			body.a(timestampKey, UtilityManager.getServerTime(context));
			body.a(latitudeKey, String.valueOf(latitude));
			body.a(longitudeKey, String.valueOf(longitude));
			body.a(accuracyKey, String.valueOf(accuracy));
			if(address == null)
				address = "NA";
			body.a(addressKey, address);
			body.a(trustedDevicesKey, "");
			// The inner object is passed in its string form, so readers must parse it a second
			// time.
			body.a(messageKey, inner.toString());
			body.a(requestCodeKey,String.valueOf(3002));
			body.a(requestTypeKey, "shadowme");
			// The collapse key is the device clock in milliseconds, so each call yields a
			// different key.
			body.a(collapseKeyName, System.currentTimeMillis());
			body.a(accessTokenKey, AppPreferences.getInstance(context).getUserAccessToken());
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return body;
    }
    
    public static b.b.d buildLocationInfoMessage(Context context, LocationInfo location, String deviceToken, long currentGroup, boolean isCont, String cellNo){
    	
    	b.b.d inner = new b.b.d();
		b.b.d body = new b.b.d();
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

			inner.a("cellNo", cellNo);
			inner.a("name", mDbAdapter.getMyUserId());
			inner.a("haslocation", true);
			
			b.b.d loc = new b.b.d();
			loc.a("lat", String.valueOf(latitude));
			loc.a("longi", String.valueOf(longitude));
			loc.a("accuracy", String.valueOf(accuracy));
			loc.a("address", b.b.d.a);
			inner.a("location", loc);
			
			inner.a(timestampKey, UtilityManager.getServerTime(context));
			
			// This variant uses the short key set ("CCNo", "T", "Lat", "M", ...) and request code
			// 3023. Readers of the 3002 message expect the long names.
			body.a(ccNoKey, cellNo);
			body.a(cNoKey, deviceToken);
			body.a(gidKey,currentGroup);
			body.a(isContKey,isCont);
			body.a(timeKey, UtilityManager.getServerTime(context));
			body.a(latKey, String.valueOf(latitude));
			body.a(lonKey, String.valueOf(longitude));
			body.a(accKey, String.valueOf(accuracy));
			if(address == null)
				address = "NA";
			body.a(addKey, address);
			body.a(tdKey, "");
			body.a(mKey, inner.toString());
			body.a(reqCodeKey,String.valueOf(3023));
			body.a(reqTypeKey, "shadowme");
			body.a(cKey, System.currentTimeMillis());
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return body;
    }
    
    public static b.b.d buildPriorityCallRequest(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, String messageId){
    	FileLogger.logEvent(context, "PriorityButton Click Time", System.currentTimeMillis() + " Secs");
    	b.b.d priorityMessageRequest = new b.b.d();
    	try {
    		
			priorityMessageRequest.a("request_type", "prioritycall");
			// The request code is passed as the int 5001 here, while other builders pass codes as
			// strings.
			priorityMessageRequest.a("request_code", 5001);
			
    		b.b.d payload = new b.b.d();
    		payload.a("IsSOSInitiatedSender",AppPreferences.getInstance(context).isSosInitiatedSender());
    		payload.a("callernumber", cellNo);
    		payload.a("callername", userName);
    		payload.a("message", message);
    		payload.a("receiver", recepientList);
    		payload.a("messageId", messageId);
    		payload.a("locationshared", shareLocation);
    		payload.a("prioritylevel", "high");
    		payload.a("timestamp",UtilityManager.getServerTime(context));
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
        		b.b.d loc = new b.b.d();
        		loc.a("lat", String.valueOf(location.getLatitude()));
        		loc.a("long", String.valueOf(location.getLongitude()));
        		// Accuracy carries a " meters" suffix, e.g. 12.5 gives "12.5 meters", so it is not
        		// a plain number.
        		loc.a("accuracy", String.valueOf(location.getAccuracy()) + " meters");
        		payload.a("location",loc);
    		}
			
			priorityMessageRequest.a("payload", payload);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    public static b.b.d buildSosMessage(String cellNo, String userName, String message, String recepientList, boolean shareLocation, Context context, final String lat, final String lng, String messageId, boolean isSosInitiatedReceiver){
    	b.b.d priorityMessageRequest = new b.b.d();
    	try {
    		// payload is the same object as the request, so every field sits at the top level.
    		// There is no request_type or request_code wrapper as in buildPriorityCallRequest.
    		b.b.d payload = priorityMessageRequest;
    		payload.a("callernumber", cellNo);
    		payload.a("callername", userName);
    		payload.a("message", message);
    		payload.a("receiver", recepientList);
    		payload.a("messageId", messageId);
    		AppLogger.logWithContext("jdoe", "SMS message ID"+messageId, context);
    		payload.a("IsSOSInitiatedSender",isSosInitiatedReceiver);
    		payload.a("locationshared", shareLocation);
    		payload.a("prioritylevel", "high");
    		// The timestamp comes from the device clock, not from UtilityManager.getServerTime as
    		// in buildPriorityCallRequest.
    		payload.a("timestamp",System.currentTimeMillis());
			
    		b.b.d loc = new b.b.d();
    		loc.a("lat", lat);
    		loc.a("long", lng);
    		// lat and lng are passed as given, and accuracy is always the fixed "100 meters".
    		loc.a("accuracy", "100 meters");
			priorityMessageRequest.a("location",loc);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return priorityMessageRequest;
    }
    
    public static b.b.d buildGeoFenceRequest(Context context, String fenceID, String fenceName, long expiryDate,
			Set<PlaceMember> notificants, Set<PlaceMember> trackants) {
		b.b.d regRequest = new b.b.d();
		try {
			regRequest.a("FenceID", fenceID);
			regRequest.a("FenceName", fenceName);
			regRequest.a("SenderNo", DbAdapter.getInstance(context).getMyPhoneNumber());
			// An expiry of zero or less is not passed as a number string. The value b.b.d.a is
			// used instead.
			if(expiryDate > 0){
				regRequest.a("ExpiryDate", String.valueOf(expiryDate));
			}else{
				regRequest.a("ExpiryDate", b.b.d.a);
			}
			regRequest.a(timestampKey, UtilityManager.getServerTime(context));
			b.b.b_2 notiList = new b.b.b_2();
			// Both sets must not be null. An empty set gives an empty array.
			for (PlaceMember notificant : notificants) {
				b.b.d entry = new b.b.d();
				entry.a("CellNo", notificant.getCellNo());
				entry.a("ClientGroupID", notificant.getClientGroupId());
				notiList.a(entry);
			}

			regRequest.a("Notificants", notiList);

			b.b.b_2 trackList = new b.b.b_2();
			for (PlaceMember trackant : trackants) {
				b.b.d entry = new b.b.d();
				entry.a("CellNo", trackant.getCellNo());
				entry.a("ClientGroupID", trackant.getClientGroupId());
				// Only trackant entries carry "NotifyEvent", fixed at "3". Notificant entries have
				// no such field.
				entry.a("NotifyEvent", "3");
				trackList.a(entry);
			}

			regRequest.a("Trackants", trackList);

		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return regRequest;
	}
	
	
	public static b.b.d buildClientStatus(Context context, boolean isLocSharing) {
		b.b.d statusRequest = new b.b.d();
		try {
			String cellNo = DbAdapter.getInstance(context).getMyPhoneNumber();
			AppPreferences.getInstance(context).getUserAccessToken();

			statusRequest.a(cellNoKey, cellNo);
			statusRequest.a(locationSharedKey, String.valueOf(isLocSharing));
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return statusRequest;
	}
	
	public static b.b.d buildGroupContactStatus(long groupId, String contact,
			boolean isConfirmed) {
		b.b.d statusMsg = null;
		try {
			statusMsg = new b.b.d();
			// The group id is passed as a long under "groupGUID", not under "GroupID".
			statusMsg.a("groupGUID", groupId);
			statusMsg.a("contact", contact);
			statusMsg.a("accepted", isConfirmed);
		} catch (b.b.c e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}

	public static b.b.d buildGroupStatuses(long groupId,
			ArrayList<CircleMember> members) {
		b.b.d statusMsg = null;
		try {
			statusMsg = new b.b.d();
			statusMsg.a("groupGUID", groupId);
			b.b.b_2 statuses = new b.b.b_2();
			// members must not be null. Each entry pairs a cell number with that member's
			// confirmed flag.
			for (CircleMember circleMember : members) {
				b.b.d status = new b.b.d();
				status.a("contact", circleMember.getCellNo());
				status.a("confirmed", circleMember.isConfirmed());
				statuses.a(status);
			}
			statusMsg.a("statuses", statuses);
		} catch (b.b.c e) {
			e.printStackTrace();
			statusMsg = null;
		}
		return statusMsg;
	}
	
	public static b.b.d buildClientAuthRequest(String cellNo, String clientId,String verToken){
    	b.b.d authRequest = new b.b.d();
    	try {
			
			authRequest.a(phoneNumberKey,cellNo);
			authRequest.a(clientIdKey, clientId);
			authRequest.a(verTokenKey, verToken);
			
		} catch (b.b.c e) {
			
		}
    	return authRequest;
	}
	
	public static b.b.d buildClientIdRequest(String cellNo, String clientId){
		b.b.d clientRequest = new b.b.d();
    	try {
			
			clientRequest.a(phoneNumberKey,cellNo);
			clientRequest.a(clientIdKey, clientId);
			
			
		} catch (b.b.c e) {
			
		}
    	return clientRequest;
	}
	
	public static b.b.d buildGroupCellRequest(String groupId,String credate,long time,String clientId){
		b.b.d groupCellRequest = new b.b.d();
		try {
			
			groupCellRequest.a(groupIdAltKey,time);
			ArrayList<String> cellNos = new ArrayList<String>();
			// "CellNos" always holds exactly one element, the credate argument.
			cellNos.add(credate);
			groupCellRequest.a("CellNos", new b.b.b_2(cellNos));
			groupCellRequest.a("RequesterCellNo", clientId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return groupCellRequest;
	}

	public static b.b.d buildCellInfo(int mcc, int mnc, int cellId,
			int lac, String phno) {
		b.b.d cellInfoRequest = null;
		try {
			cellInfoRequest = new b.b.d();
			// All four radio values are passed as decimal strings, e.g. mcc 310 gives "310".
			cellInfoRequest.a("MCC", String.valueOf(mcc));
			cellInfoRequest.a("MNC", String.valueOf(mnc));
			cellInfoRequest.a("LAC", String.valueOf(lac));
			cellInfoRequest.a("CellID", String.valueOf(cellId));
			cellInfoRequest.a(cellNoKey, phno);

		} catch (b.b.c e) {
			e.printStackTrace();
			cellInfoRequest = null;
		}
		return cellInfoRequest;
	}

	public static b.b.d buildShadowRequest(String requesterNumber,
			String requesterName, long currentGroupID, boolean isShadower,
			int destinedState) {
		b.b.d shadowRequest = new b.b.d();
		try {
			shadowRequest.a("requestername", requesterName);
			shadowRequest.a("requesternumber", requesterNumber);
			shadowRequest.a("groupID", currentGroupID);
			shadowRequest.a("isShadower", isShadower);
			shadowRequest.a("shadowMeState", destinedState);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return shadowRequest;
	}
	
	public static b.b.d buildGroupAcceptance(long groupID, String cellnumber,boolean accepted ){
		
		b.b.d request = null;
		try {
			request = new b.b.d();
			request.a(groupIdAltKey, groupID);
			request.a(cellNoKey, cellnumber);
			request.a("IsAccepted", accepted);
		} catch (b.b.c e) {
			request = null;
			e.printStackTrace();
		}
    	
    	return request;
	}
	
	public static b.b.d buildNotificationAckRequest(String clientID, String nOtificationMsgIDs){
		b.b.d request = null;
		try {
			request = new b.b.d();
			request.a(cellNoKey, clientID);
			// A null id list is replaced by b.b.d.a, so "AckMsgIDs" is always set. The client id
			// goes under "CellNo".
			request.a("AckMsgIDs", nOtificationMsgIDs != null ? nOtificationMsgIDs : b.b.d.a);
		} catch (b.b.c e) {
			request = null;
			e.printStackTrace();
		}
		return request;
	}
    
    public static b.b.d buildMessageAckRequest(String CellNo, String ackMsgID){
		
		b.b.d request = null;
		try {
			request = new b.b.d();
			request.a(cellNoKey, CellNo);
			request.a("AckMsgIDs", ackMsgID != null ? ackMsgID : b.b.d.a);
		} catch (b.b.c e) {
			request = null;
			e.printStackTrace();
		}
		
    	return request;
	}
   
    public static b.b.d buildAppVersionRequest(String cellNo, long versionCode, String versionName){
    	b.b.d versionRequest = new b.b.d();
    	try {
			
			versionRequest.a("CellNo",cellNo);
			versionRequest.a("AppVersionCode", versionCode);
			versionRequest.a("AppVersionName", versionName);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return versionRequest;
    	
    }
    
    public static b.b.d buildOtpRequest(String phoneNumber, String clientID){
    	b.b.d otpRequest = new b.b.d();
    	try {
			otpRequest.a("NumberForVerification", phoneNumber);
			otpRequest.a(clientIdKey, clientID);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
    	return otpRequest;
    }
    
    public static b.b.d buildOtpVerificationRequest(String phoneNumber, String otp, String clientID, String verToken) {
		b.b.d verificationRequest = new b.b.d();
		try {
			verificationRequest.a("NumberForVerification", phoneNumber);
			verificationRequest.a("OTP", otp);
			verificationRequest.a(clientIdKey, clientID);
			verificationRequest.a(verTokenKey, verToken);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return verificationRequest;
	}
    
    public static b.b.d buildLocationUpdate(double Lat, double Lng, String timeStamp, long groupID) {
		b.b.d locationUpdate = new b.b.d();
		try {
			locationUpdate.a("Timestamp", timeStamp);
			// Lat and Lng are passed as doubles here, but buildAcceptanceLocation takes them as
			// strings.
			locationUpdate.a("Lat", Lat);
			locationUpdate.a("Lng", Lng);
			locationUpdate.a(groupIdAltKey, groupID);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}

	public static b.b.d buildAcceptanceLocation(String cellNo, boolean accepted, long groupId,String Lat, String Lng) {
		b.b.d locationUpdate = new b.b.d();
		try {
			locationUpdate.a("IsAccepted", accepted);
			locationUpdate.a(groupIdAltKey, groupId);
			locationUpdate.a("CellNo", cellNo);
			locationUpdate.a("Lat", Lat);
			locationUpdate.a("Lng", Lng);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return locationUpdate;
	}
	
	public static b.b.d buildSharingStatusRequest(long currentGroupId, String cellNo){
		b.b.d sharingStatusRequest = new b.b.d();
		try {
			sharingStatusRequest.a(groupIdAltKey, currentGroupId);
			sharingStatusRequest.a("CellNo", cellNo);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		
    	return sharingStatusRequest;
	}
	
	public static b.b.d buildGroupMembersRequest(long currentGroupID, List<CircleMember> members, boolean isSOSGroup){
		b.b.d groupMembersRequest = null;
		try {
			groupMembersRequest = new b.b.d();
			groupMembersRequest.a(groupIdAltKey, currentGroupID);
			b.b.b_2 memberArray = new b.b.b_2();

			// With a null list the loop throws, and the broad catch below swallows it. The result
			// then holds "GroupID" only, with no "Members" or "isSOS".
			for (CircleMember member : members)
			{
				String cellNo = member.getCellNo();
				String name = member.getName();
		
		        b.b.d memberCellNo = new b.b.d();
		        memberCellNo.a("CellNo", cellNo);
		        memberCellNo.a(nameKey, name);
		        memberArray.a(memberCellNo);
			}
			groupMembersRequest.a(membersKey, memberArray);
			// The key is "isSOS" in lower camel case, unlike the "IsSOS" used by buildGroupInfo.
			groupMembersRequest.a("isSOS" ,isSOSGroup);
		} catch (b.b.c e) {
			e.printStackTrace();
		}  catch (Exception e) {
		}
		return groupMembersRequest;
	}
	
	public static b.b.d buildContextMessage(String deviceToken, String contextMessage, String geoLocation, String contextId){
		b.b.d contextIdMessage = new b.b.d();
		try{
			contextIdMessage.a(cellNoKey, deviceToken);
			contextIdMessage.a("Comment", contextMessage);
			contextIdMessage.a("GeoLocation", geoLocation);
			contextIdMessage.a("Context", contextId);
		}catch(b.b.c e){
			e.printStackTrace();
		}
		return contextIdMessage;
	}
	
	public static b.b.d addCreatorLocation(String latitude, String longitude, b.b.d groupObj){
		b.b.d body = new b.b.d();
		try {
			body.a(latKey, latitude);
			body.a(lngKey, longitude);
			// This mutates and returns the caller's groupObj rather than a copy. A null groupObj
			// throws and is not caught.
			groupObj.a(creatorLocationKey, body);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return groupObj;
	}
	
	public static b.b.d buildDeviceInfo(Context context, String deviceType) {
		AppPreferences mPrefs = AppPreferences.getInstance(context.getApplicationContext());
		b.b.d passingRequest = new b.b.d();
		b.b.d payload = new b.b.d();
		try {
			// The AccessToken/Payload envelope is built inline here, and the token is always the
			// stored user token. "IsAlive" is the string "true", not a boolean.
			payload.a(cellNoKey, mPrefs.getKeyContactNo());
			payload.a("DeviceType", deviceType);
			payload.a("Timestamp", System.currentTimeMillis());
			payload.a("IsAlive", "true");
			passingRequest.a("Payload", payload);
			passingRequest.a("AccessToken", mPrefs.getUserAccessToken());
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		return passingRequest;
	}
	public static b.b.d buildContactRequest(Context context, String cellNo, long groupID){
		AppPreferences.getInstance(context.getApplicationContext());
		b.b.d msg = new b.b.d();
		try {
			msg.a("shadoweeContact", cellNo);
			msg.a("Timestamp",System.currentTimeMillis());
			msg.a("groupID", groupID);
		} catch (b.b.c e) {
			e.printStackTrace();
		}
		
		return msg;
	}
}
