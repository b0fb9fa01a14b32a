package com.zenrivio.datamodels;

/**
 * Contact of a contacts or group message
 */
public class ContactInfo {

	private String callerNumber;
	private String callerName;

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}
}
