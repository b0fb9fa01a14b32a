package com.zenrivio.datamodels;

/**
 * ShadowMe request from the watch message Model
 */
public class ShadowMeRequestFromWatch {

	private String cellNo;
	private String groupId;
	private String action;

	public String getCellNo() {
		return cellNo;
	}

	public void setCellNo(String cellNo) {
		this.cellNo = cellNo;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
