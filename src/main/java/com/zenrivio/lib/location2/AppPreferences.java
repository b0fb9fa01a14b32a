/*
 * Stores the app's settings and session state as key–value pairs in the default SharedPreferences
 * of the Context given on first use, with a getter and setter for each key. getInstance creates
 * one shared instance lazily, and nearly every accessor reads or writes the same preferences
 * object, so a value one part of the app writes is seen by every other caller. Most setters open a
 * fresh editor and commit synchronously. A few values (maps, lists, contact arrays) are stored as
 * JSON text and decoded on read, falling back to an empty collection when nothing is stored. Each
 * getter supplies its own default for a key that was never written, and these defaults vary: some
 * flags start true, some counters start at -1 or 3.
 */
package com.zenrivio.lib.location2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.model.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences 
{	
	private int engagementLimit = 100;
	/**
	 * The single shared instance. It is null until the first getInstance call and is never
	 * replaced after that, so later calls do not use their context argument.
	 */
	private static AppPreferences instance;
	/**
	 * The Context from the first getInstance call. Apart from opening the preferences, it is used
	 * only in getGcmRegId, where it is handed to the registrar as a fallback source of the
	 * registration id.
	 */
	private Context context;
	/**
	 * The default SharedPreferences of that context. Every persisted value in this class lives
	 * here under a string key, so any two accessors that use the same key read and write the same
	 * value.
	 */
	private SharedPreferences prefs;
	/**
	 * Held only in memory and never written to preferences, so it goes back to false whenever the
	 * process restarts and a new instance is built.
	 */
	private boolean pendingFlag;
	
	/**
	 * Key names kept in fields rather than written inline. Several of them are used by the
	 * location, welcome, hidden-app and shadow-session accessors near the end of the class.
	 */
	private static String prevLatKey = "prevLat" ;
	private static String prevLongKey = "prevLong" ;
	private static String appHiddenKey= "apphidden";
	private static String permWelcomeKey  = "permwelcome" ;
	private static String userImeKey  = "userime" ;
	private static String shadowLocationKey = "shadoweelocation";
	private static String shadowSessionNotifIdsKey = "shadowsessionnotifids";
	private static String notifIdKey = "notifId";
	private LinkedList<String> numberList = null;
	
	/**
	 * Private so that instances are only made through getInstance. The preferences object is
	 * opened once here and reused for every read and write.
	 */
	private AppPreferences(Context context)
	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	/**
	 * Returns the shared instance, building it on the first call with that call's context. Every
	 * later call returns the same object, whatever context is passed.
	 */
	public static AppPreferences getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	/**
	 * Reads the group-chat visibility map, which is stored as Gson JSON keyed by chat id. When
	 * nothing is stored, the empty-string default makes Gson return null, and that is replaced by
	 * a new empty map, so callers get a map they can add to rather than null.
	 */
	public HashMap<Long, Boolean> getVisibleGroupChats() {
		
		String sMap = prefs.getString("currentvisiblegroupchatid", "");
		// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson rebuilds the
		// keys as Long instead of leaving them as strings.
		java.lang.reflect.Type mapType = new TypeToken<HashMap<Long, Boolean>>() { }.getType();
	    Gson gson = new Gson();

		HashMap<Long, Boolean> map = gson.fromJson(sMap, mapType); 
		if(map==null) return new HashMap<Long, Boolean>();
		
		
		return map;
	}
	
	/**
	 * Loads the whole map, sets one entry and writes the full JSON back. For example, an empty
	 * store followed by setVisibleGroupChat(7, true) leaves {"7":true}, and a later call with (7,
	 * false) overwrites that entry instead of adding a second one.
	 */
	public void setVisibleGroupChat(long id, boolean visible) {
		

		HashMap<Long, Boolean> map = getVisibleGroupChats();
		map.put(id, visible);
		String json = new Gson().toJson(map);
		prefs.edit().putString("currentvisiblegroupchatid", json).commit();
	}
	
	/**
	 * Returns 0 when no id has been stored.
	 */
	public long getNotifId() {		
		return prefs.getLong(notifIdKey, 0);
	}
	
	public void setNotifId(long id) {
		prefs.edit().putLong(notifIdKey, id).commit();
	}
	/**
	 * Kept as a string, not a boolean. An unset key reads as the text "false", so callers must
	 * compare strings instead of testing a flag.
	 */
	public String getOkay() {
		
		return prefs.getString("isokay", "false");
	}
	
	public void setOkay(String isOkay) {
		
		prefs.edit().putString("isokay", isOkay).commit();
	}	
	
	/**
	 * Stores a free-form state string. isShadowMeOn treats the session as running only when this
	 * text is exactly "ON".
	 */
	public void setShadowMeSession(String state )
	{
		prefs.edit().putString("ShadoweeSideShadowMeSession", state).commit();
	}	
	
	/**
	 * The comparison is case sensitive and uses the constant as receiver. Any other value,
	 * including the empty default when setShadowMeSession was never called, reads as off.
	 */
	public boolean isShadowMeOn() {
		
		return "ON".equals(prefs.getString("ShadoweeSideShadowMeSession", "")) ? true : false;
		
	}
	
    /**
     * The argument must not be null, because toString is called on it before anything is written.
     */
    public void setDefaultRingtoneUri(Uri defaultRingtoneUri) {
		
		String ringtoneUri = defaultRingtoneUri.toString();
		prefs.edit().putString("defaultringtoneuri", ringtoneUri).commit();
	}
	
    /**
     * Never returns null. When no URI is stored, it parses the empty default and returns an empty
     * Uri, which callers must check for themselves.
     */
    public Uri getDefaultRingtoneUri() {
		
		return Uri.parse(prefs.getString("defaultringtoneuri", ""));
	}
	
    /**
     * Same storage pattern as the default ringtone, under its own key, so the two tones are set
     * independently.
     */
    public void setSecureMeRingtoneUri(Uri defaultRingtoneUri) {
		
		String ringtoneUri = defaultRingtoneUri.toString();
		prefs.edit().putString("securemeringtoneuri", ringtoneUri).commit();
	}
	
    public Uri getSecureMeRingtoneUri() {
		
		return Uri.parse(prefs.getString("securemeringtoneuri", ""));
	}
    
	public void setKeyToken(String liveToken) {
		prefs.edit().putString("keyToken", liveToken).commit();
	}
	
	public String getSenderNo() {
		return prefs.getString("senderNo", "");
	}
	
	public void setSenderNo(String senderNo) {
		prefs.edit().putString("senderNo", senderNo).commit();
	}
	
	public void setWatchRegistered(boolean watchRegistered) {
		prefs.edit().putBoolean("isWatchRegistered", watchRegistered).commit();
	}
	
	/**
	 * Uses the id saved by setGcmRegId first and falls back to the registrar's own stored id when
	 * none was saved. The fallback result is not written back, so every call made while the
	 * preference is empty asks the registrar again.
	 */
	public String getGcmRegId() {
		
		String gcmRegId = prefs.getString("gcm_reg_id", "");
		if(gcmRegId==null || gcmRegId.isEmpty()){ 
			gcmRegId = GCMRegistrar.getRegistrationId(context);
		}
		return gcmRegId;
	}
	
	public void setGcmRegId(String regId) {
		prefs.edit().putString("gcm_reg_id", regId).commit();
	}
	
	/**
	 * Returns null when never set, unlike most string getters here, which default to an empty
	 * string.
	 */
	public String getKeyContactNo() {
		
		return prefs.getString("key_contact_no", null);
	}
	
	/**
	 * Removes every plus sign before storing, so "+4412" is kept as "4412". A null argument throws
	 * before anything is written. setUserProfile writes this same key with no stripping, so the
	 * stored form depends on which setter ran last.
	 */
	public void setKeyContactNo(String contactNo) {
		String contact=contactNo.replace("+", "");
		prefs.edit().putString("key_contact_no", contact).commit();
	}
	
	public boolean isDestinationEntered() {
		
		return prefs.getBoolean("IsDestinationEntered", false);
	}
	
	public void setDestinationEntered(boolean isDestinationEntered) {
		prefs.edit().putBoolean("IsDestinationEntered", isDestinationEntered).commit();
	}
	
	public void setKeyContactName(String contactName) {
		prefs.edit().putString("key_contact_name", contactName).commit();
	}
	
	public String getKeyContactName() {
		
		return prefs.getString("key_contact_name", null);
	}
	
	
	/**
	 * Replaces the stored contact list with a JSON array holding each member's toJson result, in
	 * list order. An empty list stores "[]", and a null list throws before the write.
	 */
	public void setSenderContacts(List<CircleMember> contacts) {
		JSONArray senderContacts = new JSONArray();
		
		for (CircleMember contact : contacts) {
			senderContacts.put(contact.toJson());
		}
			
		prefs.edit().putString("key_sender_contacts", senderContacts.toString()).commit();
	}
	
/**
 * Writes the profile fields in one editor commit. It then rebuilds the priority contact array from
 * the static UserProfile.priorityContacts, not from the argument.
 */
public void setUserProfile(UserProfile userProfile) {
		
		Editor editor = prefs.edit();
		editor.putString("key_fname", userProfile.firstName).
		putString("key_lname", userProfile.lastName).
		putString("key_contact_no", userProfile.contactNo).
		putString("key_email", userProfile.email).
		putString("key_emergency_msg", userProfile.emergencyMsg).
		putString("key_username", userProfile.username).
		putString("key_password", userProfile.password).
		putString("key_dob", userProfile.dob).commit();

		// Clears any old priority list through a separate editor before the new one is added, so
		// the key is absent between the two commits.
		if(prefs.contains("KEY_PRIORITY_CONTACTS")){
			prefs.edit().remove("KEY_PRIORITY_CONTACTS").commit();
		}
		
		JSONArray prcontacts = new JSONArray();
		// Each contact's JSON is turned into a string first, so the stored array holds JSON
		// strings rather than nested objects, unlike setSenderContacts. A reader must parse each
		// element a second time.
		for (CircleMember contact : UserProfile.priorityContacts) {
			prcontacts.put(contact.toJson().toString());
		}
		// Reuses the first editor after its field values were already committed. This commit
		// stores the newly built priority array under the key removed above.
		editor.putString("KEY_PRIORITY_CONTACTS", prcontacts.toString()).commit();
	}

	public boolean isPendingFlag() {
		return pendingFlag;
	}

	/**
	 * Changes only the in-memory field. Nothing is committed, so the value survives only as long
	 * as the shared instance.
	 */
	public void setPendingFlag(boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}
	
	public void setGeofenceStatus(String geofenceStatus) {
		
		prefs.edit().putString("GEOFENCE_STATUS", geofenceStatus).commit();
		
	}
	
	public boolean isLoggedIn() {
		
		return prefs.getBoolean("isloggedin", false);
	}
	
	public void setLoggedIn(boolean isLogged) {
		
		prefs.edit().putBoolean("isloggedin", isLogged).commit();
	}
	
	/**
	 * Returns -1 when never stored, which tells "no value yet" apart from a stored zero.
	 */
	public int getUserEngagement() {
		
		return prefs.getInt("userEngagement", -1);
	}
	
	public void setUserEngagement(int engagement) {
		
		prefs.edit().putInt("userEngagement", engagement).commit();
	}
	
	/**
	 * Defaults to 3 when nothing is stored. setNumberValidated only lets the stored value stay the
	 * same or go below it.
	 */
	public int getNumberValidated() {
		
		return prefs.getInt("isNumberValidated", 3);
	}
	
	/**
	 * Stores x only when it is not greater than the current value, so the number can only step
	 * down. For example, stored 3 and x = 1 writes 1 and clears the in-progress flag, while stored
	 * 1 and x = 3 writes nothing. Passing 3 while 3 is stored rewrites it and leaves the
	 * in-progress flag untouched.
	 */
	public void setNumberValidated(int x) {
		
		if(getNumberValidated() >= x){
			// Any accepted value other than 3 ends a running validation, and the flag is cleared
			// before the new number is committed.
			if(x != 3) {
				setValidationInProgress(false);
			}
			prefs.edit().putInt("isNumberValidated", x).commit();
		}
	}
	
	public int getUserEngagementCount() {
		
		return prefs.getInt("userengagementcount", 0);
	}
	
	public void setUserEngagementCount(int userEngagementCount) {
		
		prefs.edit().putInt("userengagementcount", userEngagementCount).commit();
	}
	
	/**
	 * Updates only the in-memory field. The limit is not persisted and goes back to 100 whenever a
	 * new instance is built.
	 */
	public void setEngagementLimit(int engagementLimit) {
		
		this.engagementLimit = engagementLimit;
	}
	
	public boolean isShadowMeTourShown(){
	    return prefs.getBoolean("key_shadowme_tourshown", false);
	}
	
	
	public boolean isNavigationTourShown(){
        return prefs.getBoolean("key_navigation_tourshown", false);
    }
    
    public void setNavigationTourShown(boolean value) {
        
        prefs.edit().putBoolean("key_navigation_tourshown", value).commit();
    }
	
    /**
     * Defaults to true, so a fresh install treats this notice as already shown until false is
     * stored.
     */
    public boolean isUpdatedPrimaryContactShown() {
        
        return prefs.getBoolean("key_updated_primary_contact_shown", true);
    }
    
    public void setUpdatedPrimaryContactShown(boolean value) {
        
        prefs.edit().putBoolean("key_updated_primary_contact_shown", value).commit();
    }
    
    public boolean isPrimaryContactAnalyticsUpdated(){
        return prefs.getBoolean("primaryContactAnalyticsUpdated", false);
    }
    
    public void setPrimaryContactAnalyticsUpdated(boolean value) {
    	
    	prefs.edit().putBoolean("primaryContactAnalyticsUpdated", value).commit();
    }
	
    public void setUserAccessToken(String token) {
    	
    	prefs.edit().putString("key_useraccesstoken", token).commit();
    }
    
    public String getUserAccessToken() {
    	
    	return prefs.getString("key_useraccesstoken", "");
    }
    
    
    public void setLocShared(boolean isLocShared) {
    	
    	prefs.edit().putBoolean("key_IsLocShared", isLocShared).commit();
    	
    }
    
    /**
     * Defaults to true, so location sharing reads as on until false is explicitly stored.
     */
    public boolean isLocShared() {
    	
    	return prefs.getBoolean("key_IsLocShared", true);
    }
    
    
    public void setSmsForPriCall(boolean isSmsSent) {
    	
    	prefs.edit().putBoolean("key_SmsForPriCall", isSmsSent).commit();
    	
    }
    
    /**
     * Also defaults to true when never written.
     */
    public boolean isSmsForPriCall() {
    	
    	return prefs.getBoolean("key_SmsForPriCall", true);
    }
    
	public void setPriorityCallFromCircleMembers(boolean value) {
		
		prefs.edit().putBoolean("key_isprioritycallfromcirclemembers", value).commit();
	}
    
    public boolean isPriorityCallFromCircleMembers() {
    	// Unlike the toggles around it, this one defaults to false.
    	return prefs.getBoolean("key_isprioritycallfromcirclemembers", false);
    }
    
    /**
     * Each notification toggle from here through isShadowMeNotification defaults to true, so every
     * kind of notification is on until false is stored for it.
     */
    public void setEntryExitNotifications(boolean value) {
    	
    	prefs.edit().putBoolean("key_EntryExitNotifications", value).commit();
    	
    }
    
    public boolean isEntryExitNotifications() {
    	
    	return prefs.getBoolean("key_EntryExitNotifications", true);
    }
    
    public void setCheckinNotification(boolean value) {
    	
    	prefs.edit().putBoolean("key_checkinnotification", value).commit();
    	
    }
    
    public boolean isCheckinNotification() {
    	
    	return prefs.getBoolean("key_checkinnotification", true);
    }
    
    public void setTipOfTheDay(boolean value) {
    	
    	prefs.edit().putBoolean("key_tipoftheday", value).commit();
    	
    }
    
    public boolean isTipOfTheDay() {
    	
    	return prefs.getBoolean("key_tipoftheday", true);
    }
    
    public void setAppReminders(boolean value) {
    	
    	prefs.edit().putBoolean("key_appreminders", value).commit();
    	
    }
    
    public boolean isAppReminders() {
    	
    	return prefs.getBoolean("key_appreminders", true);
    }
    
    public void setPriorityCallNotification(boolean value) {
        
        prefs.edit().putBoolean("key_prioritycallnotification", value).commit();
        
    }
    
    public boolean isPriorityCallNotification() {
        
        return prefs.getBoolean("key_prioritycallnotification", true);
    }
    
    public void setShadowMeNotification(boolean value) {
        
        prefs.edit().putBoolean("key_shadowmenotification", value).commit();
        
    }
    
    public boolean isShadowMeNotification() {
        
        return prefs.getBoolean("key_shadowmenotification", true);
    }
    
    /**
     * Starts at 1, not 0, when no index has been stored.
     */
    public int getTempPlaceNameIndex(){
    	
    	return prefs.getInt("key_temp_place_name_index", 1);
    }
    
    public void setTempPlaceNameIndex(int tempName){
    	
    	prefs.edit().putInt("key_temp_place_name_index", tempName).commit();
    }
    
	  public long getNotificationsId(){
          
          // Returns 0 when no id has been stored.
          return prefs.getLong("key_notifications_id", 0);
      }
      
      public void setNotificationsId(long id){
          
          prefs.edit().putLong("key_notifications_id", id).commit();
      }
      
      /**
       * Ignores null or empty input, so a blank value never overwrites an earlier number.
       * getContactNumberOnly then keeps returning the older value, or null if none was ever
       * stored.
       */
      public void setContactNumberOnly(String contact) 
      {
    	  if(contact != null && !contact.isEmpty()){
    		  prefs.edit().putString("contactNumberOnly", contact).commit();
    	  }
      }
      
    public String getContactNumberOnly() 
      {
    	  return prefs.getString("contactNumberOnly", null);
      }
    
      public void setCountryCode(String countryCode){
    	  
    	  prefs.edit().putString("countryCode", countryCode).commit();
      }
      
      public String getCountryCode(){
    	  
    	  // Returns null when no country code was stored.
    	  return prefs.getString("countryCode", null);
      }
      
      /**
       * Same guard as setContactNumberOnly: a null or empty string leaves the stored codes
       * unchanged. Clearing them takes removePref with the key.
       */
      public void setExitCodes(String codes){
    	  if(codes != null && !codes.isEmpty()){
    		  
    		  prefs.edit().putString("exitCodes", codes).commit();
    	  }
      }
      
      public String getExitCodes(){
    	  
    	  return prefs.getString("exitCodes", null);
      }
      
      public void setLocationInfoShared(boolean shared)
      {
    	  prefs.edit().putBoolean("locationinfoshared", shared).commit();
      }
      
      public boolean isLocationInfoShared()
      {
    	  return prefs.getBoolean("locationinfoshared", false);
      }
      
      public void setVerToken(String token)
      {
    	  prefs.edit().putString("VerToken", token).commit();
      }
      
      public String getVerToken()
      {
    	  return prefs.getString("VerToken", "");
      }
      
     public void setLastUpdateTimeDb(long time)
      {
    	 prefs.edit().putLong("lastUpdateTimeDB", time).commit(); 
      }
      
      public long getLastUpdateTimeDb()
      {
     // Both update-time getters return 0 when never stored, which is earlier than any real stored
     // time.
     return prefs.getLong("lastUpdateTimeDB",0);      
      }
      
      public void setLastUpdateTimeServer(long time)
      {
    	  prefs.edit().putLong("lastUpdateTimeServer", time).commit();
      }
      
      public long getLastUpdateTimeServer()
      {
    	  return prefs.getLong("lastUpdateTimeServer",0);
      }
      
      /**
       * Epoch milliseconds written by markDate, or 0 if markDate was never called.
       */
      public long getDate()
      {
    	  return prefs.getLong("DATE", 0);
      }
      
      /**
       * Stores System.currentTimeMillis(), the wall-clock epoch milliseconds that getDate returns.
       * Elapsed time is the difference from a later currentTimeMillis reading.
       */
      public void markDate()
      {
    	  prefs.edit().putLong("DATE", System.currentTimeMillis()).commit();
      }
      
      public void setMoving(boolean isMoving)
      {
    	  prefs.edit().putBoolean("IsMoving", isMoving).commit();
      }
      
      public boolean isMoving()
      {
    	  return prefs.getBoolean("IsMoving",false);
      }
      
      public void setOngoingShadowMe(String destinationAddress)
      {
    	  prefs.edit().putString("ongoingShadowMe", destinationAddress).commit();
      }
      
      /**
       * Returns null when no destination is stored.
       */
      public String getOngoingShadowMe()
      {
    	  return prefs.getString("ongoingShadowMe",null);
      }
      
      public void setCurrentShadowMeGroupGuid(long guid)
      {
    	  prefs.edit().putLong("currentShadowMeGroupGUID", guid).commit();
      }
      
      /**
       * Returns -1 when no group id was stored.
       */
      public long getCurrentShadowMeGroupGuid()
      {
    	  return prefs.getLong("currentShadowMeGroupGUID",-1);
      }
      
      public void setCurrentShadowMeNotifId(int notifId)
      {
    	  prefs.edit().putInt("currentShadowMeNotifId", notifId).commit();
      }
      
      /**
       * Returns -1 when no notification id was stored.
       */
      public int getCurrentShadowMeNotifId()
      {
    	  return prefs.getInt("currentShadowMeNotifId",-1);
      }
      
      
      public long getLastVisited()
      {
    	  return prefs.getLong("lastVisited",0);
      }
      
      public void setLastVisited(long time)
      {
    	  prefs.edit().putLong("lastVisited", time).commit();
      }
      
      public void setOtp(String otp)
      {
    	  prefs.edit().putString("OTP", otp).commit();
      }
      
      
      public String getOtp()
      {
    	  // Returns the empty string, not null, when no code is stored.
    	  return prefs.getString("OTP","");
      }
      
     public void setValidationInProgress(boolean isInProgress)
      {
    	  prefs.edit().putBoolean("IsValidationInProgress", isInProgress).commit();
     }
      
      public boolean isValidationInProgress()
      {
    	  return prefs.getBoolean("IsValidationInProgress", false);
      }
      
      /**
       * The generic accessors take the key from the caller and use the same preference file as the
       * named accessors. A tag equal to a built-in key therefore reads or overwrites that setting.
       */
      public void setLongPref(String tag, long value)
      {
    	  prefs.edit().putLong(tag, value).commit();
      }
      
      /**
       * Returns -1 when the tag was never stored.
       */
      public long getLongPref(String tag)
      {
    	  return prefs.getLong(tag, -1);
      }
      
      /**
       * Commits only when the key exists, so removing an absent tag performs no write.
       */
      public void removePref(String tag) {
      	Editor editor = prefs.edit();
      	if(prefs.contains(tag)) {
      		editor.remove(tag).commit();
      	}
      }
      
      public void setBooleanPref(String tag, boolean value)
      {
    	  prefs.edit().putBoolean(tag, value).commit();
      }
      
      /**
       * Returns false when the tag was never stored.
       */
      public boolean getBooleanPref(String tag)
      {
    	  return prefs.getBoolean(tag, false);
      }
      
      public void setGpsRegistered(boolean isRegistered)
      {
    	  prefs.edit().putBoolean("IsGpsRegistered", isRegistered).commit();
      }
      
      public boolean isGpsRegistered()
      {
    	  return prefs.getBoolean("IsGpsRegistered", false);
      }
      
      public int getCounter()
      {
    	  // Returns -1 when never stored, which sets it apart from a stored zero.
    	  return prefs.getInt("counter", -1);
      }
      
      public void setCounter(int counter)
      {
    	  prefs.edit().putInt("counter", counter).commit();
      }
      
      public String getContent()
      {
    	  return prefs.getString("content", "");
      }
      
      public void setContent(String content)
      {
    	  prefs.edit().putString("content", content).commit();
      }
      
      public void setPrCallMsgId(String messageId){
    	  
    	  prefs.edit().putString("key_Pr_Call_MsgId", messageId).commit();
      }
      
      public String getPrCallMsgId(){
    	  
    	  return prefs.getString("key_Pr_Call_MsgId", "");
      }
      
      
      public void setGpsOnTime(long time)
      {
    	  prefs.edit().putLong("GpsOnTime", time).commit();
      }
      
      
      public long getGpsOnTime()
      {
    	  // Returns 0 when no time has been stored.
    	  return prefs.getLong("GpsOnTime",0);
      }
      
      public int getNumberOfFollowers(){
    	  return prefs.getInt("NumberOfFollowers", 0);
      }
      
      public void setNumberOfFollowers(int counter){
    	  prefs.edit().putInt("NumberOfFollowers", counter).commit();
      }
      
      public boolean isSomebodyViewingYou(){
    	  return prefs.getBoolean("IsSomebodyViewingYou", false);
      }
      
      public void setSomebodyViewingYou(boolean viewing){
    	  prefs.edit().putBoolean("IsSomebodyViewingYou", viewing).commit();
      }
      
      public boolean isInVicinityOfGeofence(){
    	  return prefs.getBoolean("IsInVicinityOfGeoFence", false);
      }
      
      public void setInVicinityOfGeofence(boolean isInVicinityOf){
    	  prefs.edit().putBoolean("IsInVicinityOfGeoFence", isInVicinityOf).commit();
      }
      
      public void setInGeofenceSince(long timeStamp) {
    	  
    	  prefs.edit().putLong("key_in_geofence_since", timeStamp).commit();
      }
      
      
      public long getInGeofenceSince() {
    	  
    	  // Returns 0 when no start time has been stored.
    	  return prefs.getLong("key_in_geofence_since", 0);
      }
      
      public int getGeofenceEngagementCount() {
    	  
    	  return prefs.getInt("userengagementcountgeofence", 0);
      }
      
      public void setGeofenceEngagementCount(int geofenceEngagementCount) {
    	  
    	  prefs.edit().putInt("userengagementcountgeofence", geofenceEngagementCount).commit();
      }
      
      public boolean isLocationEngagementDismissed() {
    	  
    	  return prefs.getBoolean("isengagementlocationdismiss", false);
      }
      
      public void setLocationEngagementDismissed(boolean isDismissed) {
    	  
    	  prefs.edit().putBoolean("isengagementlocationdismiss", isDismissed).commit();
      }
      
      public boolean isPrCallEngagementDismissed() {
    	  
    	  return prefs.getBoolean("isengagementprcalldismiss", false);
      }
      
      public void setPrCallEngagementDismissed(boolean isDismissed) {
    	  
    	  prefs.edit().putBoolean("isengagementprcalldismiss", isDismissed).commit();
      }
      
      /**
       * Reads the same key as isPrCallEngagementDismissed, so the two methods always return the
       * same value.
       */
      public boolean isPrCallEngagementDismissedFlag() {
    	  
    	  return prefs.getBoolean("isengagementprcalldismiss", false);
      }
      
      public void setSignupEngagementDismissed(boolean isDismissed){
    	  prefs.edit().putBoolean("isengagementsignupdismiss", isDismissed).commit();
      }
      
      public boolean isAddMorePeopleEngagementDismissed(){
    	  return prefs.getBoolean("isengagementaddmorepeopledismiss", false);
      }
      
      public void setAddMorePeopleEngagementDismissed(boolean isDismissed){
    	  prefs.edit().putBoolean("isengagementaddmorepeopledismiss", isDismissed).commit();
      }
      
      /**
       * This engagement counter and the counters and later-counts below it all default to 0 when
       * never stored.
       */
      public int getPrCallEngagementCounter() {
    	  
    	  return prefs.getInt("prcallengagementcounter", 0);
      }
      
      public void setPrCallEngagementCounter(int prcallengagementcounter) {
    	  
    	  prefs.edit().putInt("prcallengagementcounter", prcallengagementcounter).commit();
      }
      
      public String getReinviteEngagementNotifContent() {
    	  
    	  return prefs.getString("reinviteengagementnotifcontent", "");
      }
      
      public void setReinviteEngagementNotifContent(String reinviteEngagementNotifContent) {
    	  
    	  prefs.edit().putString("reinviteengagementnotifcontent", reinviteEngagementNotifContent).commit();
      }
      
      public boolean isReinviteEngagementDismissed() {
    	  
    	  return prefs.getBoolean("isengagementreinvitedismiss", false);
      }
      
      public void setReinviteEngagementDismissed(boolean isDismissed) {
    	  
    	  prefs.edit().putBoolean("isengagementreinvitedismiss", isDismissed).commit();
      }
      
      public int getGeneralEngagementCounter() {
    	  
    	  return prefs.getInt("engagementcountergeneral", 0);
      }
      
      public void setGeneralEngagementCounter(int engagementCounterGeneral) {
    	  
    	  prefs.edit().putInt("engagementcountergeneral", engagementCounterGeneral).commit();
      }
      
      public int getLocationLaterCount() {
    	  
    	  return prefs.getInt("engagementlocationlatercount", 0);
      }
      
      public void setLocationLaterCount(int engagementCounterLocationLater) {
    	  
    	  prefs.edit().putInt("engagementlocationlatercount", engagementCounterLocationLater).commit();
      }
      
     public int getSignupLaterCount() {
    	  
    	  return prefs.getInt("engagementsignuplatercount", 0);
      }
      
      public void setSignupLaterCount(int engagementCounterSignupLater) {
    	  
    	  prefs.edit().putInt("engagementsignuplatercount", engagementCounterSignupLater).commit();
      }
      
      public int getReinviteLaterCount() {
    	  
    	  return prefs.getInt("engagementreinvitelatercount", 0);
      }
      
      public void setReinviteLaterCount(int engagementCounterReinviteLater) {
    	  
    	  prefs.edit().putInt("engagementreinvitelatercount", engagementCounterReinviteLater).commit();
      }
      
      public int getAddMorePeopleLaterCount(){
    	  return prefs.getInt("engagementaddmorepeoplelatercount", 0);
      }
      
      public void setAddMorePeopleLaterCount(int engagementCounterAddMorePeopleLater){
    	  prefs.edit().putInt("engagementaddmorepeoplelatercount", engagementCounterAddMorePeopleLater).commit();
      }
      
      public int getPrCallLaterCount(){
    	  return prefs.getInt("engagementprcalllatercount", 0);
      }
      
      public void setPrCallLaterCount(int engagementCounterAddMorePeopleLater){
    	  prefs.edit().putInt("engagementprcalllatercount",engagementCounterAddMorePeopleLater).commit();
      }
      
      /**
       * Decodes the map written by setPrCallEngagementMap. A missing key falls back to "{}" and
       * gives an empty map. If parsing throws, the exception is caught and the entries read before
       * the failure are returned.
       */
      public Map<String, Integer> getPrCallEngagementMap() {
          
          Map<String, Integer> engageprcallmap = new HashMap<String, Integer>();
          try {
              
              String jsonStr = prefs.getString("engagementprcallhashmap", new JSONObject().toString());
              JSONObject jsonMsg = new JSONObject(jsonStr);
              
              Iterator<String> iterator = jsonMsg.keys();
              
              while (iterator.hasNext()) {
            
                  String key = iterator.next();
                  Integer value = (Integer) jsonMsg.get(key);
                  engageprcallmap.put(key, value);
              }
              
          } catch (JSONException e) {
        
              e.printStackTrace();
          }
          
          return engageprcallmap;
      }
      
      /**
       * Replaces the whole stored map. The old key is removed and committed first, then the new
       * JSON is added and committed through the same editor. For example, {"a":2} is stored as the
       * text {"a":2}, and an empty map stores "{}".
       */
      public void setPrCallEngagementMap(Map<String, Integer> engageprcallmap) {
          
          String jsonStr = new JSONObject(engageprcallmap).toString();
          Editor editor = prefs.edit();
          
          editor.remove("engagementprcallhashmap").commit();
          editor.putString("engagementprcallhashmap", jsonStr);
          editor.commit();
      }
      
      /**
       * Decodes in the same way as getPrCallEngagementMap, but reads each value as a Long
       * timestamp.
       */
      public Map<String, Long> getPrCallTimerMap() {
          
          Map<String, Long> engageprcallmap = new HashMap<String, Long>();
          try {
              
              String jsonStr = prefs.getString("engagementprcalltimerhashmap", new JSONObject().toString());
              JSONObject jsonMsg = new JSONObject(jsonStr);
              
              Iterator<String> iterator = jsonMsg.keys();
              
              while (iterator.hasNext()) {
            
                  String key = iterator.next();
                  Long value = (Long) jsonMsg.get(key);
                  engageprcallmap.put(key, value);
              }
              
          } catch (JSONException e) {
        
              e.printStackTrace();
          }
          
          return engageprcallmap;
      }
      
      /**
       * Uses the same remove-then-add sequence as setPrCallEngagementMap, under the timer key.
       */
      public void setPrCallTimerMap(Map<String, Long> engageprcallmap) {
          
          String jsonStr = new JSONObject(engageprcallmap).toString();
          Editor editor = prefs.edit();
          
          editor.remove("engagementprcalltimerhashmap").commit();
          editor.putString("engagementprcalltimerhashmap", jsonStr);
           
          editor.commit();
      }
      
      public long getTimestampPrCallGcm() {
    	  // Returns 0 when no timestamp has been stored.
    	  return prefs.getLong("timestampprcallgcm", 0);
      }
      
      public void setTimestampPrCallGcm(long timestampprcallgcm) {
    	  prefs.edit().putLong("timestampprcallgcm", timestampprcallgcm).commit();
      }
      
      public void setIncomingPrCallIniTimeStamp(long timeStamp){
          
          prefs.edit().putLong("key_incoming_pr_call_ini_time_stamp", timeStamp).commit();
      }
      
      public long getIncomingPrCallIniTimeStamp(){
          
          // Returns -1 when no start time has been stored.
          return prefs.getLong("key_incoming_pr_call_ini_time_stamp", -1);
      }
      
      public boolean isSosCreated(){
    	  return prefs.getBoolean("isSOSCreated", false);
      }
      
      public boolean isSosInitiatedSender() {
    	  
    	  return prefs.getBoolean("isSOSInitiatedSender", false);
      }
      
      public void setSosInitiatedSender(boolean isSosInitiatedSender) {
    	  
    	  prefs.edit().putBoolean("isSOSInitiatedSender", isSosInitiatedSender).commit();
      }
      
      public boolean isSosShadowMeInitiated() {
    	  
    	  return prefs.getBoolean("isSOSShadowMeInitiated", false);
      }
      
      public void setSosShadowMeInitiated(boolean isSosShadowMeInitiated) {
    	  
    	  prefs.edit().putBoolean("isSOSShadowMeInitiated", isSosShadowMeInitiated).commit();
      }
      
      
      public boolean isSosInitiatedReceiver() {
    	  
    	  return prefs.getBoolean("isSOSInitiatedReceiver", false);
      }
      
      public void setSosInitiatedReceiver(boolean isSosInitiatedReceiver) {
    	  
    	  prefs.edit().putBoolean("isSOSInitiatedReceiver", isSosInitiatedReceiver).commit();
      }
      
      /**
       * Uses the decimal text of the id as the key, so id 42 becomes key "42". These flags share
       * the file with every named key and with each other.
       */
      public boolean isIdFlagged(long id){
    	  return prefs.getBoolean(String.valueOf(id), false);
      }
      
      public void setIdFlagged(long id, boolean value){
    	  prefs.edit().putBoolean(String.valueOf(id), value).commit();
      }
      
      public void setShadowMeNearBy(String myLastKnownLocation)
      {
    	  prefs.edit().putString("ShadowMeNearBy", myLastKnownLocation).commit();
      }
      
      public String getShadowMeNearBy()
      {
    	  // Returns the empty string when no location is stored.
    	  return prefs.getString("ShadowMeNearBy","");
      }
      
      
      public void setSosPrimaryContactNumber(String contactNumber) {
    	  
    	  prefs.edit().putString("SOSPrimaryContactNumber", contactNumber).commit();
      }
      
      
      public String getSosPrimaryContactNumber() {
    	  
    	  // Returns null when no number is stored.
    	  return prefs.getString("SOSPrimaryContactNumber", null);
      }
      
      public long getTimestampShadowMe()
      {
    	  return prefs.getLong("timestampshadowme", 0);
      }
      
      /**
       * Stores the current wall-clock time in epoch milliseconds, which getTimestampShadowMe reads
       * back. The default is 0 if this method never ran.
       */
      public void markShadowMeTimestamp()
      {
    	  prefs.edit().putLong("timestampshadowme",System.currentTimeMillis()).commit();
      }
      
      public void setPhNoVerStarted(boolean isInitiated) {
    	  
    	  prefs.edit().putBoolean("Ph_No_Ver_Started", isInitiated).commit();
      }
      
      public boolean isPhNoVerStarted() {
    	  
    	  return prefs.getBoolean("Ph_No_Ver_Started", false);
      }
      
      /**
       * Replaces the stored URL map using the same remove, commit, add, commit sequence as the
       * engagement maps. Keys and values are written as a JSON object.
       */
      public void setShadowMeTriggerUrls(Map<String, String> triggerUrls) {
          
          String jsonStr = new JSONObject(triggerUrls).toString();
          Editor editor = prefs.edit();
          
          editor.remove("shadowmetriggerurl").commit();
          editor.putString("shadowmetriggerurl", jsonStr);
          
          editor.commit();
      }
      
      /**
       * Decodes the URL map written by setShadowMeTriggerUrls. A missing preference gives an empty
       * map, and a parse failure returns the entries read so far.
       */
      public Map<String, String> getShadowMeTriggerUrls() {
          
          Map<String, String> triggerUrls = new HashMap<String, String>();
          try {
              
              String jsonStr = prefs.getString("shadowmetriggerurl", new JSONObject().toString());
              JSONObject jsonMsg = new JSONObject(jsonStr);
              
              Iterator<String> iterator = jsonMsg.keys();
              
              while (iterator.hasNext()) {
            
                  String key = iterator.next();
                  // Values are read with getString, which matches the string values the setter
                  // writes.
                  String value = jsonMsg.getString(key);
                  triggerUrls.put(key, value);
              }
              
          } catch (JSONException e) {
        
              e.printStackTrace();
          }
          
          return triggerUrls;
      }
      
      public boolean isShadowMeTriggerTimeBasedUserAction() {
          
          return prefs.getBoolean("shadowmetriggertimebaseduseraction", false);
      }
      
      public void setShadowMeTriggerTimeBasedUserAction(boolean isUserAction) {
          
          prefs.edit().putBoolean("shadowmetriggertimebaseduseraction", isUserAction).commit();
      }
      
      public void setVerType(int verType) {
    	  prefs.edit().putInt("ver_type", verType).commit();
      }
      
      public int getVerType() {
    	  // Defaults to 2 when no type was stored.
    	  return prefs.getInt("ver_type", 2);
      }

    public void setVerSuccessToastDisplayed(boolean displayed) {
        prefs.edit().putBoolean("isVerSuccessToastDisplayed", displayed).commit();
    }
    
    public boolean isVerSuccessToastDisplayed() {
        return prefs.getBoolean("isVerSuccessToastDisplayed", false);
    }
    
    public void setProvidedRating(boolean value) {
    	prefs.edit().putBoolean("hasProvidedRating", value).commit();
    }
    
    public boolean hasProvidedRating() {
    	return prefs.getBoolean("hasProvidedRating", false);
    }
    
    public int getRateAppLaterCounter() {
    	// Both rate-app counters default to 0 when never stored.
    	return prefs.getInt("rateAppLaterCounter", 0);
    }
    
    public void setRateAppLaterCounter(int rateAppLaterCounter) {
    	prefs.edit().putInt("rateAppLaterCounter", rateAppLaterCounter).commit();
    }
    
    public int getRateAppEventCounter() {
    	return prefs.getInt("rateAppEventCounter", 0);
    }
    
    public void setRateAppEventCounter(int rateAppEventCounter) {
    	prefs.edit().putInt("rateAppEventCounter", rateAppEventCounter).commit();
    }
    
    public void setRateAppLastActivity(String rateAppLastActivity) {
    	prefs.edit().putString("rateAppLastActivity", rateAppLastActivity).commit();
    }
    
    public String getRateAppLastActivity() {
    	// Returns null when no activity name was stored.
    	return prefs.getString("rateAppLastActivity", null);
    }
    
    public boolean isShortcutAlreadyCreated() {
    	return prefs.getBoolean("shortcutalreadycreated", false);
    }
    
    public void setShortcutAlreadyCreated(boolean shortcutAlreadyCreated) {
    	prefs.edit().putBoolean("shortcutalreadycreated", shortcutAlreadyCreated).commit();
    }
    
    public String getCurShadoweeLoc() {
    	return prefs.getString("curShadoweeLoc", "");
    }
    
    /**
     * Uses an explicit editor, with the same effect as the one-line put-and-commit form used
     * elsewhere.
     */
    public void setCurShadoweeLoc(String curShadoweeLoc){
    	Editor editor = prefs.edit();
    	editor.putString("curShadoweeLoc", curShadoweeLoc);
    	editor.commit();
    }
    
    public boolean isHaveAddedOneMember() {
    	return prefs.getBoolean("haveAddedOneMember", false);
    }
    
    public void setHaveAddedOneMember(boolean isAdded) {
    	prefs.edit().putBoolean("haveAddedOneMember", isAdded).commit();
    }
    
    public boolean isHaveAddedMoreMember() {
    	return prefs.getBoolean("haveAddedMoreMember", false);
    }
    
    public void setHaveAddedMoreMember(boolean isAdded) {
    	prefs.edit().putBoolean("haveAddedMoreMember", isAdded).commit();
    }
    
    public int getDisplayBannerCounter() {
    	return prefs.getInt("displayBannerCounter", 0);
    }
    
    public void setDisplayBannerCounter(int displayBannerCounter) {
    	prefs.edit().putInt("displayBannerCounter", displayBannerCounter).commit();
    }
    
    public void setVerStartedTime(long timeStamp) {
    	prefs.edit().putLong("verStartedTime", timeStamp).commit();
    }
    
    public long getVerStartedTime() {
    	// Returns 0 when no start time has been stored.
    	return prefs.getLong("verStartedTime", 0);
    }
    
    /**
     * Decodes the per-shadower timestamps written by the matching setter. A missing key gives an
     * empty map, and a parse failure returns the entries read before the error.
     */
    public Map<String, Long> getShadowerLastActiveTimestamps() {
        
        Map<String, Long> shadowerLastActiveTimestamps = new HashMap<String, Long>();
        try {
            
            String jsonStr = prefs.getString("shadowerlastactivetimestamp", new JSONObject().toString());
            JSONObject jsonMsg = new JSONObject(jsonStr);
            
            Iterator<String> iterator = jsonMsg.keys();
            
            while (iterator.hasNext()) {
          
                String key = iterator.next();
                Long value = (Long) jsonMsg.get(key);
                shadowerLastActiveTimestamps.put(key, value);
            }
            
        } catch (JSONException e) {
      
            e.printStackTrace();
        }
        
        return shadowerLastActiveTimestamps;
    }
    
    /**
     * Overwrites the whole map, not single entries. Callers read it with the getter, change it,
     * and pass the full map back here.
     */
    public void setShadowerLastActiveTimestamps(Map<String, Long> shadowerLastActiveTimestamps) {
        
        String jsonStr = new JSONObject(shadowerLastActiveTimestamps).toString();
        Editor editor = prefs.edit();
        
        editor.remove("shadowerlastactivetimestamp").commit();
        editor.putString("shadowerlastactivetimestamp", jsonStr);
        
        editor.commit();
    }

    public boolean isOlaTriggered() {
    	return prefs.getBoolean("isOlaTriggered", false);
    }
    
    public void setOlaTriggered(boolean isOlaTriggered) {
    	prefs.edit().putBoolean("isOlaTriggered", isOlaTriggered).commit();
    }
    
    /**
     * Uses apply instead of commit. The in-memory value changes at once, so getDestShadowMeNotifId
     * sees it immediately, and the disk write happens in the background without blocking the
     * caller.
     */
    public void setDestShadowMeNotifId(int notifId){
    	Editor editor = prefs.edit();
    	editor.putInt("destShadowMeNotifId", notifId);
    	editor.apply();
    }
    
    public int getDestShadowMeNotifId(){
    	// Returns -1 when no id has been stored.
    	return prefs.getInt("destShadowMeNotifId", -1);
    }
    
    public String getLastShadoweeInviteContact(){
    	return prefs.getString("lastShadoweeInviteContact", "");
    }
    
    public void setLastShadoweeInviteContact(String contact){
    	Editor editor = prefs.edit();
    	editor.putString("lastShadoweeInviteContact", contact);
    	editor.commit();
    }
    
    public String getPrCallToastAddress() {
        
        // Returns null when no address is stored.
        return prefs.getString("prcalltoastaddress", null);
    }
    
    public void setPrCallToastAddress(String prCallToastAddress) {
        
        prefs.edit().putString("prcalltoastaddress", prCallToastAddress).commit();
    }
    
    public void setCurrentPrCallNumber(String number) {
        
        prefs.edit().putString("currentprcallnumber", number).commit();
    }
    
    public String getCurrentPrCallNumber() {
        
        return prefs.getString("currentprcallnumber", "");
    }
    
    public String getHandleShadowMeAcceptanceJson(){
    	// Returns the empty string when no JSON is stored.
    	return prefs.getString("handleShadowMeAcceptaceOrRemovaljson", "");
    }
    
    public void setHandleShadowMeAcceptanceJson( String acceptanceJson){
    	
    	prefs.edit().putString("handleShadowMeAcceptaceOrRemovaljson", acceptanceJson).commit();
    }
    
    
    public boolean isShadowMeMemberRemoval(){
    	return prefs.getBoolean("isshadowmememberremoval", false);
    }
    
    public void setShadowMeMemberRemoval(boolean isRemoval){
    	prefs.edit().putBoolean("isshadowmememberremoval", isRemoval).commit();
    }
    
    
    public String getSignupUserNumberOnly(){
    	// Returns null when no number is stored.
    	return prefs.getString("signupusernumberonly", null);
    }
    
    public void setSignupUserNumberOnly(String contactNum){
    	prefs.edit().putString("signupusernumberonly", contactNum).commit();
    }
    
    public void setShadowMeRoute(String route) {
    	
    	prefs.edit().putString("key_shadowmeroute", route).commit();
    }
    
    public String getShadowMeRoute() {
    	
    	// Returns null when no route is stored.
    	return prefs.getString("key_shadowmeroute", null);
    }
    
	/**
	 * A null list leaves the stored array untouched, and an empty list stores "[]". Numbers are
	 * kept in list order as a JSON array of strings.
	 */
	public void setOlaTriggerNumbers(LinkedList<String> list) {
        
        if(list != null) {
            
            JSONArray jsonArr = new JSONArray();
            for (String s : list) {
                jsonArr.put(s);
            }
            
            prefs.edit().putString("olaTriggerNumbers", jsonArr.toString()).commit();
        }
    }
    
   /**
    * Returns an empty list when nothing is stored. If the stored text fails to parse, the numbers
    * read before the error are kept. A new ArrayList is built on each call, so changing the result
    * does not change the stored value.
    */
   public List<String> getOlaTriggerNumbers() {
	   
	   String jsonArrStr = prefs.getString("olaTriggerNumbers", null);
	   List<String> olaTriggerNumbers = new ArrayList<String>();
	   
	   if(jsonArrStr!=null) {
		   try {
			   JSONArray jsonArray = new JSONArray(jsonArrStr);
		   
			   for (int idx=0; idx<jsonArray.length(); idx++) {
				   olaTriggerNumbers.add(jsonArray.getString(idx));
			   }
		   }
		   catch(JSONException exp) {
			   exp.printStackTrace();
		   }
	   }
       
       return olaTriggerNumbers;
    }
   
   // Doubles are kept as their raw long bits, since preferences have no double type.
   public void setPrevLat(double prevLat) {
	   prefs.edit().putLong(prevLatKey, Double.doubleToLongBits(prevLat)).commit();
   }
   
   public void setPermWelcome(boolean val) {
	   prefs.edit().putBoolean(permWelcomeKey, val).commit();
   }
   
   /**
    * Unset reads as 0.0, because the default long 0 has the bit pattern of positive zero.
    */
   public double getPrevLat() {
	   return Double.longBitsToDouble(prefs.getLong(prevLatKey, 0));
   }
   
   public boolean isPermWelcome()
   {  
	   return prefs.getBoolean(permWelcomeKey,false); 
   }
   
   public void setPrevLong(double prevLong) {
	   prefs.edit().putLong(prevLongKey, Double.doubleToLongBits(prevLong)).commit();
   }
   
   /**
    * Uses the same bit conversion and the same 0.0 default as getPrevLat.
    */
   public double getPrevLong() {
	   return Double.longBitsToDouble(prefs.getLong(prevLongKey, 0));
   }
   
   public void setAppHidden(String val){
	   prefs.edit().putString(appHiddenKey, val).commit();
   }
   
   public String getAppHidden(){
	  // Returns null when no value was stored.
	  return prefs.getString(appHiddenKey, null);
   }
  
   public void setGetImage(boolean val)
   {
	   prefs.edit().putBoolean("getImage", val).commit();
   }
   
   public boolean isGetImage()
   {
	   return prefs.getBoolean("getImage",false);
   }
   
   public void setShadowLocation(boolean val){
	   prefs.edit().putBoolean(shadowLocationKey, val).commit();
   }
   
   public boolean isShadowLocation(){
	   return prefs.getBoolean(shadowLocationKey, false);
   }
   
   public void setShadowSessionNotifIds(int id){
	   prefs.edit().putInt(shadowSessionNotifIdsKey, id).commit();
   }
   
   public int getShadowSessionNotifIds(){
	   // Returns 0 when no id has been stored.
	   return prefs.getInt(shadowSessionNotifIdsKey, 0);
   }

   /**
    * The scheme and host (and port) of the backend every request goes to.
    */
   public String getBackendHost(){
	   return prefs.getString("backendhost", "https://apps.service.example");
   }

   /**
    * A stored value replaces the built-in default in getBackendHost for every later read until the
    * key is removed.
    */
   public void setBackendHost(String host){
	   prefs.edit().putString("backendhost", host).commit();
   }

   /**
    * The scheme and host of an outside web service the code names (URL shortener, directions):
    * the given one, unless a run off the device has pointed them all at one stand-in host.
    */
   public String getServiceHost(String host){
	   return prefs.getString("servicehost", host);
   }

   /**
    * Once a value is stored, getServiceHost returns it for every caller, whatever host each caller
    * passes.
    */
   public void setServiceHost(String host){
	   prefs.edit().putString("servicehost", host).commit();
   }

   /**
    * The id of the posted chat notification; -1 when none is posted.
    */
   public void setChatNotificationId(int id){
	   prefs.edit().putInt("chatnotificationid", id).commit();
   }

   public int getChatNotificationId(){
	   return prefs.getInt("chatnotificationid", -1);
   }

   /**
    * The number of session notifications posted, each under an id from 1 to this count.
    */
   public void setNotificationCount(int count){
	   prefs.edit().putInt("notificationcount", count).commit();
   }

   public int getNotificationCount(){
	   return prefs.getInt("notificationcount", 0);
   }

   public void setLastNotificationId(int id){
	   prefs.edit().putInt("lastnotificationid", id).commit();
   }

   public void setEndedGroupId(String value){
	   prefs.edit().putString("endedgroupid", value).commit();
   }

   public void setSessionAccepted(boolean value){
	   prefs.edit().putBoolean("sessionaccepted", value).commit();
   }

   public void setSessionRunning(boolean value){
	   prefs.edit().putBoolean("sessionrunning", value).commit();
   }

   public void setSessionStatus(String value){
	   prefs.edit().putString("sessionstatus", value).commit();
   }

   public void setShadowScreenState(int state){
	   prefs.edit().putInt("shadowscreenstate", state).commit();
   }

   public void setSosContactConfigured(boolean value){
	   prefs.edit().putBoolean("soscontactconfigured", value).commit();
   }

   public void setFirstInviteSent(boolean value){
	   prefs.edit().putBoolean("firstinvitesent", value).commit();
   }

   public boolean isFirstInviteSent(){
	   // Returns false until setFirstInviteSent stores true.
	   return prefs.getBoolean("firstinvitesent", false);
   }

   public void setFirstInvitedNumber(String value){
	   prefs.edit().putString("firstinvitednumber", value).commit();
   }

   public String getFirstInvitedNumber(){
	   // Returns null when no number was stored.
	   return prefs.getString("firstinvitednumber", null);
   }
}
