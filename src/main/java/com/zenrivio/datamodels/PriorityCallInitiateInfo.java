package com.zenrivio.datamodels;

/**
 * Priority call start message Model
 */
public class PriorityCallInitiateInfo {

	private String action;
	private String callerName;
	private String callerNumber;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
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
}
