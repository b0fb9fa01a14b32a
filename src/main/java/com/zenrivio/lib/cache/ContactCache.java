package com.zenrivio.lib.cache;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

/**
 * The phone-book contacts kept in memory for this process; null while nothing is cached, and
 * then the callers read the phone book themselves.
 */
public class ContactCache {

	private static ContactCache instance;
	private ArrayList<CircleMember> contacts;

	private ContactCache() {
	}

	public static synchronized ContactCache getInstance() {
		if (instance == null) {
			instance = new ContactCache();
		}
		return instance;
	}

	public ArrayList<CircleMember> getContacts() {
		return contacts;
	}
}
