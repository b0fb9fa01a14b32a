package com.zenrivio.datamodels;

/**
 * Check-in response message Model
 */
public class CheckInResponse {

	private String text;
	private String timestamp;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
