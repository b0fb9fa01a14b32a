package com.zenrivio.lib.datastore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person: a phone contact or a member of a group, as stored in memberinfo and
 * shadowgroupdetails. Two members are equal when their contact numbers are equal; the natural
 * order is by name. The callers reach some fields under more than one name (the contact number as
 * contact, number, phone number and cell number), each pair kept below with the field it sets.
 */
public class CircleMember implements Comparable<CircleMember> {

	private String contact;
	private String name;
	private String registrationId;
	private String regInfo;
	private String regInfo2;
	private String custom1;
	private String custom2;
	private boolean appInstalled;
	private boolean confirmed;
	private boolean rejected;
	private boolean locationShared;
	private LocationInfo location;
	private long memberId;
	private long groupId;
	private long callFrequency;
	private boolean selected;
	private boolean creator;
	private boolean active;
	private boolean shadowing;
	private boolean highlighted;
	private String tag;

	public CircleMember() {
	}

	public CircleMember(String name, String contact) {
		this.name = name;
		this.contact = contact;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getNumber() {
		return contact;
	}

	public void setNumber(String number) {
		this.contact = number;
	}

	public String getPhoneNumber() {
		return contact;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.contact = phoneNumber;
	}

	public String getCellNo() {
		return contact;
	}

	public void setCellNo(String cellNo) {
		this.contact = cellNo;
	}

	public String getId() {
		return contact;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name, or the number when no name is known.
	 */
	public String getDisplayName() {
		return (name == null || name.length() == 0) ? contact : name;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setRegId(String regId) {
		this.registrationId = regId;
	}

	public String getRegInfo() {
		return regInfo;
	}

	public void setRegInfo(String regInfo) {
		this.regInfo = regInfo;
	}

	public String getRegInfo2() {
		return regInfo2;
	}

	public void setRegInfo2(String regInfo2) {
		this.regInfo2 = regInfo2;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	public String getCustom2() {
		return custom2;
	}

	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	/**
	 * Whether the member uses the app (is registered with the server).
	 */
	public boolean isAppInstalled() {
		return appInstalled;
	}

	public void setAppInstalled(boolean appInstalled) {
		this.appInstalled = appInstalled;
	}

	public boolean isRegistered() {
		return appInstalled;
	}

	public void setRegistered(boolean registered) {
		this.appInstalled = registered;
	}

	/**
	 * Whether the member accepted the group's invitation.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public boolean isAccepted() {
		return confirmed;
	}

	public void setAccepted(boolean accepted) {
		this.confirmed = accepted;
	}

	public void setGroupConfirmed(boolean groupConfirmed) {
		this.confirmed = groupConfirmed;
	}

	/**
	 * Whether the member rejected the invitation or left the group.
	 */
	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public boolean isRemoved() {
		return rejected;
	}

	/**
	 * Invited, and neither accepted nor rejected yet.
	 */
	public boolean isPending() {
		return !confirmed && !rejected;
	}

	public boolean isLocationShared() {
		return locationShared;
	}

	public void setLocationShared(boolean locationShared) {
		this.locationShared = locationShared;
	}

	public LocationInfo getLocation() {
		return location;
	}

	public void setLocation(LocationInfo location) {
		this.location = location;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Whether the member was read as a member of a group (it has the group's id).
	 */
	public boolean isGroupMember() {
		return groupId != 0;
	}

	public void setCallFrequency(long callFrequency) {
		this.callFrequency = callFrequency;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCreator(boolean creator) {
		this.creator = creator;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isShadowing() {
		return shadowing;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The contact as {"Name", "CellNo"}, the keys the group requests use for a member.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("Name", name);
			json.put("CellNo", contact);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public int compareTo(CircleMember another) {
		String mine = name == null ? "" : name;
		String theirs = another.name == null ? "" : another.name;
		return mine.compareToIgnoreCase(theirs);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CircleMember)) {
			return false;
		}
		String other = ((CircleMember) o).contact;
		return contact == null ? other == null : contact.equals(other);
	}

	@Override
	public int hashCode() {
		return contact == null ? 0 : contact.hashCode();
	}
}
