/*
 * Reads server replies and the stored ongoing shadow-me request. isRequesterMatch and getGroupId
 * parse the JSON kept in AppPreferences, isError checks a reply's IsError flag, and the
 * parseResultValue methods extract the Result string.
 */
package com.zenrivio.lib.messaging;

import android.content.Context;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	
	/**
	 * Holds the last isRequesterMatch result; each call resets it before checking.
	 */
	private static boolean requesterMatched = false;
	private static String resultKey = "Result";
	
	public static boolean isRequesterMatch(Context context){
		requesterMatched = false; //Initialize with default result value
		AppPreferences pref = AppPreferences.getInstance(context);
		if(pref != null){
			String ongoingRequest = pref.getOngoingShadowMe();
			if(ongoingRequest != null){
				try {
					JSONObject json = new JSONObject(ongoingRequest);
					String requester = json.has("requesternumber") ? json.getString("requesternumber") : null;
					DbAdapter database = DbAdapter.getInstance(context);
					// Compares case-insensitively with the stored phone number. A missing
					// requesternumber or unreadable JSON leaves the result false.
					if(requester != null && requester.equalsIgnoreCase(database.getMyPhoneNumber())){
						requesterMatched = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		return requesterMatched;
	}
	
	/**
	 * True unless the reply is a JSON object whose IsError is false: no reply, "NetworkError" and
	 * unreadable replies are failures.
	 */
	public static boolean isError(String reply) {
		try {
			return reply == null || new JSONObject(reply).getBoolean("IsError");
		} catch (JSONException e) {
			return true;
		}
	}

	/**
	 * Returns the Result string, or null when the input is null, is not JSON, or has no Result
	 * key.
	 */
	public static String parseResultValue(Context mContext, String json){
		String resultValue = null;
		if(json != null && json != ""){
			try {
				JSONObject msg = new JSONObject(json);
				resultValue = msg.getString(resultKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultValue;
	}
	
	/**
	 * Same logic as parseResultValue.
	 */
	public static String parseResultValueAlt(Context mContext, String json){
		String resultValue = null;
		if(json != null && json != ""){
			try {
				JSONObject msg = new JSONObject(json);
				resultValue = msg.getString(resultKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultValue;
	}
	
	public static long getGroupId(Context context){
		long groupId = 0;
		AppPreferences pref = AppPreferences.getInstance(context);
		if(pref != null){
			String ongoingRequest = pref.getOngoingShadowMe();
			if(ongoingRequest != null){
				try {
					JSONObject json = new JSONObject(ongoingRequest);
					String key = "groupID";
					// Returns 0 when nothing is stored, the key is absent or the JSON is
					// unreadable, so these cases look the same as a stored group 0.
					if(json.has("groupID")){
						groupId = json.getLong(key);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		return groupId;
	}
	
}
