package com.zenrivio.datamodels;

/**
 * Locate query message Model
 */
public class LocateUserQuery {

	private String queryId;
	private String groupId;
	private String cellNumber;
	private String action;

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
