package com.zenrivio.datamodels;

/**
 * Group query message Model
 */
public class GroupInfoQuery {

	private String queryId;
	private String groupName;

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
