package com.zenrivio.datamodels;

/**
 * ShadowMe request notification message Model
 */
public class ShadowMeNotifWithAction {

	private String groupId;
	private String requesterName;
	private String requesterNumber;
	private String requesterAddress;
	private String state;
	private boolean shadower;
	private String action;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRequesterName() {
		return requesterName;
	}

	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}

	public String getRequesterNumber() {
		return requesterNumber;
	}

	public void setRequesterNumber(String requesterNumber) {
		this.requesterNumber = requesterNumber;
	}

	public String getRequesterAddress() {
		return requesterAddress;
	}

	public void setRequesterAddress(String requesterAddress) {
		this.requesterAddress = requesterAddress;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isShadower() {
		return shadower;
	}

	public void setShadower(boolean shadower) {
		this.shadower = shadower;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
