package com.zenrivio.datamodels;

import java.util.List;

/**
 * Group of a group query response
 */
public class Group {

	private List<ContactInfo> members;
	/**
	 * The group query response carries only the members, so these stay unset until read.
	 */
	private String groupId;
	private String groupName;
	private String maxSize;
	private boolean isDefault;

	public List<ContactInfo> getMembers() {
		return members;
	}

	public void setMembers(List<ContactInfo> members) {
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getMaxSize() {
		return maxSize;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
