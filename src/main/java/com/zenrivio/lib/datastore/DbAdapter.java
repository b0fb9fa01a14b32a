/*
 * Keeps the app's local SQLite data in one shared handle: circles (groups) and their members, each
 * contact's details and last known location, chat messages, notifications, places, shadow-me
 * routes and two caches of looked-up addresses. Callers name a group by its guid, while member,
 * chat and shadow-me rows point at the group's local id, so most group methods first turn the guid
 * into that id with getShadowGroupId. Member lists join shadowgroups, shadowgroupdetails and
 * memberinfo and then run one extra location query for each member. The user's own number from
 * AppPreferences is used throughout to sort that user near the top or leave them out. Chats and
 * notifications are kept near a cap of 200 and 100 rows by deleting the five oldest before an
 * insert, and only addShadowGroup2, addGroupMembers, saveContacts and addShadowMeInfo hold one of
 * the three lock objects.
 */
package com.zenrivio.lib.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;

import com.quasarix.commonutility.logging.FileLogger;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.location.LocationRecord;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.places.Place;
import com.zenrivio.lib.places.PlaceMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A lazily created single instance; the constructor opens the writable database once and every
 * method uses that same handle, so no method here closes it or opens another one.
 */
public class DbAdapter {
	/**
	 * The context passed to the first getInstance call; it is used for preferences, address-book
	 * name lookups, file logging and the call-log query.
	 */
	private Context context;
	/**
	 * The helper that owns the schema; it is kept only so the database opened from it stays
	 * reachable.
	 */
	private SecureMeDatabaseHelper dbHelper;
	/**
	 * volatile lets the double-checked lookup in getInstance skip the lock once the instance is
	 * set without any thread seeing a half-built object.
	 */
	private static volatile DbAdapter instance;
	/**
	 * Serialises addShadowGroup2 and addShadowMeInfo. addShadowGroup2 takes detailLock inside this
	 * lock through addGroupMembers, so any code that holds both takes them in that order.
	 */
	private Object groupLock = new Object();
	/**
	 * Only saveContacts locks on this, so bulk contact saves run one at a time with each other but
	 * not with updateMember or addGroupMembers, which write the same memberinfo rows.
	 */
	private Object contactLock = new Object();
	/**
	 * Held by addGroupMembers around its check-then-insert of shadowgroupdetails rows, so two
	 * concurrent calls for one group cannot both see a contact as absent and add it twice.
	 */
	private Object detailLock = new Object();
	/**
	 * The one writable connection, opened in the constructor and shared by all methods and
	 * threads.
	 */
	private SQLiteDatabase database;

	/**
	 * Private so instances come only from getInstance.
	 */
	private DbAdapter(Context context) {
		this.context = context;
		dbHelper = new SecureMeDatabaseHelper(this.context);
		// getWritableDatabase lets the helper create or upgrade the schema on first open, so
		// tables exist before any method runs.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Double-checked locking: the first null check avoids the lock on later calls, and the second
	 * one inside the lock stops two threads that both saw null from each building an instance.
	 */
	public static DbAdapter getInstance(Context context) {
		if (instance == null) {
			synchronized (DbAdapter.class) {
				if (instance == null) {
					// Only the first caller's context is kept; a context passed later is ignored.
					instance = new DbAdapter(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Inserts a group and then its members, under groupLock. The insert happens only when the guid
	 * is positive and not yet stored; otherwise 0 is returned and nothing is written. On insert
	 * the row id from SQLiteDatabase.insert is returned, which is -1 when the insert fails.
	 */
	public long addShadowGroup2(GroupInfo groupInfo) {
		long rowId = 0;
		synchronized (groupLock) {
			ContentValues value = new ContentValues();
			long guid = groupInfo.getGuid();
			// The existence check and the insert both happen under groupLock, so two concurrent
			// calls for the same guid add one row.
			if (guid > 0 && !shadowGroupExists(guid)) {
				value.put("groupname", groupInfo.getGroupName());
				if (groupInfo.getGuid() <= 0) {
					value.put("guid", groupInfo.getId());
				} else {
					value.put("guid", groupInfo.getGuid());
				}

				value.put("creatorno", groupInfo.getCreatorNo());
				value.put("capacity", groupInfo.getCapacity());
				value.put("additionalinfo", groupInfo.getAdditionalInfo());
				if (groupInfo.isMySosGroup()) {
					// only one group may carry the SOS flag
					updateAllSosFlag(false);
					FileLogger.logEvent(context, "Robin_GroupId",
							"DBAdapter: addShadowGroup() Setting sos flag to 0");
					FileLogger.writeLog(context, "safetyapplog_6",
							" DBAdapter: addShadowGroup() Setting sos flag to 0. GroupID"
									+ groupInfo.getId()
									+ "  GroupGUID: "
									+ groupInfo.getGuid());
				}
				// The flag stored here is the caller's value; for an SOS group the clear-all step
				// above runs first, so this row ends up as the only one flagged at this point.
				value.put("ismysosgroup", groupInfo.isMySosGroup());
				value.put("isactive", groupInfo.isActive());
				value.put("islocsharingallowed", groupInfo.isLocSharingAllowed());
				// isdefault and confirmed are written only when true, so a false value leaves
				// these columns at the table's default instead of writing 0.
				if (groupInfo.isDefault()) {
					value.put("isdefault", groupInfo.isDefault());
				}
				if (groupInfo.isConfirmed()) {
					value.put("confirmed", groupInfo.isConfirmed());
				}
				// Groups marked shadow-me are left out of the default, mine and joined lists,
				// which filter on isshadowmegroup = '0'.
				value.put("isshadowmegroup", groupInfo.isShadowMeGroup());
				value.put("custom1", groupInfo.getCustom1());
				value.put("custom2", groupInfo.getCustom2());
				// The group row must exist before addGroupMembers runs, because that method looks
				// up this row's local id from the guid; called earlier, the lookup would give -1.
				rowId = database.insert("shadowgroups", null, value);
				// An empty or null members list adds no detail rows, but the group row stays
				// inserted.
				ArrayList<CircleMember> members = groupInfo.getMembers();
				if (members != null && members.size() > 0) {
					addGroupMembers(guid, members);
				}
			}
			return rowId;
		}
	}

	/**
	 * Removes only the shadowgroups row with this guid and returns the number of rows deleted, 0
	 * when the guid is unknown. Member detail rows, chat rows and memberinfo are not touched by
	 * this method.
	 */
	public int deleteShadowGroup(long guid) {
		int result = 0;
		// The existence check means an unknown guid returns 0 without a delete statement running.
		if (shadowGroupExists(guid)) {
			result = database.delete("shadowgroups", "guid = '" + guid + "'", null);
		}
		return result;
	}

	/**
	 * Finds default groups that are not shadow-me groups, sorted by name, reading only their guids
	 * and then loading each full group through getShadowGroup, so each group costs further queries
	 * for the row, its members and each member's location.
	 */
	public ArrayList<GroupInfo> getDefaultGroups() {
		// Both flags are compared as quoted strings; SQLite's column affinity lets '1' and '0'
		// match integer values stored in these columns.
		String selectionString = "isdefault = '1' AND isshadowmegroup = '0'";
		ArrayList<GroupInfo> groupList = null;
		Cursor cursor = null;
		try {
			cursor = database.query("shadowgroups", new String[] { "guid" },
					selectionString, null, null, null, "groupname");

			GroupInfo group;
			if (cursor != null) {
				groupList = new ArrayList<GroupInfo>();
				// A cursor with no rows leaves the list empty rather than null; null is returned
				// only if the query gives no cursor.
				while (cursor.moveToNext()) {
					long guid = cursor.getLong(cursor.getColumnIndex("guid"));
					group = getShadowGroup(guid);
					groupList.add(group);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Each entry is whatever getShadowGroup returns for that guid.
		return groupList;
	}

	/**
	 * returns the first of the default groups by name, or null when there is none
	 */
	public GroupInfo getDefaultGroup() {
		// The name order comes from the ORDER BY groupname in getDefaultGroups, so ties in name
		// are broken by SQLite's row order.
		ArrayList<GroupInfo> groups = getDefaultGroups();
		return groups.isEmpty() ? null : groups.get(0);
	}

	/**
	 * Updates the existing memberinfo row for the member's contact and returns the number of rows
	 * changed. A contact that is empty or not yet in memberinfo gives 0, because this method never
	 * inserts.
	 */
	public int updateMember(CircleMember serviceMember) {
		String contact = serviceMember.getContact();
		int rowsAffected = 0;
		// TextUtils.isEmpty treats null and "" alike, so neither reaches the update.
		if (!TextUtils.isEmpty(contact)) {
			ContentValues cv = new ContentValues();
			cv.put("membercontact", contact);

			// A blank registration id is skipped, so an id stored earlier is not erased by an
			// update that lacks one.
			String token = serviceMember.getRegistrationId();
			if (token != null && token.trim().length() > 0)
				cv.put("registrationid", serviceMember.getRegistrationId());
			cv.put("reginfo", serviceMember.getRegInfo());
			cv.put("reginfo2", serviceMember.getRegInfo2());
			cv.put("reginfo", serviceMember.getRegInfo());
			// Prefers the device address-book name. It falls back to the member's own name when
			// the lookup finds nothing, finds only spaces, or just echoes the number back; for
			// example, a lookup for 5550100 that returns 5550100.
			String memberName = UtilityManager.getContactName(contact, context);
			if (memberName == null || memberName.trim().length() == 0
					|| memberName.equalsIgnoreCase(contact)) {
				memberName = serviceMember.getName();
			}
			cv.put("membername", memberName);
			// appinstalled is written only when true, so this method can mark a member as having
			// the app but never clears that mark.
			if (serviceMember.isAppInstalled()) {
				cv.put("appinstalled", serviceMember.isAppInstalled());
			}

			// The contact goes in as a bound argument, so any characters in the number are matched
			// exactly.
			rowsAffected = database.update("memberinfo", cv, "membercontact = ?",
					new String[] { contact });
		}
		return rowsAffected;
	}

	/**
	 * Updates this contact's row for the group in shadowgroupdetails and then refreshes the shared
	 * memberinfo row through updateMember. Returns the detail rows changed; a contact that is not
	 * in the group gives 0. Any exception is printed and the count reached so far is returned.
	 */
	public long updateGroupMember(long guid, CircleMember groupMember) {
		long rowsAffected = 0;
		try {
			String contact = groupMember.getContact();
			if (!TextUtils.isEmpty(contact)) {
				// Membership is checked first, so a contact unknown to the group is neither added
				// to it nor touched in memberinfo.
				boolean isGroupMember = isGroupMember(guid, contact);
				if (isGroupMember) {
					// Detail rows store the group's local id, not its guid, so the guid is
					// translated before the update.
					long groupId = getShadowGroupId(guid);
					ContentValues gdValues = new ContentValues();
					// Confirmation is written only when true, so this call never unconfirms a
					// member; setMemberConfirmed is the path that can write false.
					if (groupMember.isConfirmed()) {
						gdValues.put("confirmed", groupMember.isConfirmed());
					}
					// locationshared and rejected are always written, so the caller's false values
					// do overwrite stored true ones.
					gdValues.put("locationshared", groupMember.isLocationShared());
					gdValues.put("rejected", groupMember.isRejected());
					rowsAffected = database.update("shadowgroupdetails", gdValues,
							"groupid = '" + groupId + "' AND membercontact = ?",
							new String[] { contact });
					// update member info with new registrationId for that contact
					updateMember(groupMember);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowsAffected;
	}

	/**
	 * For each member with a non-blank contact, adds a shadowgroupdetails row when the contact is
	 * not yet in the group, then inserts or updates the one memberinfo row for that contact. The
	 * group row must already exist, since its local id is resolved once before the loop.
	 */
	public void addGroupMembers(long guid, ArrayList<CircleMember> members) {
		// Looked up outside the lock; if the guid has no row, -1 is used as the groupid of every
		// detail row inserted below.
		long groupId = getShadowGroupId(guid);

		synchronized (detailLock) {
			for (CircleMember member : members) {
				String contact = member.getContact();
				// Contacts made only of spaces are skipped as well as empty ones, so no blank
				// contact reaches either table.
				if (!TextUtils.isEmpty(contact) && contact.trim().length() != 0) {
					String registrationId = member.getRegistrationId();

					ContentValues cv = new ContentValues();
					// A contact listed twice in members gets one detail row; on the second pass
					// this check is true and only memberinfo is updated.
					boolean isGroupMember = isGroupMember(guid, contact);
					if (!isGroupMember) {
						cv.put("groupid", groupId);
						cv.put("membercontact", contact);
						cv.put("confirmed", member.isConfirmed());
						cv.put("rejected", member.isRejected());
						cv.put("locationshared", member.isLocationShared());
						database.insert("shadowgroupdetails", null, cv);
					}

					// The same ContentValues is cleared and reused, so none of the detail columns
					// end up in the memberinfo write.
					cv.clear();
					// As in updateMember, a blank registration id does not overwrite a stored one.
					if (registrationId != null && registrationId.trim().length() > 0)
						cv.put("registrationid", member.getRegistrationId());
					cv.put("reginfo", member.getRegInfo());
					cv.put("reginfo2", member.getRegInfo2());
					cv.put("reginfo", member.getRegInfo());

					cv.put("membercontact", contact);
					if (member.isAppInstalled()) {
						cv.put("appinstalled", member.isAppInstalled());
					}
					// Same name choice as updateMember: the address-book name unless it is
					// missing, blank or equal to the number, then the member's own name.
					String memberName = UtilityManager.getContactName(contact, context);
					if (memberName == null || memberName.trim().length() == 0
							|| memberName.equalsIgnoreCase(contact))
						memberName = member.getName();
					cv.put("membername", memberName);
					// Insert when the contact is absent, otherwise update in place, so memberinfo
					// keeps one row per contact across groups.
					if (!isMember(contact)) {
						database.insert("memberinfo", null, cv);
					} else {
						long rows = database.update("memberinfo", cv, "membercontact = ?",
								new String[] { contact });
					}
				}
			}
		}
	}

	/**
	 * Inserts or updates each contact's memberinfo row without touching group membership, under
	 * contactLock. It walks a copy of the list, so changes the caller makes to its own list during
	 * this call do not affect the pass.
	 */
	public void saveContacts(ArrayList<CircleMember> contacts) {
		synchronized (contactLock) {
			boolean firstTime = false;
			// The copy is taken once; the loop below sees exactly the contacts present at this
			// point.
			CopyOnWriteArrayList<CircleMember> copyContacts = new CopyOnWriteArrayList<CircleMember>();
			copyContacts.addAll(contacts);
			for (CircleMember contact : copyContacts) {
				String contactNo = contact.getContact();

				if (!firstTime) {//Log only once
					AppLogger.info("ContactsLoading", "Write contacts");
					firstTime = true;
				}
				// Contacts with no number are skipped entirely, including the name lookup.
				if (!TextUtils.isEmpty(contactNo)) {
					String registrationId = contact.getRegistrationId();
					ContentValues cv = new ContentValues();

					// A blank registration id leaves any stored id in place, as in updateMember.
					if (registrationId != null && registrationId.trim().length() > 0)
						cv.put("registrationid", contact.getRegistrationId());
					cv.put("reginfo", contact.getRegInfo());
					cv.put("reginfo2", contact.getRegInfo2());
					cv.put("membercontact", contactNo);

					// Only a true appinstalled is written, so an existing mark survives a contact
					// list that lacks it.
					if (contact.isAppInstalled()) {
						cv.put("appinstalled", contact.isAppInstalled());
					}
					// Same name choice as updateMember and addGroupMembers.
					String memberName = UtilityManager.getContactName(contactNo, context);
					if (memberName == null || memberName.trim().length() == 0
							|| memberName.equalsIgnoreCase(contactNo))
						memberName = contact.getName();
					cv.put("membername", memberName);

					// Insert-or-update by contact keeps one memberinfo row per number.
					if (!isMember(contactNo)) {
						database.insert("memberinfo", null, cv);
						List<String> contactNames = UtilityManager.getContactNames(contactNo, context);
						if (contactNames != null) {
							Iterator<String> iterator = contactNames.iterator();
							if (iterator.hasNext() && iterator.next().equalsIgnoreCase(memberName)) {
								iterator.remove();
							}
						}
					} else {
						long rows = database.update("memberinfo", cv, "membercontact = ?",
								new String[] { contactNo });
					}
				}
			}
		}
	}

	/**
	 * Deletes every memberinfo row, and with them the stored locations, call counts and
	 * registration ids, then logs and returns how many were removed.
	 */
	public int deleteAllMembers() {
		int deleted = database.delete("memberinfo", null, null);
		AppLogger.info("ContactsLoading", "Contacts deleted " + deleted);
		return deleted;
	}

	/**
	 * Returns every memberinfo row as a CircleMember, sorted by contact. Returns null rather than
	 * an empty list when the table is empty, and leaves group fields such as confirmed and
	 * memberId at CircleMember's defaults.
	 */
	public ArrayList<CircleMember> getAllMembers() {
		ArrayList<CircleMember> members = null;
		Cursor cursor = null;
		try {
			// A null projection reads all columns, so every getColumnIndex call below finds its
			// column.
			cursor = database.query("memberinfo", null, null, null, null, null, "membercontact");

			CircleMember member = null;
			// getCount is checked first, so an empty table skips creating the list and null is
			// returned.
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<CircleMember>();
				while (cursor.moveToNext()) {
					String contact = cursor.getString(cursor.getColumnIndex("membercontact"));
					String name = cursor.getString(cursor.getColumnIndex("membername"));
					String registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
					String regInfo = cursor.getString(cursor.getColumnIndex("reginfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("reginfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					// Only a stored 1 counts as installed; any other integer maps to false.
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;

					member = new CircleMember();
					member.setContact(contact);
					member.setName(name);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setAppInstalled(appInstalled);
					members.add(member);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return members;
	}

	/**
	 * Same mapping and sort as getAllMembers, limited to rows with appinstalled = 1; null when
	 * none match.
	 */
	public ArrayList<CircleMember> getAppInstalledMembers() {
		ArrayList<CircleMember> members = null;
		Cursor cursor = null;
		try {
			// Compared as the integer 1, matching how ContentValues stores a Java boolean.
			String selection = "appinstalled = 1";
			cursor = database.query("memberinfo", null, selection, null, null, null, "membercontact");

			CircleMember member = null;
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<>();
				while (cursor.moveToNext()) {
					String contact = cursor.getString(cursor.getColumnIndex("membercontact"));
					String name = cursor.getString(cursor.getColumnIndex("membername"));
					String registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
					String regInfo = cursor.getString(cursor.getColumnIndex("reginfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("reginfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;

					member = new CircleMember();
					member.setContact(contact);
					member.setName(name);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setAppInstalled(appInstalled);
					members.add(member);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return members;
	}

	/**
	 * Removes one contact from a group and returns the rows deleted. When the contact is the
	 * user's own number, the whole shadowgroups row for the guid is deleted instead of a single
	 * detail row. memberinfo is left alone in both cases.
	 */
	public int deleteGroupMember(long guid, String contactNo) {
		long groupId = getShadowGroupId(guid);

		int result = 0;
		// The stored number must be non-null here, because equalsIgnoreCase is called on it.
		String myMobile = getMyPhoneNumber();
		if (myMobile.equalsIgnoreCase(contactNo)) {
			result = database.delete("shadowgroups", "guid = '" + guid + "'", null);
		} else {
			// Uses the local id resolved above; an unknown guid gives -1, which no detail row
			// written by addShadowGroup2 carries.
			result = database.delete("shadowgroupdetails",
					"membercontact = ? AND groupid = '" + groupId + "'",
					new String[] { contactNo });
		}
		return result;
	}

	/**
	 * Turns a guid into the local primary key that shadowgroupdetails, chatinfo and other child
	 * rows store. Returns -1 when the guid is unknown; if several rows share the guid, the id of
	 * the last one read is returned.
	 */
	public long getShadowGroupId(long guid) {
		long id = -1;
		Cursor cursor = null;
		try {
			cursor = database.query("shadowgroups", new String[] { "id" },
					"guid =  '" + guid + "'", null, null, null, null);

			if (cursor != null) {
				// The loop keeps overwriting id, so only the last matching row counts.
				while (cursor.moveToNext()) {
					id = cursor.getLong(cursor.getColumnIndex("id"));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return id;
	}

	/**
	 * The reverse of getShadowGroupId: from local id to guid, or -1 when no row has that id;
	 * getGroupsOfMember uses it to go from detail rows back to full groups.
	 */
	private long getShadowGroupGuid(long id) {
		long guid = -1;
		Cursor cursor = null;
		try {
			cursor = database.query("shadowgroups", new String[] { "guid" },
					"id =  '" + id + "'", null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					guid = cursor.getLong(cursor.getColumnIndex("guid"));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return guid;
	}

	/**
	 * Returns the creator number stored for the guid, or null when the group is unknown; the
	 * member-list methods use it to rank the creator first.
	 */
	public String getCreatorNo(long guid) {
		Cursor cursor = null;
		String creatorNo = null;
		try {
			cursor = database.query("shadowgroups", new String[] { "creatorno" },
					"guid =  '" + guid + "'", null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					creatorNo = cursor.getString(cursor.getColumnIndex("creatorno"));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return creatorNo;
	}

	/**
	 * Returns the stored registration id for a contact. When no row matches, the newly created
	 * String is returned instead of null, while a row whose column is NULL gives null.
	 */
	public String getRegistrationId(String contactNumber) {
		Cursor cursor = null;
		// A fresh String is used as the default, so callers get a non-null value for an unknown
		// contact.
		String registrationId = new String();
		try {
			cursor = database.query("memberinfo", new String[] { "registrationid" },
					"membercontact =  ?", new String[] { contactNumber }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return registrationId;
	}

	/**
	 * Joins the registration ids of every group member except the user with commas. For example,
	 * other members with ids a and b build "a,b," and the trailing comma is cut to give "a,b".
	 * Returns null when the user is the only member or the group has none.
	 */
	public String getRegistrationIdsCsv(long guid) {
		ArrayList<CircleMember> members = getAllGroupMembers(guid);
		String myContactNo = getMyPhoneNumber();

		StringBuilder regIdsCsv = new StringBuilder();
		for (CircleMember m : members) {
			String contactNo = m.getContact();
			// Each member's contact must be non-null, because equals is called on it.
			if (!contactNo.equals(myContactNo)) {
				regIdsCsv.append(m.getRegistrationId()).append(",");
			}
		}
		String finalStr = null;
		// The length check avoids calling substring on an empty builder, where length - 1 would be
		// -1.
		if (regIdsCsv.length() > 0) {
			finalStr = regIdsCsv.toString().substring(0, regIdsCsv.toString().length() - 1);
		}
		return finalStr;
	}

	/**
	 * Same join as getRegistrationIdsCsv, but it lists the contact numbers of confirmed members
	 * only, so a member who confirmed and then rejected is still included.
	 */
	public String getMemberContactsCsv(long guid) {
		// getConfirmedMembers filters on confirmed = '1' alone, with no check on rejected.
		ArrayList<CircleMember> members = getConfirmedMembers(guid);
		String myContactNo = getMyPhoneNumber();

		StringBuilder regIdsCsv = new StringBuilder();
		for (CircleMember m : members) {
			String contactNo = m.getContact();
			if (!contactNo.equals(myContactNo)) {
				regIdsCsv.append(m.getContact()).append(",");
			}
		}
		String finalStr = null;
		if (regIdsCsv.length() > 0) {
			finalStr = regIdsCsv.toString().substring(0, regIdsCsv.toString().length() - 1);
		}
		return finalStr;
	}

	/**
	 * Same join again, but over members who are both confirmed and not rejected, giving the
	 * narrowest list of the three comma-joined methods.
	 */
	public String getMemberNumbersCsv(long guid) {
		// Adds the rejected = '0' filter that getMemberContactsCsv does not have.
		ArrayList<CircleMember> members = getConfirmedNotRejectedMembers(guid);
		String myContactNo = getMyPhoneNumber();

		StringBuilder regIdsCsv = new StringBuilder();
		for (CircleMember m : members) {
			String contactNo = m.getContact();
			if (!contactNo.equals(myContactNo)) {
				regIdsCsv.append(m.getContact()).append(",");
			}
		}
		String finalStr = null;
		if (regIdsCsv.length() > 0) {
			finalStr = regIdsCsv.toString().substring(0, regIdsCsv.toString().length() - 1);
		}
		return finalStr;
	}

	/**
	 * Returns the stored name for an exact contact match, or null for a null contact or an unknown
	 * one; if several rows match, the last one read wins.
	 */
	public String getMemberName(String memberContactNo) {
		String memberName = null;
		Cursor cursor = null;
		// A null contact skips the query, because null cannot be bound as a selection argument.
		if (memberContactNo != null) {
			try {
				cursor = database.query("memberinfo", new String[] { "membername" },
						"membercontact =  ?", new String[] { memberContactNo }, null, null, null);
				if (cursor != null) {
					if (!cursor.isClosed()) {
						while (cursor.moveToNext()) {
							memberName = cursor.getString(cursor.getColumnIndex("membername"));
						}
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return memberName;
	}

	/**
	 * Matches by suffix with LIKE '%' + number, so a short number such as 5550100 also finds a row
	 * stored as 15550100. Returns the name from the first matching row; with several matches,
	 * SQLite's row order decides which one.
	 */
	public String getMemberNameByContact(String memberContactNo) {
		Cursor cursor = null;
		String memberName = null;
		// A null number would bind as the text "%null", so callers pass a real number here.
		cursor = database.query("memberinfo", new String[] { "membername" },
				"membercontact LIKE ?", new String[] { "%" + memberContactNo }, null, null, null);
		if (cursor != null) {
			// Only the first row is read, unlike getMemberName, which keeps the last one.
			if (cursor.moveToNext()) {
				memberName = cursor.getString(cursor.getColumnIndex("membername"));
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return memberName;
	}

	/**
	 * Returns true when memberinfo has at least one row for the exact contact. Null or blank
	 * contacts give false without a query.
	 */
	public boolean isMember(String contact) {
		boolean result = false;
		// Trimming means a contact made only of spaces counts as blank.
		if (contact != null && contact.trim().length() != 0) {
			Cursor cursor = null;
			int resultCount = 0;
			try {
				cursor = database.query("memberinfo", new String[] { "membercontact" },
						"membercontact = ?", new String[] { contact }, null, null, null);
				if (cursor != null) {
					resultCount = cursor.getCount();
				}
				if (resultCount > 0) {
					result = true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when the contact has a detail row in the group with this guid.
	 */
	public boolean isGroupMember(long guid, String contact) {
		// Detail rows carry the local id, so the guid is translated first; the contact itself is
		// bound as an argument.
		long groupId = getShadowGroupId(guid);
		String tablename = "shadowgroupdetails";
		String[] columns = { "membercontact" };
		// The group id is placed in the where string as a quoted number, while the contact goes
		// through the ? placeholder.
		String whereClause = "membercontact = ? AND groupid = '" + groupId + "'";
		String[] whereVals = new String[] { contact };
		String orderBy = null;
		String groupBy = null;
		String having = null;

		Cursor cursor = database.query(tablename, columns, whereClause,
				whereVals, groupBy, having, orderBy);
		try {
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * check if shadow group exists
	 * 
	 * @param guid
	 *            - global guid of the group
	 */
	public boolean shadowGroupExists(long guid) {
		// Counts rows with this guid and reports true for one or more.
		Cursor cursor = database.query("shadowgroups", new String[] { "guid" },
				"guid = '" + guid + "'", null, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * this method updates last known location info of a member in the db. It also
	 * sets last update time in app preferences.
	 * 
	 * @param contact
	 *            - contact of specified member
	 * @param mLocation
	 *            - latest location info to be saved
	 */
	public void updateMemberLocation(String contact, LocationInfo mLocation) {
		// A null location or a contact not in memberinfo makes this a no-op, so the method never
		// creates a member row.
		if (mLocation != null && isMember(contact)) {
			ContentValues cv = new ContentValues();
			cv.put("memberlat", mLocation.getLatitude());
			cv.put("memberlong", mLocation.getLongitude());
			cv.put("locationaccuracy", mLocation.getAccuracy());
			cv.put("memberaddress", mLocation.getAddress());
			long timestamp = System.currentTimeMillis();
			// A timestamp of 0 or less on the location is replaced by the current time in
			// milliseconds; that same value is stored and also written to the preferences below.
			if (mLocation.getTimestamp() > 0) {
				timestamp = mLocation.getTimestamp();
			} else {
				AppLogger.info("TIMESTAMP", String.valueOf(mLocation.getTimestamp()));
			}

			cv.put("timestamp", timestamp);

			UtilityManager.formatTime(mLocation.getTimestamp(), "MMM dd  HH:mm:ss");

			// The contact was checked by isMember, so this update always targets an existing row.
			database.update("memberinfo", cv, "membercontact = ?", new String[] { contact });

			// Records the stored location's timestamp, which can be older than the moment of this
			// write.
			AppPreferences.getInstance(context).setLastUpdateTimeDb(timestamp);

			FileLogger.logEvent(context, "UpdateLastKnownLocation", "UpdateLastKnownLocation");
		}
	}

	/**
	 * Stores a location record received from the server into the contact's memberinfo row, then
	 * records the time of this write in preferences.
	 */
	public void updateMemberLocationFromServer(String contact, LocationRecord mLocation) {

		FileLogger.logEvent(context, "LocationDetails", "updating location from server to db" + mLocation.getLatitude() + "," + mLocation.getLongitude());

		// Records with a null or blank latitude are skipped, so a server record without
		// coordinates leaves the stored location as it was.
		if (mLocation != null && isMember(contact) && mLocation.getLatitude() != null && mLocation.getLatitude().trim().length() > 0) {
			ContentValues cv = new ContentValues();
			cv.put("memberlat", mLocation.getLatitude());
			cv.put("memberlong", mLocation.getLongitude());
			cv.put("locationaccuracy", mLocation.getAccuracy());
			cv.put("memberaddress", mLocation.getAddress());
			String timestamp = null;
			// The timestamp arrives as text; a null or empty value is replaced by the current time
			// in milliseconds, and Long.parseLong below expects digits.
			if (mLocation.getTimestamp() != null && !"".equals(mLocation.getTimestamp()))
				timestamp = mLocation.getTimestamp();
			else {
				AppLogger.info("TIMESTAMP_Context", "Timestamp null");
				timestamp = String.valueOf(System.currentTimeMillis());
			}

			AppLogger.info("TIMESTAMP_Context", timestamp);
			// Stored as text here, whereas updateMemberLocation stores a long; getMemberLocation
			// reads the column back with getLong either way.
			cv.put("timestamp", timestamp);
			UtilityManager.formatTime(Long.parseLong(timestamp), "MMM dd  HH:mm:ss");

			// The row count is logged only; the method returns nothing.
			int updateCount = database.update("memberinfo", cv, "membercontact = ?", new String[] { contact });

			AppLogger.info("PriorityCalling", "update last loc: rows upated = " + updateCount);

			// Unlike updateMemberLocation, the preference gets the time of this write, not the
			// timestamp of the location itself.
			long updateDbTime = System.currentTimeMillis();
			AppPreferences.getInstance(context).setLastUpdateTimeDb(updateDbTime);

			FileLogger.logEvent(context, "UpdateLastKnownLocation", "UpdateLastKnownLocationInfo");
		}
	}

	/**
	 * returns last know location info. of specified member
	 * 
	 * @param contact
	 *            - contact of specified member
	 */
	public LocationInfo getMemberLocation(String contact) {
		// Returns null for a contact with no memberinfo row. Otherwise the LocationInfo is filled
		// from the last matching row, and its fields are null when no location was ever stored for
		// the contact.
		Cursor cursor = null;
		LocationInfo location = null;

		// Reads all columns, although only the location fields and timestamp are used.
		cursor = database.query("memberinfo", null, "membercontact = ?",
				new String[] { contact }, null, null, null);

		try {
			// The getCount check is what makes an unknown contact return null instead of an empty
			// LocationInfo.
			if (cursor != null && cursor.getCount() > 0) {
				location = new LocationInfo();
				while (cursor.moveToNext()) {
					String lat = cursor.getString(cursor.getColumnIndex("memberlat"));
					String longi = cursor.getString(cursor.getColumnIndex("memberlong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("locationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("memberaddress"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					UtilityManager.formatTime(timestamp, "MMM dd  HH:mm:ss");

					location.setLatitude(lat);
					location.setLongitude(longi);
					location.setAccuracy(locationAccuracy);
					location.setAddress(address);
					location.setTimestamp(timestamp);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return location;
	}

	/**
	 * Writes the isactive flag for the guid and returns the rows changed, 0 when no group has that
	 * guid.
	 */
	public int setGroupActive(long guid, boolean active) {
		ContentValues cv = new ContentValues();
		cv.put("isactive", active);
		// The guid is appended without quotes here; the other guid filters in this class wrap it
		// in quotes.
		int rows = database.update("shadowgroups", cv, "guid = " + guid, null);
		return rows;
	}

	/**
	 * Writes islocsharingallowed for the guid and returns the rows changed, 0 for an unknown guid.
	 */
	public int setLocationSharingAllowed(long guid, boolean allowLoc) {
		ContentValues cv = new ContentValues();
		cv.put("islocsharingallowed", allowLoc);
		int rows = database.update("shadowgroups", cv, "guid = " + guid, null);
		return rows;
	}

	/**
	 * Returns false for an unknown guid; if several rows match, the last one read decides.
	 */
	public boolean isLocationSharingAllowed(long guid) {
		String selection = "guid = '" + guid + "'";
		Cursor cursor = database.query("shadowgroups", new String[] { "islocsharingallowed" },
				selection, null, null, null, null);
		int allowed = 0;
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					allowed = cursor.getInt(cursor.getColumnIndex("islocsharingallowed"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only a stored 1 means allowed; NULL, 0 or any other value gives false.
		return allowed == 1;
	}

	/**
	 * Sets ismysosgroup to the given value on every group row.
	 */
	private void updateAllSosFlag(boolean sosFlag) {
		ContentValues cv = new ContentValues();
		cv.put("ismysosgroup", sosFlag);
		// The null where clause makes the update apply to every row; addShadowGroup2 relies on
		// this to clear the flag everywhere before storing a new SOS group.
		database.update("shadowgroups", cv, null, null);
	}

	/**
	 * returns groups created by the logged in user
	 */
	public ArrayList<GroupInfo> getMyGroups(boolean activeOnly) {
		ArrayList<GroupInfo> groupList = null;
		// Groups whose stored creator equals the user's number, excluding shadow-me groups.
		// Default groups come first, then by name, and each guid is expanded through
		// getShadowGroup.
		String myContactNo = getMyPhoneNumber();
		// With activeOnly false, inactive groups are included too.
		String selection = activeOnly
				? "creatorno = ? AND isshadowmegroup = '0'" + " AND isactive = 1"
				: "creatorno = ? AND isshadowmegroup = '0'";
		// The number is bound as an argument, so an empty stored number simply matches groups
		// whose creatorno is the same empty value.
		Cursor cursor = database.query("shadowgroups", new String[] { "guid" }, selection,
				new String[] { myContactNo }, null, null, "isdefault DESC, groupname");
		try {
			if (cursor != null) {
				groupList = new ArrayList<GroupInfo>();
				while (cursor.moveToNext()) {
					groupList.add(getShadowGroup(cursor.getLong(cursor.getColumnIndex("guid"))));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * returns groups created by other users
	 */
	public ArrayList<GroupInfo> getJoinedGroups(boolean activeOnly) {
		// The complement of getMyGroups: groups whose creator is someone else. Confirmed groups
		// sort ahead of pending invitations, then by name.
		ArrayList<GroupInfo> groupList = null;
		String myContactNo = getMyPhoneNumber();
		// SQL != never matches a NULL creatorno, so a group stored without a creator appears in
		// neither this list nor getMyGroups.
		String selection = activeOnly
				? "creatorno != ? AND isshadowmegroup = '0'" + " AND isactive = 1"
				: "creatorno != ? AND isshadowmegroup = '0'";
		// confirmed DESC puts 1 before 0, so groups already accepted come before ones still
		// awaiting the user.
		Cursor cursor = database.query("shadowgroups", new String[] { "guid" }, selection,
				new String[] { myContactNo }, null, null, "confirmed DESC, groupname");
		try {
			if (cursor != null) {
				groupList = new ArrayList<GroupInfo>();
				while (cursor.moveToNext()) {
					groupList.add(getShadowGroup(cursor.getLong(cursor.getColumnIndex("guid"))));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * returns the groups the given contact belongs to
	 */
	public List<GroupInfo> getGroupsOfMember(String contact, boolean includeShadowMeGroups) {
		// Returns the groups the contact has a detail row in, optionally without shadow-me groups.
		// Returns null when the contact is in no group or when any exception is caught.
		ArrayList<GroupInfo> groupList = null;
		Cursor cursor = null;
		try {
			// The distinct flag merges repeated groupids, so a contact with two detail rows in one
			// group lists that group once.
			cursor = database.query(true, "shadowgroupdetails", new String[] { "groupid" }, "membercontact=?",
					new String[] { contact }, null, null, "groupid", null, null);
			ArrayList<GroupInfo> groups;
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<GroupInfo>();
				// The column index is read once outside the loops, since the projection never
				// changes between rows.
				int columnIndex = cursor.getColumnIndex("groupid");
				// Each stored groupid is a local id, so it is turned back into a guid before the
				// full group is loaded.
				if (includeShadowMeGroups) {
					while (cursor.moveToNext()) {
						GroupInfo group = getShadowGroup(getShadowGroupGuid(cursor.getLong(columnIndex)));
						if (group != null) {
							groups.add(group);
						}
					}
				} else {
					while (cursor.moveToNext()) {
						long guid = getShadowGroupGuid(cursor.getLong(columnIndex));
						// With includeShadowMeGroups false, groups flagged as shadow-me are
						// skipped before they are loaded.
						if (!isShadowMeGroup(guid)) {
							GroupInfo group = getShadowGroup(guid);
							if (group != null) {
								groups.add(group);
							}
						}
					}
				}
			} else {
				// Having no rows gives null, not an empty list, which callers check for.
				groups = null;
			}
			groupList = groups;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupList;
	}

	/**
	 * Counts every group row whose confirmed column reads 0, shadow-me groups included. For
	 * example, three groups with confirmed 1, 0 and 0 give 2.
	 */
	public int getUnconfirmedGroupCount() {
		int pendingGroupCount = 0;
		Cursor cursor = null;

		try {
			// Sorting by name has no effect on a count; only the confirmed column is used below.
			cursor = database.query("shadowgroups", new String[] { "guid", "confirmed" },
					null, null, null, null, "groupname");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int columsColIndex = cursor.getColumnIndex("confirmed");
					int guidColIndex = cursor.getColumnIndex("guid");
					int confirmed = cursor.getInt(columsColIndex);
					// Only a value read as 0 counts; any nonzero value counts as confirmed.
					if (confirmed == 0) {
						pendingGroupCount++;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return pendingGroupCount;
	}

	/**
	 * returns shadow group info. Note: group members are returned in the
	 * following order: 1. Creator 2. Logged in user's contact 3. All the other
	 * group members sorted by name.
	 * 
	 * @param guid
	 *            - global guid of the group
	 */
	public GroupInfo getShadowGroup(long guid) {
		Cursor cursor = null;
		GroupInfo groupInfo = null;

		// Returns null for a guid of 0 or less and for one with no row, so the existence check
		// saves the full query in those cases.
		if (guid > 0 && shadowGroupExists(guid)) {
			String selection = "guid = '" + guid + "'";
			cursor = database.query("shadowgroups", null, selection, null, null, null, null);

			try {
				if (cursor != null) {
					// The object is created before any row is read; the existence check above
					// means at least one row is expected.
					groupInfo = new GroupInfo();
					while (cursor.moveToNext()) {
						long groupId = cursor.getLong(cursor.getColumnIndex("id"));
						String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
						String creatorNo = cursor.getString(cursor.getColumnIndex("creatorno"));
						String additionalInfo = cursor.getString(cursor.getColumnIndex("additionalinfo"));
						String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
						String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
						int groupCapacity = cursor.getInt(cursor.getColumnIndex("capacity"));
						boolean mysos = cursor.getInt(cursor.getColumnIndex("ismysosgroup")) == 1;
						boolean active = cursor.getInt(cursor.getColumnIndex("isactive")) == 1;
						boolean locSharingSaved = cursor.getInt(cursor.getColumnIndex("islocsharingallowed")) == 1;
						boolean defaultGroup = cursor.getInt(cursor.getColumnIndex("isdefault")) == 1;
						boolean confirmed = cursor.getInt(cursor.getColumnIndex("confirmed")) == 1;
						boolean shadowMeGroup = cursor.getInt(cursor.getColumnIndex("isshadowmegroup")) == 1;

						groupInfo.setId(groupId);
						groupInfo.setGuid(guid);
						groupInfo.setGroupName(groupname);
						groupInfo.setCapacity(groupCapacity);
						groupInfo.setCreatorNo(creatorNo);
						groupInfo.setAdditionalInfo(additionalInfo);
						groupInfo.setCustom1(custom1);
						groupInfo.setCustom2(custom2);
						groupInfo.setActive(active);
						groupInfo.setMySosGroup(mysos);
						groupInfo.setLocSharingAllowed(locSharingSaved);
						groupInfo.setDefault(defaultGroup);
						groupInfo.setConfirmed(confirmed);
						groupInfo.setShadowMeGroup(shadowMeGroup);

						// Members come in the order creator, user, then others by name, as
						// getAllGroupMembers sorts them; the list is set only when non-empty, so
						// GroupInfo keeps its own default for an empty group.
						ArrayList<CircleMember> members = getAllGroupMembers(guid);
						if (members != null && members.size() > 0) {
							groupInfo.setMembers(members);
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return groupInfo;
	}

	/**
	 * Never returns null: with no flagged non-shadow-me group the result is a blank GroupInfo, and
	 * with several flagged groups the last row read fills it.
	 */
	public GroupInfo getSosGroup() {
		// Shadow-me groups are excluded even if they carry the SOS flag.
		String selection = "ismysosgroup = '1' AND isshadowmegroup = '0'";
		Cursor cursor = database.query("shadowgroups", null, selection, null, null, null, null);

		// Created before the query, so callers get this empty object when nothing matches.
		GroupInfo sosGroup = new GroupInfo();
		try {
			if (cursor != null) {
				// Each row overwrites all fields of the same object, so earlier rows leave no
				// trace.
				while (cursor.moveToNext()) {
					long groupId = cursor.getLong(cursor.getColumnIndex("id"));
					int guid = cursor.getInt(cursor.getColumnIndex("guid"));
					String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
					String creatorNo = cursor.getString(cursor.getColumnIndex("creatorno"));
					String additionalInfo = cursor.getString(cursor.getColumnIndex("additionalinfo"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					int groupCapacity = cursor.getInt(cursor.getColumnIndex("capacity"));
					boolean mysos = cursor.getInt(cursor.getColumnIndex("ismysosgroup")) == 1;
					boolean active = cursor.getInt(cursor.getColumnIndex("isactive")) == 1;
					boolean locSharingSaved = cursor.getInt(cursor.getColumnIndex("islocsharingallowed")) == 1;
					boolean defaultGroup = cursor.getInt(cursor.getColumnIndex("isdefault")) == 1;
					boolean confirmed = cursor.getInt(cursor.getColumnIndex("confirmed")) == 1;
					boolean isShadowMeGroup = cursor.getInt(cursor.getColumnIndex("isshadowmegroup")) == 1;

					sosGroup.setId(groupId);
					sosGroup.setGuid(guid);
					sosGroup.setGroupName(groupname);
					sosGroup.setCapacity(groupCapacity);
					sosGroup.setCreatorNo(creatorNo);
					sosGroup.setAdditionalInfo(additionalInfo);
					sosGroup.setCustom1(custom1);
					sosGroup.setCustom2(custom2);
					sosGroup.setActive(active);
					sosGroup.setMySosGroup(mysos);
					sosGroup.setLocSharingAllowed(locSharingSaved);
					sosGroup.setDefault(defaultGroup);
					sosGroup.setConfirmed(confirmed);
					sosGroup.setShadowMeGroup(isShadowMeGroup);

					// Members are looked up by the guid read from this row.
					ArrayList<CircleMember> members = getAllGroupMembers(guid);
					if (members != null && members.size() > 0) {
						sosGroup.setMembers(members);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sosGroup;
	}

	/**
	 * return logged in user's phone number
	 */
	public String getMyPhoneNumber() {
		String result = "";
		// Many queries here compare contacts to this value, both to exclude the user and to rank
		// the user second.
		result = AppPreferences.getInstance(context).getKeyContactNo();
		return result;
	}

	public String getMyUserId() {
		String result = "";
		// Returns the stored contact name preference, not a numeric id.
		result = AppPreferences.getInstance(context).getKeyContactName();
		return result;
	}

	/**
	 * returns all members of the SOS group except the logged in user
	 */
	public ArrayList<CircleMember> getSosGroupMembers() {
		ArrayList<CircleMember> members = null;
		// getSosGroup returns an object even when no group is flagged, so the lookup below then
		// runs for that blank group's guid.
		GroupInfo groupInfo = getSosGroup();
		if (groupInfo == null)
			return null;
		// The list includes the user; the next lines take the user out.
		members = getAllGroupMembers(groupInfo.getGuid());
		CircleMember mycont = new CircleMember();
		mycont.setAppInstalled(mycont.isAppInstalled());
		mycont.setContact(getMyPhoneNumber());
		// List.remove matches through CircleMember.equals against an object whose only meaningful
		// field is the user's number.
		members.remove(mycont);
		return members;
	}

	public ArrayList<CircleMember> getConfirmedMembers(long guid) {
		// Returns the confirmed members of the group, rejected ones included, ordered creator
		// first, then the user, then by name, each with its stored location.
		ArrayList<CircleMember> members = null;
		CircleMember member = null;

		// The creator and user numbers feed the ORDER BY ranking built below.
		String creatorNo = getCreatorNo(guid);
		String myContactNo = getMyPhoneNumber();

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Inner joins: a detail row with no matching memberinfo row, or for a group that no longer
		// exists, is left out.
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");

		// appendWhere joins fragments as given, so every later fragment carries its own leading
		// AND.
		qb.appendWhere("shadowgroupdetails.confirmed = '1'");
		qb.appendWhere(" AND guid = '" + guid + "'");
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.id groupId", "memberinfo.membercontact memberContact", "memberinfo.membername memberName",
				"memberinfo.registrationid memberRegId", "memberinfo.reginfo memberRegInfo",
				"memberinfo.reginfo2 memberRegInfo2", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };

		// creator first, then the logged in user, then everyone else by name
		String orderBy = " CASE WHEN memberinfo.membercontact = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(creatorNo)) + " THEN 0 ";
		// Example: creator C, user U, and others named Ann and Bob come out as C, U, Ann, Bob. If
		// the user is the creator, the first WHEN matches first and the user gets rank 0.
		if (myContactNo != null) {
			orderBy += " WHEN memberinfo.membercontact = " + DatabaseUtils.sqlEscapeString(myContactNo)
					+ " THEN 1 ELSE 2 ";
		} else {
			orderBy += "ELSE 1 ";
		}
		// Rows with the same rank sort by name, so others appear in alphabetical order.
		orderBy += " END, memberinfo.membername ASC";

		// The where clause is fully in the appended fragments, so no selection or arguments are
		// passed here.
		Cursor cursor = qb.query(database, projection, null, null, null, null, orderBy);
		// The list exists whenever a cursor does, so a group with no confirmed members gives an
		// empty list, not null.
		if (cursor != null) {
			members = new ArrayList<CircleMember>();
			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;

					member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					// Each member's location is fetched with its own query, so the cost grows with
					// the size of the group.
					member.setLocation(getMemberLocation(membercontact));
					members.add(member);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	/**
	 * The same join and order as getConfirmedMembers, with rejected = '0' added, so only members
	 * who confirmed and have not rejected remain.
	 */
	public ArrayList<CircleMember> getConfirmedNotRejectedMembers(long guid) {
		ArrayList<CircleMember> members = null;
		CircleMember member = null;

		String creatorNo = getCreatorNo(guid);
		String myContactNo = getMyPhoneNumber();

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");

		qb.appendWhere("shadowgroupdetails.confirmed = '1'");
		// The rejected fragment is what tells this method apart from getConfirmedMembers.
		qb.appendWhere(" AND shadowgroupdetails.rejected ='0'");
		qb.appendWhere(" AND guid = '" + guid + "'");
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.id groupId", "memberinfo.membercontact memberContact", "memberinfo.membername memberName",
				"memberinfo.registrationid memberRegId", "memberinfo.reginfo memberRegInfo",
				"memberinfo.reginfo2 memberRegInfo2", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };

		String orderBy = " CASE WHEN memberinfo.membercontact = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(creatorNo)) + " THEN 0 ";
		if (myContactNo != null) {
			orderBy += " WHEN memberinfo.membercontact = " + DatabaseUtils.sqlEscapeString(myContactNo)
					+ " THEN 1 ELSE 2 ";
		} else {
			orderBy += "ELSE 1 ";
		}
		orderBy += " END, memberinfo.membername ASC";

		Cursor cursor = qb.query(database, projection, null, null, null, null, orderBy);
		if (cursor != null) {
			members = new ArrayList<CircleMember>();

			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;

					member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setLocation(getMemberLocation(membercontact));
					members.add(member);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	/**
	 * Every member of the group, whatever their confirmed or rejected state, in the same creator,
	 * user, name order as the other member lists.
	 */
	public ArrayList<CircleMember> getAllGroupMembers(long guid) {
		ArrayList<CircleMember> members = null;
		CircleMember member = null;
		String creatorNo = getCreatorNo(guid);
		String myContactNo = getMyPhoneNumber();

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");

		// Filtering only on the guid keeps pending and rejected members in the result.
		qb.appendWhere("guid = '" + guid + "'");
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.id groupId", "memberinfo.membercontact memberContact", "memberinfo.membername memberName",
				"memberinfo.registrationid memberRegId", "memberinfo.reginfo memberRegInfo",
				"memberinfo.reginfo2 memberRegInfo2", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };
		String orderBy = " CASE WHEN memberinfo.membercontact = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(creatorNo)) + " THEN 0 ";
		if (myContactNo != null) {
			orderBy += " WHEN memberinfo.membercontact = " + DatabaseUtils.sqlEscapeString(myContactNo)
					+ " THEN 1 ELSE 2 ";
		} else {
			orderBy += "ELSE 1 ";
		}
		orderBy += " END, memberinfo.membername ASC";

		// Empty groups give an empty list; null comes back only without a cursor.
		Cursor cursor = qb.query(database, projection, null, null, null, null, orderBy);
		if (cursor != null) {
			members = new ArrayList<CircleMember>();
			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;

					member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setLocation(getMemberLocation(membercontact));
					members.add(member);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	public ArrayList<LocationRecord> getGroupMemberLocations(long guid) {
		// Turns each member's stored location into a LocationRecord carrying the member's name and
		// number.
		ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
		// A location is read once in getAllGroupMembers and again by the getMemberLocation call
		// below, so each member costs two location queries.
		for (CircleMember member : getAllGroupMembers(guid)) {
			LocationInfo info = getMemberLocation(member.getContact());
			LocationRecord record = new LocationRecord();
			record.setLatitude(info.getLatitude());
			record.setLongitude(info.getLongitude());
			record.setAccuracy(info.getAccuracy());
			record.setAddress(info.getAddress());
			// LocationRecord holds the timestamp as text, the same form
			// updateMemberLocationFromServer accepts.
			record.setTimestamp(String.valueOf(info.getTimestamp()));
			record.setName(member.getName());
			record.setSenderNo(member.getContact());
			locations.add(record);
		}
		return locations;
	}

	/**
	 * 
	 * @param guid
	 *            group's guid
	 * @param sessionData
	 *            Chat item to be added to db
	 */
	public long addChatMessage(long guid, SessionData sessionData) {
		// Chat rows point at the local group id; an unknown guid stores -1 as the groupid.
		long shadowGroupId = getShadowGroupId(guid);
		ContentValues cv = new ContentValues();
		cv.put("groupid", shadowGroupId);
		cv.put("sessionid", sessionData.getSessionId());
		cv.put("groupdetailid", sessionData.getGroupDetailId());
		cv.put("senderno", sessionData.getPhoneNumber());
		// chattype gets SessionData's session id and chatdetails its user name. deleteChatMessage
		// reads the two columns back into the same two fields and treats chatdetails as a file
		// path for Audio and Media rows.
		cv.put("chattype", sessionData.getSessionId());
		cv.put("chatdetails", sessionData.getUserName());

		cv.put("custom1", sessionData.getCustom1());
		cv.put("custom2", sessionData.getCustom2());

		// The location is read without a null check, so every SessionData passed in carries one.
		LocationInfo location = sessionData.getLocation();

		cv.put("chatlat", location.getLatitude());
		cv.put("chatlong", location.getLongitude());
		cv.put("chatlocationaccuracy", location.getAccuracy());
		cv.put("chataddress", location.getAddress());
		cv.put("chattimestamp", location.getTimestamp());

		// The full list is built just to count it. Example: with 200 stored messages, the five
		// with the oldest chattimestamp are deleted and this insert brings the group to 196.
		ArrayList<SessionData> chatList = getChatMessages(guid);
		// drop the oldest messages once the limit is reached
		if (chatList != null && chatList.size() >= 200) {
			trimChatMessages(guid, 5);
		}

		// Returns the new chat id, or -1 when SQLiteDatabase.insert fails.
		long chatId = database.insert("chatinfo", null, cv);

		return chatId;
	}

	public int deleteChatMessage(long chatId) {
		// if audio or media chat then delete the file associated with it
		SessionData chat = new SessionData();
		// Reads the type and details first, because the media file path lives in the row that is
		// about to be deleted.
		Cursor stored = database.query("chatinfo", new String[] { "chattype", "chatdetails" }, "chatid = ?",
				new String[] { String.valueOf(chatId) }, null, null, null);
		// When no row matches, both fields stay unset, no file is touched, and the delete below
		// returns 0.
		if (stored.moveToFirst()) {
			chat.setSessionId(stored.getString(0));
			chat.setUserName(stored.getString(1));
		}
		stored.close();
		String chatType = chat.getSessionId();
		// For Audio or Media rows, chatdetails holds a file path; the file is deleted first, and a
		// failed file delete is only logged while the row is still removed.
		if ("Audio".equalsIgnoreCase(chatType) || "Media".equalsIgnoreCase(chatType)) {
			try {
				File file = new File(chat.getUserName());
				boolean deleted = file.delete();
				String success = "SUCCESS", failure = "FAILURE";
				AppLogger.info("DBAdapter:", "DBAdapter deleting old chat: chat media file delete status: =" + (
						deleted ? success : failure));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Returns the number of chatinfo rows deleted, 0 or 1 for a single id.
		String whereStr = "chatid = '" + chatId + "'";
		int result = database.delete("chatinfo", whereStr, null);

		return result;
	}

	/**
	 * Delete a few old chat messages
	 * @param guid
	 * @param count
	 */
	public void trimChatMessages(long guid, int count) {
		Cursor cursor = null;

		try {
			// A guid of 0 or less, or one with no group, leaves the cursor null, and nothing is
			// deleted.
			long shadowGroupId = guid > 0 ? getShadowGroupId(guid) : -1;
			if (shadowGroupId > 0) {
				String selection = "groupid = '" + shadowGroupId + "'";
				// Ascending chattimestamp with LIMIT count picks the oldest messages in the group.
				cursor = database.query("chatinfo", new String[] { "chatid" },
						selection, null, null, null,
						"chattimestamp ASC", String.valueOf(count));
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long chatId = cursor.getLong(cursor.getColumnIndex("chatid"));
					// Deleting through deleteChatMessage also removes the media file behind each
					// trimmed row.
					deleteChatMessage(chatId);
				}
			}
		} catch (Exception e) {
			// Any failure is printed and ends the trim early, so fewer than count rows may have
			// been removed.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public LocationInfo getChatLocation(long chatId) {
		Cursor cursor = null;
		LocationInfo location = null;

		// Returns a LocationInfo filled from the chat's location columns; an unknown chat id gives
		// an empty LocationInfo, never null.
		String whereStr = "chatid = '" + chatId + "'";
		cursor = database.query("chatinfo", null, whereStr, null, null, null, null);

		try {
			if (cursor != null) {
				// Created whenever a cursor exists, which is why a missing row still yields an
				// object.
				location = new LocationInfo();
				while (cursor.moveToNext()) {
					String lat = cursor.getString(cursor.getColumnIndex("chatlat"));
					String longi = cursor.getString(cursor.getColumnIndex("chatlong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("chatlocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("chataddress"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("chattimestamp"));

					location.setLatitude(lat);
					location.setLongitude(longi);
					location.setAddress(address);
					location.setAccuracy(locationAccuracy);
					location.setTimestamp(timestamp);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return location;
	}

	public ArrayList<SessionData> getChatMessages(long guid) {
		ArrayList<SessionData> chatList = null;
		Cursor cursor = null;

		// Returns the group's chat messages oldest first; an unknown guid queries groupid -1.
		long shadowGroupId = getShadowGroupId(guid);
		// Ordered by chattimestamp, the same column trimChatMessages uses to find the oldest rows.
		cursor = database.query("chatinfo", null, "groupid = '" + shadowGroupId + "'", null,
				null, null, "chattimestamp ASC");

		try {
			if (cursor != null) {
				chatList = new ArrayList<SessionData>();
				while (cursor.moveToNext()) {
					int chatId = cursor.getInt(cursor.getColumnIndex("chatid"));
					int groupDetailId = cursor.getInt(cursor.getColumnIndex("groupdetailid"));
					int sessionId = cursor.getInt(cursor.getColumnIndex("sessionid"));
					String chatType = cursor.getString(cursor.getColumnIndex("chattype"));
					String chatDetails = cursor.getString(cursor.getColumnIndex("chatdetails"));
					String senderno = cursor.getString(cursor.getColumnIndex("senderno"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));

					// A query per message; the sender's stored name, if any, is put into the token
					// field, and an unknown sender leaves it unset.
					String chatSenderName = getMemberName(senderno);
					SessionData session = new SessionData();

					session.setChatId(chatId);
					session.setGroupDetailId(groupDetailId);
					session.setSessionId(String.valueOf(sessionId));
					session.setSessionId(chatType);
					session.setUserName(chatDetails);
					session.setPhoneNumber(senderno);
					if (chatSenderName != null) {
						session.setToken(chatSenderName);
					}
					session.setCustom1(custom1);
					session.setCustom2(custom2);
					// One more query per message for its location, so building a list of n
					// messages costs about 2n extra queries.
					LocationInfo location = getChatLocation(chatId);
					session.setLocation(location);
					chatList.add(session);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return chatList;
	}

	/**
	 * save a notification
	 */
	public long addNotification(Notif notif) {
		long notifId = 0;
		ContentValues cv = new ContentValues();
		// Saves a notification, folding its action map and extras Bundle into delimited strings,
		// and returns the new row id.
		cv.put("notifaction", notif.getAction());
		// The map is read by iterator, so its order in the stored string follows the Hashtable's
		// iteration order.
		Hashtable<String, String> actionItems = notif.getNotificationActions();
		Iterator<Map.Entry<String, String>> it;
		// action items are stored as key__value pairs joined by <>
		String actionItemStr = null;
		// Example: actions ok=accept and no=decline become "ok__accept<>no__decline"; a null map
		// leaves the column NULL, and getNotifications then returns null actions.
		if (actionItems != null) {
			it = actionItems.entrySet().iterator();
			actionItemStr = new String();
			Map.Entry<String, String> pair;
			while (it.hasNext()) {
				pair = it.next();
				// The separator is added only while more entries follow, so the string never ends
				// with <>.
				actionItemStr += pair.getKey() + "__" + pair.getValue();
				if (it.hasNext()) {
					actionItemStr += "<>";
				}
			}
		}
		LocationInfo loc = notif.getLocationInfo();
		// Keys and values are split on __ and <> when read back, so the two marks are kept out of
		// keys and values.
		cv.put("actionitems", actionItemStr);
		cv.put("bigiconresourceid", notif.getBigIconResId());
		cv.put("contansactions", notif.hasActions());
		cv.put("content", notif.getContent());
		cv.put("custom1", notif.getCustom1());
		cv.put("custom2", notif.getCustom2());
		cv.put("isautocancel", notif.isAutoCancel());
		cv.put("iscomplete", notif.isComplete());
		cv.put("isongoing", notif.isOngoing());
		cv.put("ispriority", notif.isPriority());
		cv.put("isactionbroadcast", notif.isActionBroadcast());
		// getNextSystemNotificationId derives new ids from this column.
		cv.put("systemnotificationid", notif.getDeviceNotificationId());
		cv.put("smalliconresourceid", notif.getSmallIconResId());
		cv.put("ticker", notif.getTickerText());
		cv.put("timestamp", notif.getTimestamp());
		cv.put("title", notif.getTitle());
		// Without a location the four columns stay NULL, and readers take a NULL latitude to mean
		// no location.
		if (loc != null) {
			cv.put("notiflat", loc.getLatitude());
			cv.put("notiflong", loc.getLongitude());
			cv.put("notiflocationaccuracy", loc.getAccuracy());
			cv.put("notifaddress", loc.getAddress());
		}
		// Extras go through the same kind of string packing as the action map, with a type tag
		// added.
		Bundle extras = notif.getExtraBundle();
		String extraDataString = null;
		if (extras != null) {
			// each extra is stored as type__key__value, entries joined by <>
			extraDataString = new String();
			// Example: extras count=3L and ok=true give "long__count__3<>bool__ok__true" in
			// key-set order once the last separator is cut.
			for (String key : extras.keySet()) {
				Object objVal = extras.get(key);
				// Null or blank values are logged together with the whole notification before the
				// type checks below run.
				if (objVal == null || objVal.toString().trim().length() == 0) {
					AppLogger.info("DBAdapter", "NotifCrashFound... Notif = " + notif);
					FileLogger.logEvent(context, "SaveNotification CRASH: ", notif.toString());
				}
				// Only Long, Double, Boolean and String values are written; any other type throws
				// UnsupportedOperationException and the notification is not saved.
				if (Long.class.isInstance(objVal)) {
					extraDataString += "long__" + key + "__" + objVal;
				} else if (Double.class.isInstance(objVal)) {
					extraDataString += "double__" + key + "__" + objVal;
				} else if (Boolean.class.isInstance(objVal)) {
					extraDataString += "bool__" + key + "__" + objVal;
				} else if (String.class.isInstance(objVal)) {
					// Blank strings are dropped without an entry, so they are absent when the
					// Bundle is rebuilt.
					if (objVal != null && objVal.toString().trim().length() > 0)
						extraDataString += "string__" + key + "__" + objVal;
				} else {
					throw new UnsupportedOperationException("Datatype " + objVal.getClass().getName()
							+ " not supported to be saved as Notification Bundle, please use only defined datatypes");
				}
				// A separator is added after each written entry but never twice in a row, so a
				// skipped blank string adds no empty entry.
				if (extraDataString != null && !extraDataString.trim().isEmpty()) { //add separator to the end
					if (!extraDataString.endsWith("<>"))
						extraDataString += "<>";
				}
			}

			//remove last separator
			if (extraDataString != null && !extraDataString.trim().isEmpty()) {
				// Cuts the final <>, which is two characters, as the length of the literal sets.
				extraDataString = extraDataString.substring(0, extraDataString.length() - "<>".length());
			}
		}
		AppLogger.info("DBADAPTER", "Bundle String: " + extraDataString);
		// Stays NULL when there is no Bundle, and readers then leave the extras null.
		cv.put("notifextras", extraDataString);
		cv.put("notiftype", notif.getType());
		cv.put("clicked", notif.getClicked());
		// Example: with 100 stored notifications, the five oldest by timestamp are deleted and
		// this insert leaves 96. getNotifications(false, null) applies no filter, so completed
		// notifications count toward the limit too.
		ArrayList<Notif> notifList = getNotifications(false, null);
		// drop the oldest notifications once the limit is reached
		if (notifList != null && notifList.size() >= 100) {
			trimNotifications(5);
		}
		// Returns the new notification id, or -1 when the insert fails.
		notifId = database.insert("notifications", null, cv);
		return notifId;
	}

	/**
	 * Delete a few old notifications
	 * @param count
	 */
	public void trimNotifications(int count) {
		Cursor cursor = null;
		try {
			// Ascending timestamp with LIMIT count selects the oldest notifications, whatever
			// their complete or priority state.
			cursor = database.query("notifications", new String[] { "notifid" },
					null, null, null, null, "timestamp ASC", String.valueOf(count));

			if (cursor != null) {
				while (cursor.moveToNext()) {
					long notifId = cursor.getLong(cursor.getColumnIndex("notifid"));
					// Each row is deleted through deleteNotification with its own id; errors are
					// printed and stop the remaining deletes.
					deleteNotification(notifId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public int getIncompleteNotificationCount() {
		// Counts the notifications whose iscomplete is 0 by loading them in full and taking the
		// size.
		ArrayList<Notif> notifList = getNotifications(true, null);
		return notifList == null ? 0 : notifList.size();
	}

	/**
	 * returns notifications on the basis of supplied filters
	 * @param incompleteOnly - if we want only incomplete notifications
	 * @param priorityOnly - if we want only priority notifications
	 */
	public ArrayList<Notif> getNotifications(boolean incompleteOnly, Boolean priorityOnly) {
		ArrayList<Notif> notifList = null;
		Cursor cursor = null;
		String selectionString = null;
		// Cases: (true, null) and (true, false) give incomplete only, (true, true) gives
		// incomplete priority, (false, true) gives priority only, and (false, false) or (false,
		// null) give everything.
		if (priorityOnly == null && incompleteOnly) {
			selectionString = "iscomplete = '0'";
		} else if (incompleteOnly && priorityOnly) {
			selectionString = "iscomplete = '0' AND ispriority = '1'";
		} else if (incompleteOnly) {
			selectionString = "iscomplete = '0'";
		} else if (priorityOnly != null && priorityOnly) {
			selectionString = "ispriority = '1'";
		}
		// Newest first; a null selection returns every notification.
		cursor = database.query("notifications", null, selectionString, null, null, null, "timestamp DESC");

		try {
			if (cursor != null) {
				notifList = new ArrayList<Notif>();
				while (cursor.moveToNext()) {
					long notifId = cursor.getLong(cursor.getColumnIndex("notifid"));
					String notifType = cursor.getString(cursor.getColumnIndex("notiftype"));
					String action = cursor.getString(cursor.getColumnIndex("notifaction"));
					String actionItemStr = cursor.getString(cursor.getColumnIndex("actionitems"));
					Hashtable<String, String> actionItems = null;
					// Rebuilds the action map by splitting on <> into pairs and each pair on __
					// into key and value, the reverse of addNotification.
					if (actionItemStr != null) {
						String[] items = actionItemStr.split("<>");
						actionItems = new Hashtable<String, String>();
						for (int i = 0; i < items.length; i++) {
							// Each stored pair has exactly one __, so index 1 is the value.
							String[] itemLabels = items[i].split("__");
							actionItems.put(itemLabels[0], itemLabels[1]);
						}
					}

					int bigIcon = cursor.getInt(cursor.getColumnIndex("bigiconresourceid"));
					int smallIcon = cursor.getInt(cursor.getColumnIndex("smalliconresourceid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					boolean cancelOnClose = cursor.getInt(cursor.getColumnIndex("isautocancel")) == 1;
					boolean isOngoing = cursor.getInt(cursor.getColumnIndex("isongoing")) == 1;
					boolean isComplete = cursor.getInt(cursor.getColumnIndex("iscomplete")) == 1;
					boolean isPriority = cursor.getInt(cursor.getColumnIndex("ispriority")) == 1;
					boolean containsAction = cursor.getInt(cursor.getColumnIndex("contansactions")) == 1;
					boolean isActionBroadcast = cursor.getInt(cursor.getColumnIndex("isactionbroadcast")) == 1;
					int systemNotificationId = cursor.getInt(cursor.getColumnIndex("systemnotificationid"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					String lat = cursor.getString(cursor.getColumnIndex("notiflat"));
					String longi = cursor.getString(cursor.getColumnIndex("notiflong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("notiflocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("notifaddress"));
					int clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					String extras = cursor.getString(cursor.getColumnIndex("notifextras"));
					Bundle extrasBundle = null;

					// Each extra comes back as type__key__value. Example: "long__count__3" becomes
					// putLong("count", 3) and "string__name__x" becomes putString("name", "x").
					if (extras != null) {
						String[] items = extras.split("<>");
						extrasBundle = new Bundle();
						for (int i = 0; i < items.length; i++) {
							// Entries always have three parts, because addNotification writes
							// type, key and value for every extra it keeps.
							String[] entryComps = items[i].split("__");
							String dataType = entryComps[0], key = entryComps[1], value = entryComps[2];
							if (dataType.equalsIgnoreCase("long")) {
								extrasBundle.putLong(key, Long.parseLong(value));
							} else if (dataType.equalsIgnoreCase("double")) {
								extrasBundle.putDouble(key, Double.parseDouble(value));
							} else if (dataType.equalsIgnoreCase("bool")) {
								extrasBundle.putBoolean(key, Boolean.parseBoolean(value));
							} else {
								extrasBundle.putString(key, value);
							}
						}
					}

					LocationInfo loc = null;
					// A location is rebuilt only when a latitude was stored, and it takes the
					// notification's own timestamp.
					if (lat != null) {
						loc = new LocationInfo();
						loc.setLatitude(lat);
						loc.setLongitude(longi);
						loc.setAccuracy(locationAccuracy);
						loc.setAddress(address);
						loc.setTimestamp(timestamp);
					}
					// A new Notif per row, so the list holds independent objects.
					Notif notif = new Notif();
					notif.setId(notifId);
					notif.setType(notifType);
					notif.setClicked(clicked);
					notif.setTitle(title);
					notif.setAction(action);
					notif.setAutoCancel(cancelOnClose);
					notif.setBigIconResId(bigIcon);
					notif.setComplete(isComplete);
					notif.setContent(content);
					notif.setCustom1(custom1);
					notif.setCustom2(custom2);
					notif.setDeviceNotificationId(systemNotificationId);
					notif.setHasActions(containsAction);
					notif.setNotificationActions(actionItems);
					notif.setOngoing(isOngoing);
					notif.setPriority(isPriority);
					notif.setSmallIconResId(smallIcon);
					notif.setTickerText(ticker);
					notif.setTimestamp(timestamp);
					notif.setTitle(title);
					notif.setExtraBundle(extrasBundle);
					notif.setActionBroadcast(isActionBroadcast);
					notif.setLocationInfo(loc);
					notifList.add(notif);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifList;
	}

	/**
	 * Deletes a particular notification defined by its id.
	 * Pass a non-positive notifId to delete all notifications
	 * @param notifId - id to delete specified notif
	 */
	public int deleteNotification(long notifId) {
		String whereStr = null;
		if (notifId > 0) {
			whereStr = "notifid = '" + notifId + "'";
		}
		// With a null where clause, SQLiteDatabase.delete removes every row and returns how many
		// there were.
		int result = database.delete("notifications", whereStr, null);

		return result;
	}

	/**
	 * get a particular notification based on its id
	 * @param notifId
	 */
	public Notif getNotification(long notifId) {
		Notif notif = null;
		Cursor cursor = null;
		// Loads a single notification by id with the same column mapping as getNotifications.
		cursor = database.query("notifications", null, "notifid = '" + notifId + "'", null,
				null, null, "timestamp DESC");

		try {
			if (cursor != null) {
				// Never returns null: an id with no row gives a blank Notif, so callers cannot
				// detect a missing row with a null check.
				notif = new Notif();
				// The id is unique, so this loop runs at most once in practice and otherwise the
				// last row would win.
				while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("notifid"));
					String notifType = cursor.getString(cursor.getColumnIndex("notiftype"));
					String action = cursor.getString(cursor.getColumnIndex("notifaction"));
					String actionItemStr = cursor.getString(cursor.getColumnIndex("actionitems"));
					Hashtable<String, String> actionItems = null;
					if (actionItemStr != null) {
						String[] items = actionItemStr.split("<>");
						actionItems = new Hashtable<String, String>();
						for (int i = 0; i < items.length; i++) {
							String[] itemLabels = items[i].split("__");
							actionItems.put(itemLabels[0], itemLabels[1]);
						}
					}

					int bigIcon = cursor.getInt(cursor.getColumnIndex("bigiconresourceid"));
					int smallIcon = cursor.getInt(cursor.getColumnIndex("smalliconresourceid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					boolean cancelOnClose = cursor.getInt(cursor.getColumnIndex("isautocancel")) == 1;
					boolean isOngoing = cursor.getInt(cursor.getColumnIndex("isongoing")) == 1;
					boolean isComplete = cursor.getInt(cursor.getColumnIndex("iscomplete")) == 1;
					boolean isPriority = cursor.getInt(cursor.getColumnIndex("ispriority")) == 1;
					boolean containsAction = cursor.getInt(cursor.getColumnIndex("contansactions")) == 1;
					boolean isActionBroadcast = cursor.getInt(cursor.getColumnIndex("isactionbroadcast")) == 1;
					int systemNotificationId = cursor.getInt(cursor.getColumnIndex("systemnotificationid"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					String lat = cursor.getString(cursor.getColumnIndex("notiflat"));
					String longi = cursor.getString(cursor.getColumnIndex("notiflong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("notiflocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("notifaddress"));
					int clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					String extras = cursor.getString(cursor.getColumnIndex("notifextras"));
					Bundle extrasBundle = null;

					if (extras != null) {
						String[] items = extras.split("<>");
						extrasBundle = new Bundle();
						for (int i = 0; i < items.length; i++) {
							String[] entryComps = items[i].split("__");
							String dataType = entryComps[0], key = entryComps[1], value = entryComps[2];
							if (dataType.equalsIgnoreCase("long")) {
								extrasBundle.putLong(key, Long.parseLong(value));
							} else if (dataType.equalsIgnoreCase("double")) {
								extrasBundle.putDouble(key, Double.parseDouble(value));
							} else if (dataType.equalsIgnoreCase("bool")) {
								extrasBundle.putBoolean(key, Boolean.parseBoolean(value));
							} else {
								extrasBundle.putString(key, value);
							}
						}
					}

					LocationInfo loc = null;
					if (lat != null) {
						loc = new LocationInfo();
						loc.setLatitude(lat);
						loc.setLongitude(longi);
						loc.setAccuracy(locationAccuracy);
						loc.setAddress(address);
						loc.setTimestamp(timestamp);
					}
					notif.setId(id);
					notif.setType(notifType);
					notif.setClicked(clicked);
					notif.setTitle(title);
					notif.setAction(action);
					notif.setAutoCancel(cancelOnClose);
					notif.setBigIconResId(bigIcon);
					notif.setComplete(isComplete);
					notif.setContent(content);
					notif.setCustom1(custom1);
					notif.setCustom2(custom2);
					notif.setDeviceNotificationId(systemNotificationId);
					notif.setHasActions(containsAction);
					notif.setNotificationActions(actionItems);
					notif.setOngoing(isOngoing);
					notif.setPriority(isPriority);
					notif.setActionBroadcast(isActionBroadcast);
					notif.setSmallIconResId(smallIcon);
					notif.setTickerText(ticker);
					notif.setTimestamp(timestamp);
					notif.setTitle(title);
					notif.setExtraBundle(extrasBundle);
					notif.setLocationInfo(loc);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notif;
	}

	/**
	 * returns all notifications between time t1 and t2
	 * @param t1 time t1 - lower time limit
	 * @param t2 time t2 - upper time limit
	 */
	public ArrayList<Notif> getNotificationsBetween(long t1, long t2) {
		ArrayList<Notif> notifList = null;
		Cursor cursor = null;
		String selection = null;
		// A bound of 0 or less means no limit on that side. Example: t1=1000 and t2=0 give
		// timestamp >= 1000, and t1=1000 and t2=2000 give BETWEEN 1000 AND 2000, which includes
		// both ends.
		if (t1 <= 0 && t2 <= 0) { //no criteria specified, so we'll get all notifications
			selection = null;
		} else if (t2 <= 0) {//only t1 case
			selection = "timestamp >= " + t1;
		} else if (t1 <= 0) { //only t2 case
			selection = "timestamp <= " + t2;
		} else { //both t1 and t2 are defined
			// SQL BETWEEN is inclusive, and with t1 greater than t2 it matches nothing.
			selection = "timestamp BETWEEN " + t1 + " AND " + t2;
		}
		// Newest first, as in the other notification lists.
		cursor = database.query("notifications", null, selection, null, null, null, "timestamp DESC");

		try {
			if (cursor != null) {
				notifList = new ArrayList<Notif>();
				while (cursor.moveToNext()) {
					long notifId = cursor.getLong(cursor.getColumnIndex("notifid"));
					String notifType = cursor.getString(cursor.getColumnIndex("notiftype"));
					String action = cursor.getString(cursor.getColumnIndex("notifaction"));
					String actionItemStr = cursor.getString(cursor.getColumnIndex("actionitems"));
					Hashtable<String, String> actionItems = null;
					if (actionItemStr != null) {
						String[] items = actionItemStr.split("<>");
						actionItems = new Hashtable<String, String>();
						for (int i = 0; i < items.length; i++) {
							String[] itemLabels = items[i].split("__");
							actionItems.put(itemLabels[0], itemLabels[1]);
						}
					}

					int bigIcon = cursor.getInt(cursor.getColumnIndex("bigiconresourceid"));
					int smallIcon = cursor.getInt(cursor.getColumnIndex("smalliconresourceid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					boolean cancelOnClose = cursor.getInt(cursor.getColumnIndex("isautocancel")) == 1;
					boolean isOngoing = cursor.getInt(cursor.getColumnIndex("isongoing")) == 1;
					boolean isComplete = cursor.getInt(cursor.getColumnIndex("iscomplete")) == 1;
					boolean isPriority = cursor.getInt(cursor.getColumnIndex("ispriority")) == 1;
					boolean containsAction = cursor.getInt(cursor.getColumnIndex("contansactions")) == 1;
					boolean isActionBroadcast = cursor.getInt(cursor.getColumnIndex("isactionbroadcast")) == 1;
					int systemNotificationId = cursor.getInt(cursor.getColumnIndex("systemnotificationid"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					String lat = cursor.getString(cursor.getColumnIndex("notiflat"));
					String longi = cursor.getString(cursor.getColumnIndex("notiflong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("notiflocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("notifaddress"));
					int clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					String extras = cursor.getString(cursor.getColumnIndex("notifextras"));
					Bundle extrasBundle = null;

					if (extras != null) {
						String[] items = extras.split("<>");
						extrasBundle = new Bundle();
						for (int i = 0; i < items.length; i++) {
							String[] entryComps = items[i].split("__");
							String dataType = entryComps[0], key = entryComps[1], value = entryComps[2];
							if (dataType.equalsIgnoreCase("long")) {
								extrasBundle.putLong(key, Long.parseLong(value));
							} else if (dataType.equalsIgnoreCase("double")) {
								extrasBundle.putDouble(key, Double.parseDouble(value));
							} else if (dataType.equalsIgnoreCase("bool")) {
								extrasBundle.putBoolean(key, Boolean.parseBoolean(value));
							} else {
								extrasBundle.putString(key, value);
							}
						}
					}

					LocationInfo loc = null;
					if (lat != null) {
						loc = new LocationInfo();
						loc.setLatitude(lat);
						loc.setLongitude(longi);
						loc.setAccuracy(locationAccuracy);
						loc.setAddress(address);
						loc.setTimestamp(timestamp);
					}
					Notif notif = new Notif();
					notif.setId(notifId);
					notif.setType(notifType);
					notif.setClicked(clicked);
					notif.setTitle(title);
					notif.setAction(action);
					notif.setAutoCancel(cancelOnClose);
					notif.setBigIconResId(bigIcon);
					notif.setComplete(isComplete);
					notif.setContent(content);
					notif.setCustom1(custom1);
					notif.setCustom2(custom2);
					notif.setDeviceNotificationId(systemNotificationId);
					notif.setHasActions(containsAction);
					notif.setNotificationActions(actionItems);
					notif.setOngoing(isOngoing);
					notif.setPriority(isPriority);
					notif.setActionBroadcast(isActionBroadcast);
					notif.setSmallIconResId(smallIcon);
					notif.setTickerText(ticker);
					notif.setTimestamp(timestamp);
					notif.setTitle(title);
					notif.setExtraBundle(extrasBundle);
					notif.setLocationInfo(loc);
					notifList.add(notif);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifList;
	}

	/**
	 * returns all notifications after time t1
	 * @param t1 time t1 - lower time limit
	 */
	public ArrayList<Notif> getNotificationsAfter(long t1) {
		ArrayList<Notif> notifList = null;
		Cursor cursor = null;
		String selection = null;
		// A t1 of 0 or less returns every notification.
		if (t1 <= 0) { //no criteria specified, so we'll get all notifications
			selection = null;
		} else {
			// Inclusive: a notification stamped exactly t1 is returned.
			selection = "timestamp >= " + t1;
		}
		cursor = database.query("notifications", null, selection, null, null, null, "timestamp DESC");

		try {
			if (cursor != null) {
				notifList = new ArrayList<Notif>();
				while (cursor.moveToNext()) {
					long notifId = cursor.getLong(cursor.getColumnIndex("notifid"));
					String notifType = cursor.getString(cursor.getColumnIndex("notiftype"));
					String action = cursor.getString(cursor.getColumnIndex("notifaction"));
					String actionItemStr = cursor.getString(cursor.getColumnIndex("actionitems"));
					Hashtable<String, String> actionItems = null;
					if (actionItemStr != null) {
						String[] items = actionItemStr.split("<>");
						actionItems = new Hashtable<String, String>();
						for (int i = 0; i < items.length; i++) {
							String[] itemLabels = items[i].split("__");
							actionItems.put(itemLabels[0], itemLabels[1]);
						}
					}

					int bigIcon = cursor.getInt(cursor.getColumnIndex("bigiconresourceid"));
					int smallIcon = cursor.getInt(cursor.getColumnIndex("smalliconresourceid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					boolean cancelOnClose = cursor.getInt(cursor.getColumnIndex("isautocancel")) == 1;
					boolean isOngoing = cursor.getInt(cursor.getColumnIndex("isongoing")) == 1;
					boolean isComplete = cursor.getInt(cursor.getColumnIndex("iscomplete")) == 1;
					boolean isPriority = cursor.getInt(cursor.getColumnIndex("ispriority")) == 1;
					boolean containsAction = cursor.getInt(cursor.getColumnIndex("contansactions")) == 1;
					boolean isActionBroadcast = cursor.getInt(cursor.getColumnIndex("isactionbroadcast")) == 1;
					int systemNotificationId = cursor.getInt(cursor.getColumnIndex("systemnotificationid"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					String lat = cursor.getString(cursor.getColumnIndex("notiflat"));
					String longi = cursor.getString(cursor.getColumnIndex("notiflong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("notiflocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("notifaddress"));
					int clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					String extras = cursor.getString(cursor.getColumnIndex("notifextras"));
					Bundle extrasBundle = null;

					if (extras != null) {
						String[] items = extras.split("<>");
						extrasBundle = new Bundle();
						for (int i = 0; i < items.length; i++) {
							String[] entryComps = items[i].split("__");
							String dataType = entryComps[0], key = entryComps[1], value = entryComps[2];
							if (dataType.equalsIgnoreCase("long")) {
								extrasBundle.putLong(key, Long.parseLong(value));
							} else if (dataType.equalsIgnoreCase("double")) {
								extrasBundle.putDouble(key, Double.parseDouble(value));
							} else if (dataType.equalsIgnoreCase("bool")) {
								extrasBundle.putBoolean(key, Boolean.parseBoolean(value));
							} else {
								extrasBundle.putString(key, value);
							}
						}
					}

					LocationInfo loc = null;
					if (lat != null) {
						loc = new LocationInfo();
						loc.setLatitude(lat);
						loc.setLongitude(longi);
						loc.setAccuracy(locationAccuracy);
						loc.setAddress(address);
						loc.setTimestamp(timestamp);
					}
					Notif notif = new Notif();
					notif.setId(notifId);
					notif.setType(notifType);
					notif.setClicked(clicked);
					notif.setTitle(title);
					notif.setAction(action);
					notif.setAutoCancel(cancelOnClose);
					notif.setBigIconResId(bigIcon);
					notif.setComplete(isComplete);
					notif.setContent(content);
					notif.setCustom1(custom1);
					notif.setCustom2(custom2);
					notif.setDeviceNotificationId(systemNotificationId);
					notif.setHasActions(containsAction);
					notif.setNotificationActions(actionItems);
					notif.setOngoing(isOngoing);
					notif.setPriority(isPriority);
					notif.setActionBroadcast(isActionBroadcast);
					notif.setSmallIconResId(smallIcon);
					notif.setTickerText(ticker);
					notif.setTimestamp(timestamp);
					notif.setTitle(title);
					notif.setExtraBundle(extrasBundle);
					notif.setLocationInfo(loc);
					notifList.add(notif);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifList;
	}

	/**
	 * returns all notifications before time t1
	 * @param t1 - upper time limit
	 */
	public ArrayList<Notif> getNotificationsBefore(long t1) {
		ArrayList<Notif> notifList = null;
		Cursor cursor = null;
		String selection = null;
		// A t1 of 0 or less returns every notification.
		if (t1 <= 0) { //no criteria specified, so we'll get all notifications
			selection = null;
		} else {
			// Inclusive: a notification stamped exactly t1 is returned.
			selection = "timestamp <= " + t1;
		}
		cursor = database.query("notifications", null, selection, null, null, null, "timestamp DESC");

		try {
			if (cursor != null) {
				notifList = new ArrayList<Notif>();
				while (cursor.moveToNext()) {
					long notifId = cursor.getLong(cursor.getColumnIndex("notifid"));
					String notifType = cursor.getString(cursor.getColumnIndex("notiftype"));
					String action = cursor.getString(cursor.getColumnIndex("notifaction"));
					String actionItemStr = cursor.getString(cursor.getColumnIndex("actionitems"));
					Hashtable<String, String> actionItems = null;
					if (actionItemStr != null) {
						String[] items = actionItemStr.split("<>");
						actionItems = new Hashtable<String, String>();
						for (int i = 0; i < items.length; i++) {
							String[] itemLabels = items[i].split("__");
							actionItems.put(itemLabels[0], itemLabels[1]);
						}
					}

					int bigIcon = cursor.getInt(cursor.getColumnIndex("bigiconresourceid"));
					int smallIcon = cursor.getInt(cursor.getColumnIndex("smalliconresourceid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String ticker = cursor.getString(cursor.getColumnIndex("ticker"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					boolean cancelOnClose = cursor.getInt(cursor.getColumnIndex("isautocancel")) == 1;
					boolean isOngoing = cursor.getInt(cursor.getColumnIndex("isongoing")) == 1;
					boolean isComplete = cursor.getInt(cursor.getColumnIndex("iscomplete")) == 1;
					boolean isPriority = cursor.getInt(cursor.getColumnIndex("ispriority")) == 1;
					boolean containsAction = cursor.getInt(cursor.getColumnIndex("contansactions")) == 1;
					boolean isActionBroadcast = cursor.getInt(cursor.getColumnIndex("isactionbroadcast")) == 1;
					int systemNotificationId = cursor.getInt(cursor.getColumnIndex("systemnotificationid"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					String lat = cursor.getString(cursor.getColumnIndex("notiflat"));
					String longi = cursor.getString(cursor.getColumnIndex("notiflong"));
					String locationAccuracy = cursor.getString(cursor.getColumnIndex("notiflocationaccuracy"));
					String address = cursor.getString(cursor.getColumnIndex("notifaddress"));
					int clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					String extras = cursor.getString(cursor.getColumnIndex("notifextras"));
					Bundle extrasBundle = null;

					if (extras != null) {
						String[] items = extras.split("<>");
						extrasBundle = new Bundle();
						for (int i = 0; i < items.length; i++) {
							String[] entryComps = items[i].split("__");
							String dataType = entryComps[0], key = entryComps[1], value = entryComps[2];
							if (dataType.equalsIgnoreCase("long")) {
								extrasBundle.putLong(key, Long.parseLong(value));
							} else if (dataType.equalsIgnoreCase("double")) {
								extrasBundle.putDouble(key, Double.parseDouble(value));
							} else if (dataType.equalsIgnoreCase("bool")) {
								extrasBundle.putBoolean(key, Boolean.parseBoolean(value));
							} else {
								extrasBundle.putString(key, value);
							}
						}
					}

					LocationInfo loc = null;
					if (lat != null) {
						loc = new LocationInfo();
						loc.setLatitude(lat);
						loc.setLongitude(longi);
						loc.setAccuracy(locationAccuracy);
						loc.setAddress(address);
						loc.setTimestamp(timestamp);
					}
					Notif notif = new Notif();
					notif.setId(notifId);
					notif.setType(notifType);
					notif.setClicked(clicked);
					notif.setTitle(title);
					notif.setAction(action);
					notif.setAutoCancel(cancelOnClose);
					notif.setBigIconResId(bigIcon);
					notif.setComplete(isComplete);
					notif.setContent(content);
					notif.setCustom1(custom1);
					notif.setCustom2(custom2);
					notif.setDeviceNotificationId(systemNotificationId);
					notif.setHasActions(containsAction);
					notif.setNotificationActions(actionItems);
					notif.setOngoing(isOngoing);
					notif.setPriority(isPriority);
					notif.setActionBroadcast(isActionBroadcast);
					notif.setSmallIconResId(smallIcon);
					notif.setTickerText(ticker);
					notif.setTimestamp(timestamp);
					notif.setTitle(title);
					notif.setExtraBundle(extrasBundle);
					notif.setLocationInfo(loc);
					notifList.add(notif);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifList;
	}

	public int setNotificationComplete(long notifId, boolean complete) {
		ContentValues cv = new ContentValues();
		cv.put("iscomplete", complete);
		// Returns the rows changed, 0 when no notification has this id.
		int rows = database.update("notifications", cv, "notifid = '" + notifId + "'", null);
		return rows;
	}

	/**
	 * returns next unique system notification id
	 */
	public int getNextSystemNotificationId() {
		// The value used when no incomplete priority notification exists.
		int nextId = 8001;
		// MAX gives the highest id among the matching rows. Example: open priority ids 8001 and
		// 8003 give 8004, and completed ones are ignored, so their ids can be handed out again.
		String[] columns = { "MAX(systemnotificationid)" };
		Cursor cursor = null;
		try {
			// Only incomplete priority rows count, matching the notifications that are still shown
			// with a system id.
			cursor = database.query("notifications", columns,
					"ispriority = '1' AND iscomplete = '0'", null, null, null, null);
			if (cursor != null) {
				// MAX over no rows still returns one row holding NULL, which isNull catches so
				// that 8001 stays.
				if ((cursor.getCount() > 0) && cursor.moveToNext() && !cursor.isNull(0)) {
					nextId = cursor.getInt(0) + 1;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nextId;
	}

	/**
	 * returns all incomplete notification contents
	 */
	public ArrayList<String> getNotificationContents() {
		ArrayList<String> contents = new ArrayList<String>();
		// Contents of the incomplete notifications, newest first, as getNotifications orders them.
		ArrayList<Notif> notifs = getNotifications(true, null);
		for (Notif notif : notifs) {
			contents.add(notif.getContent());
		}
		return contents;
	}

	/**
	 * returns members of the default groups keyed by group name; members already
	 * attached to the given place are marked as selected
	 */
	public HashMap<String, ArrayList<PlaceMember>> getDefaultGroupMembersForPlace(long placeId) {
		// Keyed by group name, so two default groups with the same name keep only the last one's
		// members, as HashMap.put replaces the value.
		HashMap<String, ArrayList<PlaceMember>> groupMembers = new HashMap<String, ArrayList<PlaceMember>>();
		// Uses the same default, non-shadow-me groups as getDefaultGroups.
		ArrayList<GroupInfo> groups = getDefaultGroups();
		// The ids here are shadowgroupdetails row ids, the same ids CircleMember.getMemberId
		// carries from the member query.
		HashSet<Long> placeMemberIds = getPlaceMemberIds(placeId);
		for (GroupInfo group : groups) {
			ArrayList<CircleMember> members = getAllGroupMembers(group.getGuid());
			ArrayList<PlaceMember> placeMembers = new ArrayList<PlaceMember>();
			for (CircleMember member : members) {
				PlaceMember placeMember = new PlaceMember();
				placeMember.setName(member.getName());
				placeMember.setContact(member.getContact());
				placeMember.setMemberId(member.getMemberId());
				placeMember.setGroupGuid(group.getGuid());
				// A member counts as already at the place when their detail row id is linked to it
				// in places_member.
				if (placeMemberIds.contains(member.getMemberId())) {
					placeMember.selected = true;
				}
				placeMembers.add(placeMember);
			}
			// Members keep the creator, user, name order from getAllGroupMembers.
			groupMembers.put(group.getGroupName(), placeMembers);
		}
		return groupMembers;
	}

	private HashSet<Long> getPlaceMemberIds(long placeId) {
		HashSet<Long> memberIds = new HashSet<Long>();
		// -1 stands for a place not yet saved, giving an empty set, so no member starts selected.
		if (placeId != -1) {
			Cursor cursor = null;
			try {
				// Each row links one member id to the place; duplicates collapse in the set.
				cursor = database.query("places_member", null, "place_id=?",
						new String[] { String.valueOf(placeId) }, null, null, null);
				while (cursor.moveToNext()) {
					memberIds.add(cursor.getLong(cursor.getColumnIndex("member_id")));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return memberIds;
	}

	/**
	 * returns all places after removing expired ones
	 */
	public ArrayList<Place> getPlaces() {
		ArrayList<Place> places = new ArrayList<Place>();
		// The current time is read once and used as the expiry cut-off.
		long currentTimeMillis = System.currentTimeMillis();
		// Expired places are deleted before reading; an expirydate of 0 or less never expires.
		// Example: a place with expirydate 5000 is removed once the clock reaches 5000.
		database.delete("places", "expirydate>0 AND expirydate <= ?",
				new String[] { String.valueOf(currentTimeMillis) });
		// Reads the places that remain after the purge, in SQLite's row order.
		Cursor cursor = database.query("places", null, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Place place = new Place();
				place.id = cursor.getLong(cursor.getColumnIndex("_id"));
				place.name = cursor.getString(cursor.getColumnIndex("name"));
				place.expiryDate = cursor.getLong(cursor.getColumnIndex("expirydate"));
				place.fenceId = cursor.getString(cursor.getColumnIndex("fenceID"));
				// Any positive isActive value counts as active.
				place.active = cursor.getInt(cursor.getColumnIndex("isActive")) > 0;
				places.add(place);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return places;
	}

	public int getPlaceCount() {
		// Counts every row, including any expired place that getPlaces has not purged yet.
		Cursor cursor = database.query("places", new String[] { "_id" }, null, null, null, null, null, null);
		int count = 0;
		try {
			if (cursor != null) {
				count = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * inserts a new place, or renames an existing one (placeId != -1) and replaces its members
	 */
	public void savePlace(String name, long expiryDate, String fenceId, long placeId, ArrayList<Long> memberIds) {
		// Updates an existing place when placeId is not -1: rename only if a name is given, drop
		// all member links, then re-add the given ones. For a new place, expiryDate and fenceId
		// are stored and the insert's id is used for the links; memberIds must be non-null.
		if (placeId != -1) {
			if (name != null) {
				// A null name keeps the stored one; expiryDate and fenceId are not changed on this
				// path.
				updatePlaceName(placeId, name);
			}
			// Deleting every link first makes the given list the full new set, so members left out
			// are removed.
			deletePlaceMembers(placeId);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("expirydate", expiryDate);
			cv.put("fenceID", fenceId);
			cv.put("isActive", Boolean.TRUE);
			// New places start active; placeId now holds the inserted row's id for the links
			// below.
			placeId = database.insert("places", null, cv);
		}
		// Links are added one by one with no transaction, and an empty list leaves the place with
		// no members.
		for (Long memberId : memberIds) {
			addPlaceMember(placeId, memberId);
		}
	}

	private void updatePlaceName(long placeId, String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		// Renames by primary key; an unknown id changes nothing.
		database.update("places", cv, "_id=?", new String[] { String.valueOf(placeId) });
	}

	/**
	 * Sets or clears a place's isActive flag by primary key.
	 */
	public void setPlaceActive(long placeId, boolean active) {
		ContentValues cv = new ContentValues();
		cv.put("isActive", active);
		database.update("places", cv, "_id=?", new String[] { String.valueOf(placeId) });
	}

	/**
	 * Adds one place-to-member link; there is no duplicate check, which savePlace avoids by
	 * clearing the links first.
	 */
	public void addPlaceMember(Long placeId, Long memberId) {
		ContentValues cv = new ContentValues();
		cv.put("place_id", placeId);
		cv.put("member_id", memberId);
		database.insert("places_member", null, cv);
	}

	/**
	 * Removes the place row and then its member links, so no links remain for a deleted place.
	 */
	public void deletePlace(long placeId) {
		database.delete("places", "_id=?", new String[] { String.valueOf(placeId) });
		database.delete("places_member", "place_id=?", new String[] { String.valueOf(placeId) });
	}

	public void deletePlaceMembers(long placeId) {
		// Removes every member link of the place but keeps the place row.
		database.delete("places_member", "place_id=?", new String[] { String.valueOf(placeId) });
	}

	/**
	 * Returns false for a null contact or one not in memberinfo; otherwise the last matching row
	 * decides.
	 */
	public boolean isAppInstalled(String contact) {
		boolean installed = false;
		if (contact != null) {
			Cursor cursor = database.query("memberinfo", new String[] { "appinstalled" },
					"membercontact =  ?", new String[] { contact }, null, null, null);
			try {
				if (cursor != null) {
					// Only a stored 1 counts as installed.
					while (cursor.moveToNext()) {
						installed = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return installed;
	}

	public boolean isGroupConfirmed(long guid) {
		boolean confirmed = false;
		// A negative guid skips the query and gives false; an unknown guid also gives false.
		if (guid >= 0) {
			Cursor cursor = database.query("shadowgroups", new String[] { "confirmed" },
					"guid = '" + guid + "'", null, null, null, null);
			try {
				// Only the first matching row is read.
				if (cursor != null && cursor.moveToNext()) {
					confirmed = cursor.getInt(cursor.getColumnIndex("confirmed")) == 1;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return confirmed;
	}

	public boolean isShadowMeGroup(long guid) {
		boolean shadowMeGroup = false;
		// Non-positive guids give false without a query; getGroupsOfMember uses this to drop
		// shadow-me groups.
		if (guid > 0) {
			Cursor cursor = database.query("shadowgroups", new String[] { "isshadowmegroup" },
					"guid = '" + guid + "'", null, null, null, null);
			try {
				if (cursor != null && cursor.moveToNext()) {
					shadowMeGroup = cursor.getInt(cursor.getColumnIndex("isshadowmegroup")) == 1;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return shadowMeGroup;
	}

	public boolean isMemberConfirmed(long guid, String contact) {
		boolean confirmed = false;
		// Returns whether the contact is confirmed in the group; false when the group or the
		// detail row is missing.
		long groupId = getShadowGroupId(guid);
		// getShadowGroupId gives -1 for an unknown guid, and this check turns that into false
		// without another query.
		if (groupId >= 0) {
			Cursor cursor = database.query("shadowgroupdetails", new String[] { "confirmed" },
					"groupid = '" + groupId + "' AND membercontact = ?", new String[] { contact },
					null, null, null);
			try {
				if (cursor != null && cursor.moveToNext()) {
					confirmed = cursor.getInt(cursor.getColumnIndex("confirmed")) == 1;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return confirmed;
	}

	public boolean setMemberConfirmed(long guid, String contact, boolean confirmed) {
		boolean updated = false;
		// Requires a positive guid, an existing group and an existing detail row, so an unknown
		// contact returns false without an update.
		if (guid > 0 && shadowGroupExists(guid) && isGroupMember(guid, contact)) {
			long groupId = getShadowGroupId(guid);
			ContentValues cv = new ContentValues();
			cv.put("confirmed", confirmed);
			// True when at least one detail row changed; unlike updateGroupMember, this path can
			// also write false.
			if (database.update("shadowgroupdetails", cv, "groupid = '" + groupId + "' AND membercontact = ?",
					new String[] { contact }) > 0) {
				updated = true;
			}
		}
		return updated;
	}

	public boolean setMemberRejected(long guid, String contact, boolean rejected) {
		boolean updated = false;
		// There is no membership check here: a contact not in the group matches no row and the
		// method returns false.
		if (guid > 0 && shadowGroupExists(guid)) {
			long groupId = getShadowGroupId(guid);
			ContentValues cv = new ContentValues();
			cv.put("rejected", rejected);
			// String.valueOf turns a null contact into the text "null" before it is bound.
			if (database.update("shadowgroupdetails", cv, "groupid = '" + groupId + "' AND membercontact = ?",
					new String[] { String.valueOf(contact) }) > 0) {
				updated = true;
			}
		}
		return updated;
	}

	public boolean setGroupConfirmed(long guid, boolean confirmed) {
		boolean updated = false;
		// Returns false for a guid of 0 or less or one with no row.
		if (guid > 0 && shadowGroupExists(guid)) {
			ContentValues cv = new ContentValues();
			cv.put("confirmed", confirmed);
			// True when the group row was updated.
			if (database.update("shadowgroups", cv, "guid = '" + guid + "'", null) > 0) {
				updated = true;
			}
		}
		return updated;
	}

	public boolean isLocationCacheFull() {
		String[] columns = { "id" };
		// Counts all rows in cachelocations.
		Cursor cursor = database.query("cachelocations", columns, null, null, null, null, null);
		int count = 0;
		try {
			if (cursor != null) {
				count = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The cache counts as full from 50 rows on; cacheAddress then overwrites an old entry
		// instead of inserting.
		return count >= 50;
	}

	/**
	 * returns the cached short address for the location (rounded to 4 decimals)
	 * and bumps its usage counter
	 */
	public String getCachedShortAddress(double latitude, double longitude) {
		// Rounds to 4 decimals the same way the cache methods store coordinates. Example:
		// 12.345678 × 100000 = 1234567.8, rounded to 1234568, divided by 10 as a long to 123456,
		// then divided by 10000.0 to 12.3456.
		String selection = "latitude = " + Math.round(100000.0 * latitude) / 10L / 10000.0 + " AND longitude = "
				+ Math.round(100000.0 * longitude) / 10L / 10000.0;
		// Matches by exact equality on the rounded numbers, so the lookup and the stored row go
		// through the same arithmetic.
		Cursor cursor = database.query("cacheshortlocations", null, selection, null, null, null, null);
		String address = null;
		try {
			if (cursor != null) {
				// Returns the address of the last matching row, or null when none matches.
				while (cursor.moveToNext()) {
					address = cursor.getString(cursor.getColumnIndex("address"));
					int counter = cursor.getInt(cursor.getColumnIndex("counter"));
					ContentValues cv = new ContentValues();
					cv.put("counter", counter + 1);
					cv.put("lastvisited", System.currentTimeMillis());
					// The update uses the same selection, so every row at that rounded point gets
					// this row's counter plus one and the current time as lastvisited.
					database.update("cacheshortlocations", cv, selection, null);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return address;
	}

	/**
	 * returns the cached address for the location (rounded to 4 decimals)
	 * and bumps its usage counter
	 */
	public String getCachedAddress(double latitude, double longitude) {
		// Same rounding and match as getCachedShortAddress.
		String selection = "latitude = " + Math.round(100000.0 * latitude) / 10L / 10000.0 + " AND longitude = "
				+ Math.round(100000.0 * longitude) / 10L / 10000.0;
		// Reads from cachelocations; a hit raises its counter and lastvisited exactly as the
		// short-address lookup does.
		Cursor cursor = database.query("cachelocations", null, selection, null, null, null, null);
		String address = null;
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					address = cursor.getString(cursor.getColumnIndex("address"));
					int counter = cursor.getInt(cursor.getColumnIndex("counter"));
					ContentValues cv = new ContentValues();
					cv.put("counter", counter + 1);
					cv.put("lastvisited", System.currentTimeMillis());
					database.update("cachelocations", cv, selection, null);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return address;
	}

	/**
	 * removes cache entries not visited for 30 days, or for 7 days when used less than 4 times
	 */
	public void cleanLocationCache() {
		long currentTimeMillis = System.currentTimeMillis();
		// Reads every cache row and tests each one in Java rather than in one SQL delete.
		Cursor cursor = database.query("cachelocations", null, null, null, null, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long lastVisited = cursor.getLong(cursor.getColumnIndex("lastvisited"));
					int counter = cursor.getInt(cursor.getColumnIndex("counter"));
					// 2592000000 ms is 30 × 86400000 (30 days) and 604800000 ms is 7 days.
					// Example: an entry last visited 10 days ago with counter 3 is deleted, the
					// same entry with counter 4 stays, and any entry older than 30 days is deleted
					// whatever its counter.
					if (currentTimeMillis - lastVisited <= 2592000000L
							&& (currentTimeMillis - lastVisited <= 604800000L || counter >= 4)) {
						continue;
					}
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					// Deletes by the row's own id; the cursor keeps its already-read window, so
					// the loop goes on over the rows it fetched.
					database.delete("cachelocations", "id= " + id, null);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * returns the id of the least recently visited cache entry, relaxing the
	 * age limit (30, 15, 7, 3, 1, 0 days) until one is found; -1 if none
	 */
	public int findCacheEntryToReplace() {
		int id = -1;
		// Tries the age limits 30, 15, 7, 3 and 1 days, then 0, halving with integer division:
		// 30/2=15, 15/2=7, 7/2=3, 3/2=1.
		int days = 30;
		while (days >= 0) {
			// Each pass looks for entries last visited before now minus the current number of
			// days.
			String selection = "lastvisited < " + (System.currentTimeMillis() - days * 86400000L);
			// The oldest entry comes first, and on equal times the one with the lower counter.
			Cursor cursor = database.query("cachelocations", null, selection, null, null, null,
					"lastvisited ASC, counter ASC");
			try {
				// The first hit at the strictest age limit that yields one is returned at once.
				if (cursor != null && cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("id"));
					return id;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (days == 1) {
				days = 0;
				continue;
			}
			// Setting -1 ends the loop after the 0-day pass; halving 0 would give 0 again and
			// never stop.
			if (days == 0) {
				days = -1;
				continue;
			}
			days /= 2;
		}
		// -1 is reached only when no entry was visited before the current moment, for example an
		// empty table.
		return id;
	}

	public void cacheAddress(double latitude, double longitude, String address) {
		ContentValues cv = new ContentValues();
		// Rounded the same way as getCachedAddress's lookup, so a later lookup for the point
		// matches this row.
		cv.put("latitude", Math.round(100000.0 * latitude) / 10L / 10000.0);
		cv.put("longitude", Math.round(100000.0 * longitude) / 10L / 10000.0);
		cv.put("address", address);
		cv.put("lastvisited", System.currentTimeMillis());
		cv.put("counter", 1);
		// Below 50 rows a new row is inserted; at 50 or more the oldest candidate is overwritten,
		// keeping the row count steady.
		if (isLocationCacheFull()) {
			int replaceId = findCacheEntryToReplace();
			if (replaceId != -1) {
				String whereStr = "id = " + replaceId;
				// The replaced row gets the new point and address, its counter reset to 1 and
				// lastvisited set to now.
				database.update("cachelocations", cv, whereStr, null);
			} else {
				// When no entry is picked for replacement the row is inserted anyway, growing the
				// table past the limit.
				database.insert("cachelocations", null, cv);
			}
		} else {
			database.insert("cachelocations", null, cv);
		}
	}

	public void cacheShortAddress(double latitude, double longitude, String address) {
		ContentValues cv = new ContentValues();
		// Same rounding and stored fields as cacheAddress, written to cacheshortlocations.
		cv.put("latitude", Math.round(100000.0 * latitude) / 10L / 10000.0);
		cv.put("longitude", Math.round(100000.0 * longitude) / 10L / 10000.0);
		cv.put("address", address);
		cv.put("lastvisited", System.currentTimeMillis());
		cv.put("counter", 1);
		// Follows the same full-check and replacement steps as cacheAddress.
		if (isLocationCacheFull()) {
			int replaceId = findCacheEntryToReplace();
			if (replaceId != -1) {
				String whereStr = "id = " + replaceId;
				database.update("cacheshortlocations", cv, whereStr, null);
			} else {
				database.insert("cacheshortlocations", null, cv);
			}
		} else {
			database.insert("cacheshortlocations", null, cv);
		}
	}

	/**
	 * update notification content with the provided parameter
	 * @param notifId notification Id
	 * @param content notification new content
	 */
	public int updateNotificationContent(long notifId, String content) {
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		// Returns the rows changed, 0 when no notification has this id.
		int rows = database.update("notifications", cv, "notifid = '" + notifId + "'", null);
		return rows;
	}

	public int incrementCallFrequency(String contact) {
		// Reads the current count, defaulting to 0 when the contact is unknown.
		Cursor cursor = database.query("memberinfo", new String[] { "prcallfrequency" },
				"membercontact = ?", new String[] { contact }, null, null, null);
		long frequency = 0;
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					frequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Example: a stored count of 4 becomes 5.
		long newFrequency = frequency + 1;
		ContentValues cv = new ContentValues();
		cv.put("prcallfrequency", newFrequency);
		// Returns the rows updated, 0 for a contact not in memberinfo, so calling it for an
		// unknown contact stores nothing.
		return database.update("memberinfo", cv, "membercontact = ?", new String[] { contact });
	}

	/**
	 * returns frequently called members, topped up with members of my groups and
	 * then other app users until the limit is reached
	 */
	public ArrayList<CircleMember> getFrequentMembers(int limit) {
		ArrayList<CircleMember> members = new ArrayList<CircleMember>();
		ArrayList<CircleMember> otherMembers = new ArrayList<CircleMember>();
		// Reads app users other than the user, most-called first and then by name; the frequency
		// sort places every nonzero-count member ahead of every zero-count one.
		Cursor cursor = database.query("memberinfo", null, "appinstalled = '1' AND membercontact != ?",
				new String[] { getMyPhoneNumber() }, null, null, "prcallfrequency DESC, membername ASC ");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<CircleMember>();
				while (cursor.moveToNext()) {
					String contact = cursor.getString(cursor.getColumnIndex("membercontact"));
					String name = cursor.getString(cursor.getColumnIndex("membername"));
					String registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
					String regInfo = cursor.getString(cursor.getColumnIndex("reginfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("reginfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
					long callfrequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;

					CircleMember member = new CircleMember();
					member.setContact(contact);
					member.setName(name);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setCallFrequency(callfrequency);
					member.setAppInstalled(appInstalled);
					// Members with a nonzero call count go straight into the result; the rest are
					// held back as fallbacks.
					if (callfrequency != 0) {
						members.add(member);
						continue;
					}
					// Zero-count app users wait here until the final fill step.
					otherMembers.add(member);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Then come members of the user's own groups, confirmed first and then pending, as the two
		// calls return them.
		ArrayList<CircleMember> groupMembers = getCreatorGroupMembers(true);
		groupMembers.addAll(getCreatorGroupMembers(false));
		int remainingLimit;
		// Frequent members are not cut to the limit: 7 frequent members with limit 5 are all
		// returned and nothing more is added.
		if (members.size() < limit) {
			remainingLimit = limit - members.size();
		} else {
			remainingLimit = 0;
		}
		int count = 0;
		// Example: limit 5 with 2 frequent members gives remainingLimit 3, so the first three
		// group members not already present are added; contains relies on CircleMember.equals.
		for (CircleMember member : groupMembers) {
			if (!members.contains(member) && count != remainingLimit) {
				count++;
				members.add(member);
				continue;
			}
			// Stops as soon as the quota is met; an already-present member only moves the loop on.
			if (count == remainingLimit) {
				break;
			}
		}
		// Any room still left is filled from the zero-count app users.
		if (members.size() < limit) {
			if (otherMembers != null) {
				// Drops fallbacks already chosen, for example a zero-count user who was added as a
				// group member.
				otherMembers.removeAll(members);
			}
			int remainingOthers = limit - members.size();
			int added = 0;
			// Adds fallbacks in name order until the limit is reached or the list runs out.
			for (CircleMember member : otherMembers) {
				if (added == remainingOthers) {
					return members;
				}
				members.add(member);
				added++;
			}
			return members;
		}
		return members;
	}

	public LocationInfo getMemberLatLong(String contact) {
		String longitude = null;
		LocationInfo info = new LocationInfo();
		// Always returns a LocationInfo, with latitude and longitude null for an unknown contact
		// or one with no stored location.
		Cursor cursor = database.query("memberinfo", null, "membercontact = ?",
				new String[] { String.valueOf(contact) }, null, null, null, null);
		try {
			String latitude = null;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					latitude = cursor.getString(cursor.getColumnIndex("memberlat"));
					longitude = cursor.getString(cursor.getColumnIndex("memberlong"));
				}
			}
			// Set after the loop, so the last matching row's values are used.
			info.setLatitude(latitude);
			info.setLongitude(longitude);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	public CircleMember getGroupMember(long guid, String contact) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");
		// The ? in the appended where is filled from the selectionArgs passed to query, because
		// SQLiteQueryBuilder binds the arguments to the whole statement.
		qb.appendWhere("shadowgroups.guid = '" + guid + "' AND shadowgroupdetails.membercontact = ?");
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.id groupId", "memberinfo.membercontact memberContact", "memberinfo.membername memberName",
				"memberinfo.registrationid memberRegId", "memberinfo.reginfo memberRegInfo",
				"memberinfo.reginfo2 memberRegInfo2", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };
		// Returns an empty CircleMember when no row matches or when an exception is caught, never
		// null.
		Cursor cursor = qb.query(database, projection, null, new String[] { String.valueOf(contact) },
				null, null, null);
		// Created before the query so the empty object is what callers get on a miss.
		CircleMember member = new CircleMember();
		try {
			if (cursor != null && cursor.moveToNext()) {
				long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
				long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
				String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
				boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
				boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
				boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
				String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
				String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
				String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
				String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
				String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
				String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
				boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;

				member.setMemberId(memberId);
				member.setGroupId(groupId);
				member.setContact(membercontact);
				member.setName(memberName);
				member.setRegistrationId(registrationId);
				member.setRegInfo(regInfo);
				member.setRegInfo2(regInfo2);
				member.setConfirmed(isConfirmed);
				member.setRejected(isRejected);
				member.setAppInstalled(appInstalled);
				member.setLocationShared(isLocationShared);
				member.setCustom1(custom1);
				member.setCustom2(custom2);
				member.setLocation(getMemberLocation(membercontact));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return member;
	}

	/**
	 * returns members (other than me) of groups created by me, filtered by their confirmation state
	 */
	public ArrayList<CircleMember> getMyGroupMembers(boolean confirmed) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");
		// Filtering happens in SQL; confirmed != '1' leaves out rows whose confirmed is NULL,
		// since a comparison with NULL is never true.
		qb.appendWhere("shadowgroupdetails.confirmed" + (confirmed ? " = '1'" : " != '1'"));
		String myContactNo = getMyPhoneNumber();
		// Excludes the user so only other people in the user's groups are listed.
		qb.appendWhere(" AND memberinfo.membercontact != '" + myContactNo + "'");
		qb.appendWhere(" AND shadowgroups.creatorno = '" + myContactNo + "'");
		// DISTINCT does not merge a contact present in two of the user's groups, because memberId
		// and groupId differ between the rows.
		qb.setDistinct(true);
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.id groupId", "memberinfo.membercontact memberContact", "memberinfo.membername memberName",
				"memberinfo.registrationid memberRegId", "memberinfo.reginfo memberRegInfo",
				"memberinfo.reginfo2 memberRegInfo2", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };
		Cursor cursor = qb.query(database, projection, null, null, null, null, null);
		ArrayList<CircleMember> members = null;
		if (cursor != null) {
			members = new ArrayList<CircleMember>();
			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;

					CircleMember member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setLocation(getMemberLocation(membercontact));
					members.add(member);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	/**
	 * returns guids of my groups in which no member other than me has confirmed yet
	 */
	public ArrayList<Long> getPendingGroupGuids() {
		ArrayList<Long> pendingGuids = null;
		String myContactNo = getMyPhoneNumber();
		// Guids of the user's groups that have at least one other member who has confirmed.
		Cursor confirmedCursor = database.rawQuery("SELECT DISTINCT(shadowgroups.guid) as guid FROM shadowgroups,shadowgroupdetails WHERE shadowgroups.id=shadowgroupdetails.groupid AND shadowgroupdetails.confirmed='1' AND shadowgroups.creatorno='"
				+ myContactNo + "' AND shadowgroupdetails.membercontact!='" + myContactNo + "'", null);
		// Guids of the user's groups that have at least one other member still unconfirmed; the
		// result is this list minus the previous one.
		Cursor pendingCursor = database.rawQuery("SELECT DISTINCT(shadowgroups.guid) as guid FROM shadowgroups,shadowgroupdetails WHERE shadowgroups.id=shadowgroupdetails.groupid AND shadowgroupdetails.confirmed='0' AND shadowgroups.creatorno='"
				+ myContactNo + "' AND shadowgroupdetails.membercontact!='" + myContactNo + "'", null);
		ArrayList<Long> confirmedGuids;
		if (confirmedCursor != null) {
			confirmedGuids = new ArrayList<Long>();
			try {
				while (confirmedCursor.moveToNext()) {
					confirmedGuids.add(confirmedCursor.getLong(confirmedCursor.getColumnIndex("guid")));
				}
			} finally {
				if (confirmedCursor != null) {
					confirmedCursor.close();
				}
			}
		} else {
			confirmedGuids = null;
		}
		if (pendingCursor != null) {
			pendingGuids = new ArrayList<Long>();
			try {
				while (pendingCursor.moveToNext()) {
					pendingGuids.add(pendingCursor.getLong(pendingCursor.getColumnIndex("guid")));
				}
			} finally {
				if (pendingCursor != null) {
					pendingCursor.close();
				}
			}
		}
		// Example: group A with X confirmed and Y pending is removed, while group B with only
		// pending members stays. A group with no other members is in neither list and never
		// returned.
		if (pendingGuids != null && confirmedGuids != null && confirmedGuids.size() > 0) {
			pendingGuids.removeAll(confirmedGuids);
		}
		return pendingGuids;
	}

	/**
	 * returns members (other than me) of groups created by me, filtered by
	 * their confirmation state after reading
	 */
	public ArrayList<CircleMember> getCreatorGroupMembers(boolean confirmed) {
		ArrayList<CircleMember> members = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Same three-table join as the other member queries.
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");
		String myContactNo = getMyPhoneNumber();
		// Excludes the user, then restricts to groups the user created.
		qb.appendWhere("memberinfo.membercontact != '" + myContactNo + "'");
		qb.appendWhere(" AND shadowgroups.creatorno = '" + myContactNo + "'");
		// DISTINCT applies to all projected columns, so a contact in two groups still gives two
		// entries.
		qb.setDistinct(true);
		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.guid groupId", "memberinfo.membercontact memberContact",
				"memberinfo.membername memberName", "memberinfo.registrationid memberRegId",
				"memberinfo.reginfo memberRegInfo", "memberinfo.reginfo2 memberRegInfo2",
				"memberinfo.prcallfrequency prcallfrequency", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };
		String selection = "shadowgroups.creatorno = '" + myContactNo + "'";
		// Unlike getMyGroupMembers, no confirmation filter is in SQL; the check is done on each
		// built member below, and groupId carries the group's guid rather than its local id.
		Cursor cursor = qb.query(database, projection, null, null, null, null, null);
		if (cursor != null) {
			members = new ArrayList<CircleMember>();
			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;
					long callfrequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));

					CircleMember member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setCallFrequency(callfrequency);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setLocation(getMemberLocation(membercontact));
					// Keeps only members whose confirmed state equals the argument; the true call
					// and the false call together cover every row, which is how callers put
					// confirmed members before pending ones.
					if (member.isConfirmed() == confirmed) {
						members.add(member);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	public long addShadowMeInfo(ShadowMeInfo info) {
		// Inserts under groupLock, with no check for an existing row, so a group can gather
		// several shadow-me rows.
		synchronized (groupLock) {
			ContentValues cv = new ContentValues();
			cv.put("sourcelat", info.getSourceLat());
			cv.put("sourcelong", info.getSourceLong());
			cv.put("destinationlat", info.getDestinationLat());
			cv.put("destinationlong", info.getDestinationLong());
			cv.put("timestamp", info.getTimestamp());
			cv.put("groupid", info.getGroupId());
			// Returns the new row id, or -1 when the insert fails.
			return database.insert("shadowmeinfo", null, cv);
		}
	}

	public ShadowMeInfo getShadowMeInfo(long shadowGroupId) {
		ShadowMeInfo info = null;
		Cursor cursor = null;
		// Reads by the group id value as given.
		String selection = "groupid = '" + shadowGroupId + "'";

		cursor = database.query("shadowmeinfo", null, selection, null, null, null, null);

		try {
			if (cursor != null) {
				info = new ShadowMeInfo();
				// Returns a blank ShadowMeInfo, not null, when nothing matches; with several rows,
				// the last one read fills it.
				while (cursor.moveToNext()) {
					long groupId = cursor.getLong(cursor.getColumnIndex("groupid"));
					String sourceLat = cursor.getString(cursor.getColumnIndex("sourcelat"));
					String sourceLng = cursor.getString(cursor.getColumnIndex("sourcelong"));
					String destinationLat = cursor.getString(cursor.getColumnIndex("destinationlat"));
					String desLng = cursor.getString(cursor.getColumnIndex("destinationlong"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

					info.setDestinationLat(destinationLat);
					info.setDestinationLong(desLng);
					info.setGroupId(groupId);
					info.setSourceLat(sourceLat);
					info.setSourceLong(sourceLng);
					info.setTimestamp(timestamp);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	public int deleteShadowMeInfo(long shadowGroupId) {
		int result = 0;
		// Returns 0 and deletes nothing when shadowGroupExists rejects the value passed in.
		if (shadowGroupExists(shadowGroupId)) {
			result = database.delete("shadowmeinfo", "groupid = '" + shadowGroupId + "'", null);
		}
		return result;
	}

	public boolean hasUnansweredOutgoingCall() {
		// Reads the system call log, which needs the READ_CALL_LOG permission.
		Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				null, null, null);
		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
		int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
		boolean unanswered = false;
		// Only the first row in the provider's default order is checked, and only if it is an
		// outgoing call.
		if (managedCursor.moveToFirst() && managedCursor.getInt(type) == CallLog.Calls.OUTGOING_TYPE) {
			String phNumber = managedCursor.getString(number);
			String callType = managedCursor.getString(type);
			int callDuration = managedCursor.getInt(duration);
			String callDate = managedCursor.getString(date);
			Date callDayTime = new Date(Long.valueOf(callDate));
			// A zero duration on that outgoing call counts as unanswered; any other duration
			// leaves false.
			if (callDuration == 0)
				unanswered = true;
		}

		managedCursor.close();
		return unanswered;
	}

	public ArrayList<CircleMember> selectSuggestedMembers(int limit) {
		ArrayList<CircleMember> suggestedMembers = new ArrayList<CircleMember>();

		// members of groups created by me come first
		ArrayList<CircleMember> suggestedContacts = getCreatorGroupMembers(true);
		// Group members come first, confirmed then pending, up to the limit.
		suggestedContacts.addAll(getCreatorGroupMembers(false));
		int indexCount = 0;
		for (CircleMember contact : suggestedContacts) {
			// contains skips members already taken, relying on CircleMember.equals; the loop
			// breaks once limit members are in.
			if (!suggestedMembers.contains(contact) && indexCount != limit) {
				indexCount++;
				suggestedMembers.add(contact);
			} else if (indexCount == limit)
				break;
		}
		// Room left after the group members, 0 when they already fill the limit.
		int remainingLimit = 0;
		if (suggestedMembers.size() < limit) {
			remainingLimit = limit - suggestedMembers.size();
		}
		if (remainingLimit > 0) {
			ArrayList<CircleMember> otherMembers = new ArrayList<CircleMember>();

			// Candidates are app users other than the user, most-called first.
			Cursor cursor = database.query("memberinfo", null, "appinstalled = '1' AND membercontact != ?",
					new String[] { getMyPhoneNumber() }, null, null, "prcallfrequency DESC, membername ASC ");
			int count = 0;
			try {
				if (cursor != null && cursor.getCount() > 0) {
					// Example: limit 4 with 1 group member leaves 3; rows A(5), B(0), C(2), D(0)
					// add A and C, hold B and D as fallbacks, then the fill step adds B to reach
					// 4.
					while (count != remainingLimit && cursor.moveToNext()) {
						String contact = cursor.getString(cursor.getColumnIndex("membercontact"));
						String name = cursor.getString(cursor.getColumnIndex("membername"));
						String registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
						String regInfo = cursor.getString(cursor.getColumnIndex("reginfo"));
						String regInfo2 = cursor.getString(cursor.getColumnIndex("reginfo2"));
						String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
						String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
						long callfrequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));
						boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;

						CircleMember smartCircleMember = new CircleMember();
						smartCircleMember.setContact(contact);
						smartCircleMember.setName(name);
						smartCircleMember.setRegistrationId(registrationId);
						smartCircleMember.setRegInfo(regInfo);
						smartCircleMember.setRegInfo2(regInfo2);
						smartCircleMember.setCustom1(custom1);
						smartCircleMember.setCustom2(custom2);
						smartCircleMember.setCallFrequency(callfrequency);
						smartCircleMember.setAppInstalled(appInstalled);
						// Only members with a nonzero count who are not yet chosen are added here;
						// all others become fallbacks.
						if (callfrequency != 0 && count != remainingLimit && !suggestedMembers.contains(smartCircleMember)) {
							suggestedMembers.add(smartCircleMember);
							count++;
						} else {
							otherMembers.add(smartCircleMember);
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Fills the remaining room from the fallbacks after removing any already chosen.
			if (suggestedMembers.size() < limit) {
				if (otherMembers != null)
					otherMembers.removeAll(suggestedMembers);
				// The remaining room is worked out again after the frequency pass.
				int othersLimit = limit - suggestedMembers.size();
				int added = 0;
				for (CircleMember contact : otherMembers) {
					// Returns as soon as the room is used up.
					if (added == othersLimit) {
						return suggestedMembers;
					}
					suggestedMembers.add(contact);
					added++;
				}
				return suggestedMembers;
			}
		}
		return suggestedMembers;
	}

	public ArrayList<CircleMember> selectMembersFromDb(int limit) {
		// Runs the same steps as selectSuggestedMembers and gives the same selection for the same
		// data.
		ArrayList<CircleMember> suggestedMembers = new ArrayList<CircleMember>();

		// members of groups created by me come first
		ArrayList<CircleMember> suggestedContacts = getCreatorGroupMembers(true);
		suggestedContacts.addAll(getCreatorGroupMembers(false));
		int indexCount = 0;
		for (CircleMember contact : suggestedContacts) {
			if (!suggestedMembers.contains(contact) && indexCount != limit) {
				indexCount++;
				suggestedMembers.add(contact);
			} else if (indexCount == limit)
				break;
		}
		int remainingLimit = 0;
		if (suggestedMembers.size() < limit) {
			remainingLimit = limit - suggestedMembers.size();
		}
		if (remainingLimit > 0) {
			ArrayList<CircleMember> otherMembers = new ArrayList<CircleMember>();

			Cursor cursor = database.query("memberinfo", null, "appinstalled = '1' AND membercontact != ?",
					new String[] { getMyPhoneNumber() }, null, null, "prcallfrequency DESC, membername ASC ");
			int count = 0;
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (count != remainingLimit && cursor.moveToNext()) {
						String contact = cursor.getString(cursor.getColumnIndex("membercontact"));
						String name = cursor.getString(cursor.getColumnIndex("membername"));
						String registrationId = cursor.getString(cursor.getColumnIndex("registrationid"));
						String regInfo = cursor.getString(cursor.getColumnIndex("reginfo"));
						String regInfo2 = cursor.getString(cursor.getColumnIndex("reginfo2"));
						String custom1 = cursor.getString(cursor.getColumnIndex("custom1"));
						String custom2 = cursor.getString(cursor.getColumnIndex("custom2"));
						long callfrequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));
						boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;

						CircleMember smartCircleMember = new CircleMember();
						smartCircleMember.setContact(contact);
						smartCircleMember.setName(name);
						smartCircleMember.setRegistrationId(registrationId);
						smartCircleMember.setRegInfo(regInfo);
						smartCircleMember.setRegInfo2(regInfo2);
						smartCircleMember.setCustom1(custom1);
						smartCircleMember.setCustom2(custom2);
						smartCircleMember.setCallFrequency(callfrequency);
						smartCircleMember.setAppInstalled(appInstalled);
						if (callfrequency != 0 && count != remainingLimit && !suggestedMembers.contains(smartCircleMember)) {
							suggestedMembers.add(smartCircleMember);
							count++;
						} else {
							otherMembers.add(smartCircleMember);
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (suggestedMembers.size() < limit) {
				if (otherMembers != null)
					otherMembers.removeAll(suggestedMembers);
				int othersLimit = limit - suggestedMembers.size();
				int added = 0;
				for (CircleMember contact : otherMembers) {
					if (added == othersLimit) {
						return suggestedMembers;
					}
					suggestedMembers.add(contact);
					added++;
				}
				return suggestedMembers;
			}
		}
		return suggestedMembers;
	}

	public ArrayList<CircleMember> selectCreatorGroupMembers(int limit) {
		// Returns up to limit distinct members of the user's groups, confirmed first and then
		// pending.
		int count = 0;
		ArrayList<CircleMember> members = new ArrayList<CircleMember>();
		// Confirmed members are fetched first so they fill the list ahead of pending ones.
		ArrayList<CircleMember> groupMembers = getCreatorGroupMembers(true);
		groupMembers.addAll(getCreatorGroupMembers(false));
		int remainingLimit;
		// The result list is still empty here, so remainingLimit equals limit when limit is
		// positive and 0 otherwise.
		if (members.size() < limit) {
			remainingLimit = limit - members.size();
		} else {
			remainingLimit = 0;
		}
		// Adds members not yet present until count reaches the limit; duplicates are skipped
		// through contains.
		for (CircleMember member : groupMembers) {
			if (!members.contains(member) && count != remainingLimit) {
				count++;
				members.add(member);
				continue;
			}
			if (count == remainingLimit) {
				break;
			}
		}
		return members;
	}

	public ArrayList<CircleMember> getShareableMembers() {
		// Returns confirmed, non-rejected members of every stored group, excluding the user, with
		// groupId holding the guid and each member's stored location loaded.
		ArrayList<CircleMember> members = null;
		CircleMember member = null;

		String myContactNo = getMyPhoneNumber();

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Same join as the other member queries.
		qb.setTables("shadowgroups JOIN shadowgroupdetails ON (shadowgroups.id = shadowgroupdetails.groupid) JOIN memberinfo ON (shadowgroupdetails.membercontact = memberinfo.membercontact)");

		// Both flags must allow sharing: confirmed and not rejected.
		qb.appendWhere("shadowgroupdetails.confirmed = '1'");
		qb.appendWhere(" AND shadowgroupdetails.rejected = '0'");
		// The user's own number is quoted into the where text and excluded.
		qb.appendWhere(" AND memberinfo.membercontact != '" + myContactNo + "'");
		// DISTINCT still keeps one entry per detail row, so a contact in two groups appears twice.
		qb.setDistinct(true);

		String[] projection = { "shadowgroupdetails.id memberId", "shadowgroupdetails.confirmed isconfirmed",
				"shadowgroupdetails.rejected rejected", "shadowgroupdetails.locationshared locationshared",
				"shadowgroups.guid groupId", "memberinfo.membercontact memberContact",
				"memberinfo.membername memberName", "memberinfo.registrationid memberRegId",
				"memberinfo.reginfo memberRegInfo", "memberinfo.reginfo2 memberRegInfo2",
				"memberinfo.prcallfrequency prcallfrequency", "memberinfo.appinstalled appinstalled",
				"memberinfo.custom1 memberCustom1", "memberinfo.custom2 memberCustom2" };

		String orderBy = null;

		String selection = "shadowgroups.creatorno = '" + myContactNo + "'";

		// No order is given, so rows come in SQLite's order.
		Cursor cursor = qb.query(database, projection, null, null, null, null, orderBy);
		if (cursor != null) {
			members = new ArrayList<CircleMember>();
			try {
				while (cursor.moveToNext()) {
					long memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
					long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
					String membercontact = cursor.getString(cursor.getColumnIndex("memberContact"));
					boolean isConfirmed = cursor.getInt(cursor.getColumnIndex("isconfirmed")) == 1;
					boolean isRejected = cursor.getInt(cursor.getColumnIndex("rejected")) == 1;
					boolean appInstalled = cursor.getInt(cursor.getColumnIndex("appinstalled")) == 1;
					String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
					String registrationId = cursor.getString(cursor.getColumnIndex("memberRegId"));
					String regInfo = cursor.getString(cursor.getColumnIndex("memberRegInfo"));
					String regInfo2 = cursor.getString(cursor.getColumnIndex("memberRegInfo2"));
					String custom1 = cursor.getString(cursor.getColumnIndex("memberCustom1"));
					String custom2 = cursor.getString(cursor.getColumnIndex("memberCustom2"));
					boolean isLocationShared = cursor.getInt(cursor.getColumnIndex("locationshared")) == 1;
					long callfrequency = cursor.getLong(cursor.getColumnIndex("prcallfrequency"));

					member = new CircleMember();
					member.setMemberId(memberId);
					member.setGroupId(groupId);
					member.setContact(membercontact);
					member.setName(memberName);
					member.setRegistrationId(registrationId);
					member.setRegInfo(regInfo);
					member.setRegInfo2(regInfo2);
					member.setConfirmed(isConfirmed);
					member.setRejected(isRejected);
					member.setAppInstalled(appInstalled);
					member.setCallFrequency(callfrequency);
					member.setLocationShared(isLocationShared);
					member.setCustom1(custom1);
					member.setCustom2(custom2);
					member.setLocation(getMemberLocation(membercontact));
					members.add(member);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return members;
	}

	public int updateSosFlagByName(String groupName, boolean sosFlag, boolean updateDefaultSpace) {
		// Sets or clears the SOS flag on every group with the given name, limited by the default
		// flag, and returns the rows changed.
		ContentValues cv = new ContentValues();
		// Written as an explicit 1 or 0, the same values the readers compare against.
		cv.put("ismysosgroup", (sosFlag ? 1 : 0));

		// With updateDefaultSpace true, only default groups of that name change; otherwise only
		// non-default ones.
		String whereStr = "groupname = ? AND isdefault" + (updateDefaultSpace ? " = '1'" : " != '1'");
		// Unlike addShadowGroup2, this does not clear the flag on other groups, so several groups
		// can end up flagged.
		int updateCount = database.update("shadowgroups", cv, whereStr, new String[] { String.valueOf(groupName) });
		return updateCount;
	}
}
