package com.zenrivio.datamodels;

/**
 * Priority call action message Model
 */
public class PriorityCallActionData {

	private String callId;
	private String callerName;
	private String callerNumber;
	private boolean isCannedMessage;
	private String cannedMessage;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public boolean isCannedMessage() {
		return isCannedMessage;
	}

	public void setIsCannedMessage(boolean isCannedMessage) {
		this.isCannedMessage = isCannedMessage;
	}

	public String getCannedMessage() {
		return cannedMessage;
	}

	public void setCannedMessage(String cannedMessage) {
		this.cannedMessage = cannedMessage;
	}
}
