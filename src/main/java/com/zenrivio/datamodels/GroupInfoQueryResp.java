package com.zenrivio.datamodels;

import java.util.List;

/**
 * Group query response message Model
 */
public class GroupInfoQueryResp {

	private List<Group> groups;

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
}
