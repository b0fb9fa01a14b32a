package com.zenrivio.datamodels;

/**
 * ShadowMe query message Model
 */
public class ShadowMeQueryInfo {

	private String queryId;
	private boolean notify;
	/**
	 * No message fills the group id, so it stays null.
	 */
	private String groupId;

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public String getGroupId() {
		return groupId;
	}
}
