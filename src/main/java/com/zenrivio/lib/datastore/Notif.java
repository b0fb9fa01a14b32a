/*
 * Describes one notification as a mutable set of values: display text, icon resource IDs,
 * behaviour flags, a type tag, an action map, an extras Bundle, an optional LocationInfo and a
 * list of further Notif pages. Nothing here builds or posts a notification; the class only stores
 * what callers set and hands it back unchanged. The static constants supply values for type and
 * clicked, plus fixed numeric notification IDs. New instances have sound on, clicked at 0, the big
 * picture style at -1 and a big icon that depends on the running API level.
 */
package com.zenrivio.lib.datastore;

import android.os.Build;
import android.os.Bundle;

import com.zenrivio.f.notify.AlertList;
import com.zenrivio.mps_services_lib.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class to Notifications
 *
 */
public class Notif {

	/**
	 * Tags for the type field, compared as plain strings; every value is distinct, so each tag
	 * names one kind.
	 */
	public static final String TYPE_PRCALL = "prcall";
	public static final String TYPE_GEOFENCE = "geofence";
	public static final String TYPE_OTHER = "other";
	public static final String TYPE_CHAT_TEXT = "chattext";
	public static final String TYPE_CHAT_IMAGE = "chatimage";
	public static final String TYPE_CHAT_VIDEO = "chatvideo";
	public static final String TYPE_CHAT_AUDIO = "chataudio";
	public static final String TYPE_SHADOWME_REQUEST = "shadowmerequest";
	public static final String TYPE_SHADOWME_RESPONSE = "shadowmeresponse";
	public static final String TYPE_SHADOWME_AUTOSUGTN = "shadowmeautosuggestion";
	public static final String TYPE_SHADOWME_TIMETRIGGER = "shadowmetimetrigger";
	public static final String TYPE_VERCOMPLETION = "vercompletion";

	/**
	 * States for the clicked field; a new instance holds 0, which equals CLICKED_NONE.
	 */
	public static final int CLICKED_NONE = 0;
	public static final int CLICKED_DONE = 1;
	public static final int CLICKED_OTHER = 2;

	/**
	 * All values across these ID groups are distinct from one another, so no two constants
	 * collide.
	 */
	public static final int NOTIF_ID_FIXED = 9001;
	public static final int NOTIF_ID_FIXED_PRCALL = 9002;
	public static final int NOTIF_ID_FIXED_SHADOWME = 3002;
	public static final int NOTIF_ID_FIXED_SHADOWME_TRIGGER = 3003;
	public static final int NOTIF_ID_FIXED_GEOFENCE = 9003;

	public static final int NOTIF_ID_LOW_PRIORITY = 6001;
	public static final int NOTIF_ID_OTHER = 5001;
	public static final int NOTIF_ID_REGULAR_PRIORITY = 7001;
	public static final int NOTIF_ID_HIGH_PRIORITY_BASE = 8001;
	public static final int NOTIF_ID_SPECIAL_PRIORITY = 7101;

	public static final int NOTIF_ID_SHADOWME_AS_TRIGGER = 9004;
	public static final int NOTIF_ID_SOS_CONFIG = 9005;
	public static final int NOTIF_ID_SHADOWME_NOTIF = 9006;
	public static final int NOTIF_ID_SHADOWME_DEST = 9007;

	public static final int NOTIF_ID_SESSION_NOTIF = 9008;

	public static final int NOTIF_ID_ROUTE_DEVIATION_SHADOWER = 9018;
	public static final int NOTIF_ID_ROUTE_DEVIATION_SHADOWEE = 9019;
	public static final int NOTIF_ID_ROUTE_DEVIATION_IAMOKAY = 9020;

	private boolean isMultiPage = false;
	private boolean isComplete;

	/**
	 * A long, separate from the int deviceNotificationId; it stays 0 until setId is called.
	 */
	private long id;

	private String title;

	private String content;

	private String tickerText;

	private boolean hasActions;

	/**
	 * Stored by reference: setNotificationActions keeps the caller's Hashtable and
	 * getNotificationActions returns that same table, so edits on either side show up in both.
	 * hasActions is a separate flag and is never derived from this map.
	 */
	private Hashtable<String, String> notificationActions;

	/**
	 * The int ID, kept apart from the long id field; it defaults to 0 until set.
	 */
	private int deviceNotificationId;

	private long timestamp;

	private String action;

	private boolean isOngoing;

	private boolean isAutoCancel;

	/**
	 * Chosen once per instance from the running platform: API level 19 or lower gets app_logo1 and
	 * anything newer gets app_logo_blue. setBigIconResId overrides the choice.
	 */
	private int bigIconResId = Build.VERSION.SDK_INT <= 19 ? R.drawable.app_logo1 : R.drawable.app_logo_blue;

	/**
	 * Starts as app_logo1 on every API level, unlike the big icon.
	 */
	private int smallIconResId = R.drawable.app_logo1;

	/**
	 * Kept by reference as given and null until set.
	 */
	private Bundle extraBundle;

	private boolean isPriority;

	private String custom1;

	private String custom2;

	/**
	 * Held by reference, so a later updateFromLocation on the same LocationInfo changes what this
	 * notification reports.
	 */
	private LocationInfo locationInfo;

	/**
	 * Free text: setType accepts any string, not only the TYPE_ constants.
	 */
	private String type;

	/**
	 * Meant to hold one of the CLICKED_ constants, though setClicked accepts any int.
	 */
	private int clicked;

	/**
	 * The only flag that starts true; every other boolean in this class starts false.
	 */
	private boolean isSound = true;

	private boolean isActionBroadcast;

	/**
	 * Starts null and changes only through setNotifActionsWithPI, which stores the AlertList by
	 * reference.
	 */
	private AlertList notifActionsWithPI = null;

	private String strMessage;

	/**
	 * Each instance gets its own empty list.
	 */
	private ArrayList<Notif> pages = new ArrayList<Notif>();

	/**
	 * Starts at -1, which getBigPictureStyle returns directly.
	 */
	private int bigPictureStyle = -1;

	private boolean isVibrate;

	private boolean isLights;

	private boolean isShowInList;

	private boolean isRead;

	/** The device the notification came from, forwarded to the watch. */
	private String device;

	/** The kind of a "Checkin" notification, forwarded to the watch when it is "Checkin". */
	private String category;

	public void setNotifActionsWithPI(AlertList data) {
		this.notifActionsWithPI = data;
	}

	public AlertList getNotifActionsWithPI() {
		return this.notifActionsWithPI;
	}

	public void setStrMessage(String strMessage){
		this.strMessage = strMessage;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the isActionBroadcast
	 */
	public boolean isActionBroadcast() {
		return isActionBroadcast;
	}

	/**
	 * @param isActionBroadcast the isActionBroadcast to set
	 */
	public void setActionBroadcast(boolean isActionBroadcast) {
		this.isActionBroadcast = isActionBroadcast;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the tickerText
	 */
	public String getTickerText() {
		return tickerText;
	}

	/**
	 * @param tickerText the tickerText to set
	 */
	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	/**
	 * @return the isPriority
	 */
	public boolean isPriority() {
		return isPriority;
	}

	/**
	 * @param isPriority the isPriority to set
	 */
	public void setPriority(boolean isPriority) {
		this.isPriority = isPriority;
	}

	/**
	 * @return the hasActions
	 */
	public boolean hasActions() {
		return hasActions;
	}

	/**
	 * @param hasActions the hasActions to set
	 */
	public void setHasActions(boolean hasActions) {
		this.hasActions = hasActions;
	}

	/**
	 * @return the notificationActions
	 */
	public Hashtable<String, String> getNotificationActions() {
		return notificationActions;
	}

	/**
	 * @param notificationActions the notificationActions to set
	 */
	public void setNotificationActions(
			Hashtable<String, String> notificationActions) {
		this.notificationActions = notificationActions;
	}


	/**
	 * @return the deviceNotificationId
	 */
	public int getDeviceNotificationId() {
		return deviceNotificationId;
	}

	/**
	 * @param deviceNotificationId the deviceNotificationId to set
	 */
	public void setDeviceNotificationId(int deviceNotificationId) {
		this.deviceNotificationId = deviceNotificationId;
	}

	/**
	 * @return the isComplete
	 */
	public boolean isComplete() {
		return isComplete;
	}

	/**
	 * @param isComplete the isComplete to set
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the isOngoing
	 */
	public boolean isOngoing() {
		return isOngoing;
	}

	/**
	 * @param isOngoing the isOngoing to set
	 */
	public void setOngoing(boolean isOngoing) {
		this.isOngoing = isOngoing;
	}

	/**
	 * @return the isAutoCancel
	 */
	public boolean isAutoCancel() {
		return isAutoCancel;
	}

	/**
	 * @param isAutoCancel the isAutoCancel to set
	 */
	public void setAutoCancel(boolean isAutoCancel) {
		this.isAutoCancel = isAutoCancel;
	}

	/**
	 * @return the bigIconResId
	 */
	public int getBigIconResId() {
		return bigIconResId;
	}

	/**
	 * @param bigIconResId the bigIconResId to set
	 */
	public void setBigIconResId(int bigIconResId) {
		this.bigIconResId = bigIconResId;
	}

	/**
	 * @return the smallIconResId
	 */
	public int getSmallIconResId() {
		return smallIconResId;
	}

	/**
	 * @param smallIconResId the smallIconResId to set
	 */
	public void setSmallIconResId(int smallIconResId) {
		this.smallIconResId = smallIconResId;
	}

	/**
	 * @return the extraBundle
	 */
	public Bundle getExtraBundle() {
		return extraBundle;
	}

	/**
	 * @param extraBundle the extraBundle to set
	 */
	public void setExtraBundle(Bundle extraBundle) {
		this.extraBundle = extraBundle;
	}

	/**
	 * @return the custom1
	 */
	public String getCustom1() {
		return custom1;
	}

	/**
	 * @param custom1 the custom1 to set
	 */
	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	/**
	 * @return the custom2
	 */
	public String getCustom2() {
		return custom2;
	}

	/**
	 * @param custom2 the custom2 to set
	 */
	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	/**
	 * @return the locationInfo
	 */
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	/**
	 * @param locationInfo the locationInfo to set
	 */
	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the clicked
	 */
	public int getClicked() {
		return clicked;
	}

	/**
	 * @param clicked the clicked to set
	 */
	public void setClicked(int clicked) {
		this.clicked = clicked;
	}

	/**
	 * @return the isSound
	 */
	public boolean isSound() {
		return isSound;
	}

	/**
	 * @param isSound the isSound to set
	 */
	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	/**
	 * Reports the stored flag, which starts false; it is not computed from the size of pages.
	 */
	public boolean isMultiPage() {
		return isMultiPage;
	}

	/**
	 * Returns the live list rather than a copy, so adding to the returned list adds pages to this
	 * notification.
	 */
	public ArrayList<Notif> getPages() {
		return pages;
	}

	public int getBigPictureStyle() {
		return bigPictureStyle;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public void setLights(boolean isLights) {
		this.isLights = isLights;
	}

	public void setShowInList(boolean isShowInList) {
		this.isShowInList = isShowInList;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getDevice() {
		return device;
	}

	public String getCategory() {
		return category;
	}

}
