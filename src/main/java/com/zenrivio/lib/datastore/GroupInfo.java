package com.zenrivio.lib.datastore;

import java.util.ArrayList;

/**
 * A group (circle) as stored in shadowgroups, with its members. id is the local row id; guid is
 * the id the server knows the group by, which callers also name groupId and groupGuid. Two groups
 * are equal when their guids are equal.
 */
public class GroupInfo {

	private long id;
	private long guid;
	private String groupName;
	private String creatorNo;
	private int capacity;
	private String additionalInfo;
	private String custom1;
	private String custom2;
	private boolean active;
	private boolean mySosGroup;
	private boolean locSharingAllowed;
	private boolean isDefault;
	private boolean confirmed;
	private boolean shadowMeGroup;
	private boolean owner;
	private boolean hidden;
	private boolean synced;
	private boolean hasMembers;
	private int groupType;
	private String status;
	private ArrayList<CircleMember> members;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGuid() {
		return guid;
	}

	public void setGuid(long guid) {
		this.guid = guid;
	}

	public long getGroupId() {
		return guid;
	}

	public void setGroupId(long groupId) {
		this.guid = groupId;
	}

	public void setGroupId(String groupId) {
		this.guid = Long.parseLong(groupId);
	}

	public long getGroupGuid() {
		return guid;
	}

	public void setGroupGuid(long groupGuid) {
		this.guid = groupGuid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return groupName;
	}

	public void setName(String name) {
		this.groupName = name;
	}

	/**
	 * The number of the member who created the group.
	 */
	public String getCreatorNo() {
		return creatorNo;
	}

	public void setCreatorNo(String creatorNo) {
		this.creatorNo = creatorNo;
	}

	public String getCreatorNumber() {
		return creatorNo;
	}

	public void setCreatorNumber(String creatorNumber) {
		this.creatorNo = creatorNumber;
	}

	public String getCreatedBy() {
		return creatorNo;
	}

	public void setCreatedBy(String createdBy) {
		this.creatorNo = createdBy;
	}

	public String getOwnerNumber() {
		return creatorNo;
	}

	public void setOwnerNumber(String ownerNumber) {
		this.creatorNo = ownerNumber;
	}

	public void setGroupAdmin(String groupAdmin) {
		this.creatorNo = groupAdmin;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getMaxSize() {
		return capacity;
	}

	public void setMemberCount(int memberCount) {
		this.capacity = memberCount;
	}

	/**
	 * Whether the members fill the group's capacity.
	 */
	public boolean isFull() {
		return capacity > 0 && members != null && members.size() >= capacity;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setRunning(boolean running) {
		this.active = running;
	}

	public void setClosed(boolean closed) {
		this.active = !closed;
	}

	public boolean isMySosGroup() {
		return mySosGroup;
	}

	public void setMySosGroup(boolean mySosGroup) {
		this.mySosGroup = mySosGroup;
	}

	public void setSosGroup(boolean sosGroup) {
		this.mySosGroup = sosGroup;
	}

	public boolean isLocSharingAllowed() {
		return locSharingAllowed;
	}

	public void setLocSharingAllowed(boolean locSharingAllowed) {
		this.locSharingAllowed = locSharingAllowed;
	}

	/**
	 * The location sharing flag, as the sharing request sends it.
	 */
	public boolean getFlag() {
		return locSharingAllowed;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setDefaultGroup(boolean defaultGroup) {
		this.isDefault = defaultGroup;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setAccepted(boolean accepted) {
		this.confirmed = accepted;
	}

	/**
	 * A group joined through another user's invite is not the user's own; it stays unconfirmed
	 * until the user accepts the invite.
	 */
	public void setJoined(boolean joined) {
		this.owner = !joined;
	}

	public boolean isShadowMeGroup() {
		return shadowMeGroup;
	}

	public void setShadowMeGroup(boolean shadowMeGroup) {
		this.shadowMeGroup = shadowMeGroup;
	}

	public boolean isShadowGroup() {
		return shadowMeGroup;
	}

	public void setShadowGroup(boolean shadowGroup) {
		this.shadowMeGroup = shadowGroup;
	}

	public void setShadow(boolean shadow) {
		this.shadowMeGroup = shadow;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public void setHasMembers(boolean hasMembers) {
		this.hasMembers = hasMembers;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<CircleMember> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<CircleMember> members) {
		this.members = members;
	}

	/**
	 * The number of members who use the app.
	 */
	public int getAppUserCount() {
		int count = 0;
		if (members != null) {
			for (CircleMember member : members) {
				if (member.isAppInstalled()) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GroupInfo && ((GroupInfo) o).guid == guid;
	}

	@Override
	public int hashCode() {
		return (int) (guid ^ (guid >>> 32));
	}
}
