/*
 * Removes duplicate entries from a contact list and syncs the result through SyncTask;
 * DialogFactory.inviteAllContacts runs it on a new thread.
 */
package com.zenrivio.priorityservices;

import android.content.Context;

import com.zenrivio.lib.location2.SyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class ContactsUploadTask implements Runnable {
	final ArrayList contacts;
	final Context context;

	ContactsUploadTask(ArrayList cons, Context context) {
		this.contacts = cons;
		this.context = context;
	}

	@Override
	public void run() {
		Set contactSet = new HashSet();
		// An empty list skips the sync call entirely.
		if (contacts.size() > 0) {
			contactSet.addAll(contacts);
			ArrayList finalList = new ArrayList(contactSet);
			new SyncTask().sync(context, "", finalList, "", true, true);
		}
	}

}
