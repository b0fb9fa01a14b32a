package com.zenrivio.datamodels;

/**
 * ShadowMe response info message Model
 */
public class ShadowMeResInfo {

	private String timestamp;
	private String content;
	private String cellNumber;
	private String notificationId;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
}
