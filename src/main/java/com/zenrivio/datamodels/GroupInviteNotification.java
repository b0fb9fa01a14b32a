package com.zenrivio.datamodels;

import java.util.List;

/**
 * Group invite message Model
 */
public class GroupInviteNotification {

	private List<ContactInfo> members;
	private GroupNotification groupInfo;

	public List<ContactInfo> getMembers() {
		return members;
	}

	public void setMembers(List<ContactInfo> members) {
		this.members = members;
	}

	public GroupNotification getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupNotification groupInfo) {
		this.groupInfo = groupInfo;
	}
}
