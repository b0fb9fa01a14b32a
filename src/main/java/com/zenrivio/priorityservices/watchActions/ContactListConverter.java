package com.zenrivio.priorityservices.watchActions;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

/**
 * Turns circle members into the contact records sent to the watch.
 */
public class ContactListConverter {

	/**
	 * One record (name and number) per member; an empty list for null.
	 */
	public static ArrayList<ContactRecord> convert(ArrayList<CircleMember> members) {
		ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
		if (members != null) {
			for (CircleMember member : members) {
				ContactRecord record = new ContactRecord();
				record.setName(member.getName());
				record.setNumber(member.getNumber());
				records.add(record);
			}
		}
		return records;
	}
}
