/*
 * Application object that holds in-memory session state for other components and switches GPS off
 * and on as the app's UI hides and returns. When the UI is hidden, onTrimMemory sends a stop
 * broadcast and stores TRUE as the hidden flag in AppPreferences, but only when preferences report
 * no session running. onActivityResumed, which activities must call themselves, reads that flag
 * and sends a start broadcast when it is TRUE or missing. Both paths act only for a logged-in
 * user. The constructor also installs CrashHandler as the default uncaught-exception handler.
 */
package com.zenrivio.priorityservices.datastructures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SecureMeApplication extends MultiDexApplication {

	/**
	 * Other components add to and clear this shared list. The getter hands out this live list
	 * itself.
	 */
	private ArrayList<CircleMember> dataItems = new ArrayList<CircleMember>();

	private boolean uploadPending = false;
	private boolean shadowmeActive = false;
	private boolean autoStart = true;
	private boolean userSignedUp = false;
	private boolean appHidden = false;
	private boolean locationActive = false;
	private long groupId;
	private ArrayList<CircleMember> pendingItems = null;
	private LinkedList<String> tags = null;
	private long lastLocationTime;
	private long sessionTime;
	public boolean active = false;


	private boolean resumed;
	private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);
	List<LatLng> route = null;
	/**
	 * Field initializers run before the constructor body, so this captures whichever handler was
	 * the default before the constructor installs CrashHandler.
	 */
	Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private double latitude;
	private double longitude;

	public SecureMeApplication() {
		super();
		// This becomes the default handler for every thread that has no handler of its own, from
		// the moment the application object is constructed.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);		
		
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}


	@Override
	public void onTrimMemory(int level) {
		// Preferences are fetched on each callback rather than kept in a field.
		AppPreferences appPrefs = AppPreferences

		.getInstance(getApplicationContext());  
		
		if(appPrefs.isLoggedIn()){	
			// TRIM_MEMORY_UI_HIDDEN comes when all of the app's UI has left the screen. Other trim
			// levels just pass through to the superclass.
			if (level == TRIM_MEMORY_UI_HIDDEN) //The UI of the app is no longer visible
			{
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside onTrimMemory: Yes UI is hidden");
				FileLogger.logEvent(getApplicationContext(), "DevLogs", "Inside onTrimMemory: Yes UI is hidden");
				//Switch GPS off only when no shadowee session is running
				if(!isShadoweeSessionRunning())
				{
					FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside onTrimMemory: No Shadowee side shadowme session is running");
					this.toggleGps(false, getApplicationContext());
					// onActivityResumed compares against this string, ignoring case, to decide
					// whether to turn GPS back on.
					appPrefs.setAppHidden("TRUE");
				}
			}		
		}		
		super.onTrimMemory(level);
	}
	
	public boolean isResumed() {
		return resumed;
	}

	public void onActivityResumed() {
		AppPreferences appPrefs = AppPreferences

		.getInstance(getApplicationContext());

		FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside activity Resumed Method");
		if(appPrefs.isLoggedIn()){	
			
		
			String isAppHidden=appPrefs.getAppHidden();
			
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside activity Resumed Method: Yes user has signed up");

			// A null flag is treated like TRUE: GPS is started and the flag is set to FALSE.
			if(isAppHidden != null)
			{

				if(isAppHidden.equalsIgnoreCase("TRUE"))
				{
					FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside activity Resumed Method: apphidden true");
					this.toggleGps(true,getApplicationContext());		
					FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "After Toggle Method inside activity resumed");
					appPrefs.setAppHidden("FALSE");
				}	
			}
			else
			{
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside activity Resumed Method: apphidden is null");
				this.toggleGps(true, getApplicationContext());
				appPrefs.setAppHidden("FALSE");
			}
		}

		// resumed is set on every call, logged in or not, and is cleared only by onActivityPaused.
		resumed = true;
	}

	public void onActivityPaused() {
		resumed = false;
	}
	
	/**
	 * True while the ShadowMe session screen is in the foreground.
	 */
	public void setLocationActive(boolean active) {
		this.locationActive = active;
	}

	public boolean isLocationActive() {
		return this.locationActive;
	}
	
	public void setLastLocationTime(long time) {
		this.lastLocationTime = time;
	}

	public long getLastLocationTime() {
		return this.lastLocationTime;
	}
	
	public void setSessionTime(long time) {
		this.sessionTime = time;
	}
	
	public ArrayList<CircleMember> getDataItems() {
		return dataItems;
	}

	public void addDataItem(CircleMember item) {
		this.dataItems.add(item);
	}

	public void removeDataItem(CircleMember item) {
		this.dataItems.remove(item);
	}

	public boolean isUploadPending() {
		return this.uploadPending;
	}

	public void setUploadPending(boolean flag) {
		this.uploadPending = flag;
	}

	public boolean isShadowmeActive() {
		return this.shadowmeActive;
	}
	
	public void setShadowmeActive(boolean flag) {
		this.shadowmeActive = flag;
	}
	
	public void clearDataItems() {
		if (dataItems != null)
			dataItems.clear();
	}
	
	public void setAutoStart(boolean flag) {
		this.autoStart = flag;
	}
	
	public boolean isAutoStart() {
		return this.autoStart;
	}
	
	public void setUserSignedUp(boolean flag) {
		this.userSignedUp = flag;
	}
	
	public boolean isUserSignedUp() {
		return this.userSignedUp;
	}
	
	public void setAppHidden(boolean flag) {
		this.appHidden = flag;
	}
	
	public boolean isAppHidden() {
		return this.appHidden;
	}
	
	public void setRoute(List<LatLng>list) {
		this.route = list;
	}
	
	/**
	 * The group of the ShadowMe session this process runs.
	 */
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setTags(LinkedList<String> list) {
		this.tags = list;
	}
	
	public LinkedList<String> getTags() {
		return this.tags;
	}
	
	/**
	 * Sends a local broadcast: either StartGpsLocationRequest with GpsOnTime 30000 and
	 * FORCEGPSSTATUS ON, or StopGpsLocationRequest with FORCEGPSSTATUS OFF. Whatever receiver is
	 * registered for those actions does the GPS work. The start broadcast goes through mainContext
	 * and the stop broadcast through the application context.
	 */
	public void toggleGps(boolean checked, Context mainContext) {
		FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method");
		if(checked)
		{
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Switch On Command");
			Bundle data1 = new Bundle();
			data1.putLong("GpsOnTime", 30000);
			data1.putString("FORCEGPSSTATUS", "ON");
			Intent intent = new Intent("StartGpsLocationRequest");
			intent.putExtras(data1);
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Before sending the broadcast");
			LocalBroadcastManager.getInstance(mainContext).sendBroadcast(intent);
		}
		else
		{
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Switch OFF Command");
			Bundle data1 = new Bundle();
			data1.putString("FORCEGPSSTATUS","OFF");
			Intent intent = new Intent("StopGpsLocationRequest");
			intent.putExtras(data1);
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Before Sending the broadcast" );
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);	
		}
	}
	
	/**
	 * Reads the preference fresh on each call and does not consult the in-memory shadowmeActive
	 * field.
	 */
	private boolean isShadoweeSessionRunning() {

		AppPreferences appPrefs = AppPreferences

		.getInstance(getApplicationContext());
		return appPrefs.isShadowMeOn();

	}
	
	/**
	 * Sends the same two broadcasts as toggleGps, but tagged with IsShadoweeSession instead of
	 * FORCEGPSSTATUS. Nothing is sent when shadowmeSession is false.
	 */
	public void toggleShadoweeGps(boolean checked, Context mainContext,boolean shadowmeSession) {
		if(shadowmeSession)
		{
			FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method");
			if(checked)
			{
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Switch On Command");
				Bundle data1 = new Bundle();
				data1.putLong("GpsOnTime", 30000);
				data1.putString("IsShadoweeSession", "ON");
				Intent intent = new Intent("StartGpsLocationRequest");
				intent.putExtras(data1);
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Before sending the broadcast");
				LocalBroadcastManager.getInstance(mainContext).sendBroadcast(intent);
			}
			else
			{
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Switch OFF Command");
				Bundle data1 = new Bundle();
				data1.putString("IsShadoweeSession","OFF");
				Intent intent = new Intent("StopGpsLocationRequest");
				intent.putExtras(data1);
				FileLogger.logEvent(getApplicationContext(), "DevGPSSwitchONOFF", "Inside Toggle GPS Method:Before Sending the broadcast" );
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);	
			}
		}		
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The superclass call comes first so the base context exists. MultiDex.install then lets
		// classes in secondary dex files load before any other code needs them.
		MultiDex.install(this);
	}

}
