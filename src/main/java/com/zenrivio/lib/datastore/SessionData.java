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
	private LocationInfo location;
	private int state;
	private int retryCount;
	private int priority;
	// the fields of a chat message (text, or the path of a media file in chatDetails)
	private int chatId;
	private int groupDetailId;
	private String chatType;
	private String chatDetails;
	private String senderNo;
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
	 * @return the chatType
	 */
	public String getChatType() {
		return chatType;
	}
	/**
	 * @param chatType the chatType to set
	 */
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	/**
	 * @return the chatDetails
	 */
	public String getChatDetails() {
		return chatDetails;
	}
	/**
	 * @param chatDetails the chatDetails to set
	 */
	public void setChatDetails(String chatDetails) {
		this.chatDetails = chatDetails;
	}
	/**
	 * @return the senderNo
	 */
	public String getSenderNo() {
		return senderNo;
	}
	/**
	 * @param senderNo the senderNo to set
	 */
	public void setSenderNo(String senderNo) {
		this.senderNo = senderNo;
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
