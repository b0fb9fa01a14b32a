package com.zenrivio.datamodels;

/**
 * Group notification message Model
 */
public class GroupNotification {

	private String groupId;
	private String groupName;
	private String text;
	private String action;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
