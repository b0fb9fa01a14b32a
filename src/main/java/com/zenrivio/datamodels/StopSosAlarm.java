/*
 * Holds an action and a timestamp for stopping an SOS alarm, both as unchecked strings that
 * callers must parse or validate.
 */
package com.zenrivio.datamodels;

/**
 * Stop SOS Alarm message Model
 */
public class StopSosAlarm {

	private String action;
	private String timestamp;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
