package com.zenrivio.datamodels;

/**
 * ShadowMe state notification message Model
 */
public class ShadowMeNotifWithoutAction {

	private String groupId;
	private boolean accepted;
	private String state;
	private String cellNumber;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}
}
