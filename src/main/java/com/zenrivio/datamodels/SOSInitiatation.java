package com.zenrivio.datamodels;

/**
 * SOS initiation message Model
 */
public class SOSInitiatation {

	private String content;
	private String timestamp;
	private String action;
	private boolean hWKeySelected;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isHWKeySelected() {
		return hWKeySelected;
	}

	public void setHWKeySelected(boolean hWKeySelected) {
		this.hWKeySelected = hWKeySelected;
	}
}
