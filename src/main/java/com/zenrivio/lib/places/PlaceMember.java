package com.zenrivio.lib.places;

/**
 * A member of a default group offered for a place: selected when the place notifies or tracks
 * them. The contact number is sent as CellNo and the group guid as ClientGroupID.
 */
public class PlaceMember {

	public boolean selected;
	private String name;
	private long memberId;
	private String contact;
	private long groupGuid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getCellNo() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public long getClientGroupId() {
		return groupGuid;
	}

	public void setGroupGuid(long groupGuid) {
		this.groupGuid = groupGuid;
	}
}
