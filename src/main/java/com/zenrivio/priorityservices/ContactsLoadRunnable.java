/*
 * Reads phonebook contacts through ReminderUtils into the activity's displayedContacts. It then
 * saves one copy to the contact store and passes another copy to SyncTask, together with the
 * user's number and access token. When loading returns null, nothing is saved or synced.
 */
package com.zenrivio.priorityservices;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.SyncTask;
import com.zenrivio.lib.messaging.ReminderUtils;

import java.util.ArrayList;

/**
 * Loads a list of contacts from the phonebook, stores
 * it and syncs it
 */
class ContactsLoadRunnable implements Runnable {

	final ContactsList activity;

	ContactsLoadRunnable(ContactsList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.displayedContacts = ReminderUtils.loadContacts(activity);
		// Kept separate, so the store and the sync each get their own ArrayList rather than the
		// activity's displayedContacts.
		ArrayList<CircleMember> updatedContacts = new ArrayList<CircleMember>();
		if (activity.displayedContacts != null) {
			for (CircleMember contact : activity.displayedContacts) {
				updatedContacts.add(contact);
			}

			activity.contactStore.saveContacts(new ArrayList<CircleMember>(updatedContacts));
			final SyncTask syncTask = new SyncTask();
			syncTask.syncContacts(activity, "",
					new ArrayList<CircleMember>(updatedContacts),
					activity.contactStore.getMyPhoneNumber(), false, AppPreferences.getInstance(activity.getApplicationContext()).getUserAccessToken());
		}
	}

}
