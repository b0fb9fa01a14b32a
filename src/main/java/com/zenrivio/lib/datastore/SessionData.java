/*
 * A plain holder of session values with no behaviour of its own. Each field is written and read
 * back through its accessor. Strings and the LocationInfo reference default to null, and the int
 * fields default to 0 until set. state, token and chatId have setters but no getters in this
 * class.
 */
package com.zenrivio.lib.datastore;

/**
 * Class for Session Data
 */
public class SessionData {

	
	private String sessionId;
	private String userName;
	private String phoneNumber;
	private String email;
	private String deviceId;
	private String token;
	/**
	 * Held by reference, so changes made to the LocationInfo after setLocation are also seen
	 * through getLocation.
	 */
	private LocationInfo location;
	/**
	 * setState stores the value, and no method here returns it.
	 */
	private int state;
	/**
	 * Only stored: nothing here increments or caps it, so a counter must be advanced by whoever
	 * calls setRetryCount.
	 */
	private int retryCount;
	/**
	 * Accepts any int; no range is checked.
	 */
	private int priority;
	// a stored chat message: its type is kept in sessionId, its text (or media file path) in
	// userName, the sender's number in phoneNumber and name in token
	private int chatId;
	/**
	 * Defaults to 0 until set.
	 */
	private int groupDetailId;
	/**
	 * custom1 and custom2 are free-form strings with no meaning assigned here; both default to
	 * null.
	 */
	private String custom1;
	private String custom2;
	
	
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	
	/**
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}


	/**
	 * @param retryCount the retryCount to set
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}


	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * @return the location
	 */
	public LocationInfo getLocation() {
		return location;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(LocationInfo location) {
		this.location = location;
	}
	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * @param chatId the chatId to set
	 */
	public void setChatId(int chatId) {
		this.chatId = chatId;
	}
	/**
	 * @return the groupDetailId
	 */
	public int getGroupDetailId() {
		return groupDetailId;
	}
	/**
	 * @param groupDetailId the groupDetailId to set
	 */
	public void setGroupDetailId(int groupDetailId) {
		this.groupDetailId = groupDetailId;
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
}
