package com.zenrivio.priorityservices.shadowme;

/**
 * The server's answer to a new ShadowMe group, as read by the session screen's
 * parseGroupResponse. An unreadable answer leaves the group id null.
 */
class GroupResult {
	private String groupId;
	private boolean active;
	private String error;
	private String response;

	String getGroupId() {
		return groupId;
	}

	void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	void setError(String error) {
		this.error = error;
	}

	void setResponse(String response) {
		this.response = response;
	}
}
