/*
 * Rebuilds the ContactsList's contact lists in the background and then installs a fresh adapter on
 * the UI thread. The background step fills unfilteredContacts from the helper cache or the contact
 * store, loads allContacts if it is empty, and sorts. It then removes group members (when
 * filterContacts is set) and the user's own number from displayedContacts. The post step binds
 * activity.displayedContacts rather than the returned list, closes the progress dialog and creates
 * the photo loader.
 */
package com.zenrivio.priorityservices;

import android.os.AsyncTask;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.priorityservices.photo.ContactPhotoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ContactsListLoaderTask loads the contacts and updates the adapter after they have been loaded
 */
class ContactsListLoaderTask extends AsyncTask<Void, Void, List<CircleMember>> {

	final ContactsList activity;
	/**
	 * @param contactsList activity reference 
	 */
	ContactsListLoaderTask(ContactsList contactsList) {
		this.activity = contactsList;
	}
	/**
	 * Load the contacts in a background thread
	 */
	@Override
	protected List<CircleMember> doInBackground(Void... arg0) {
		return loadContacts(arg0);
	}

	/**
	 * update adapter after the contact loding is complete
	 */
	@Override
	protected void onPostExecute(List<CircleMember> result) {
		updateAdapter(result);
	}

	protected void updateAdapter(List<CircleMember> result) {
		super.onPostExecute(result);

		// The adapter is built from activity.displayedContacts, not from result.
		activity.contactsAdapter = new ContactsAdapter2(activity, activity,
				activity.displayedContacts);
		activity.contactsListView.setAdapter(activity.contactsAdapter);

		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		// A new photo loader is created on every load, after setAdapter; rows reach it through
		// activity.contactHelper.
		activity.contactHelper = new ContactPhotoLoader(
				activity.getBaseContext());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * load the contacts from the cache or, if it is empty, from the database
	 */
	protected List<CircleMember> loadContacts(Void... params) {
		ArrayList<CircleMember> filteredContacts = new ArrayList<CircleMember>();
		// The static flag is cleared before loading, so a reload request raised during this load
		// stays set for the next one.
		PriorityServicesActivity.reloadContacts = false;

		activity.unfilteredContacts = activity.helper.getContacts();
		// The store is used only when the helper returns null or an empty list.
		if (activity.unfilteredContacts == null
				|| activity.unfilteredContacts.size() == 0) {
			activity.unfilteredContacts = activity.contactStore.getAllMembers();

			AppLogger.info("ContactsLoading",
					"No of contacts loaded from db "
							+ activity.unfilteredContacts.size());
		}
		
		if (activity.allContacts == null || activity.allContacts.size() == 0) {
			activity.allContacts = activity.loadContacts();
		}
		// Sorting uses CircleMember's natural ordering.
		Collections.sort(activity.unfilteredContacts);

		// displayedContacts becomes the same list object as unfilteredContacts, so the removals
		// below change both.
		activity.displayedContacts = activity.unfilteredContacts;

		String myNumber = activity.contactStore.getMyPhoneNumber();

		if (activity.filterContacts) {
			List<CircleMember> customContacts = activity.contactStore
					.getAllGroupMembers(activity.groupId);
			// Only entries with a number that are marked as group members are removed, and remove
			// finds them through CircleMember.equals.
			for (CircleMember contact : customContacts) {
				if (contact.getNumber() != null && contact.isGroupMember()) {
					if (activity.displayedContacts.contains(contact))

						activity.displayedContacts.remove(contact);
				}
			}
		}

		// This object carries only the user's number, so it matches a list entry only if
		// CircleMember equality compares numbers.
		CircleMember myContact = new CircleMember();
		myContact.setNumber(myNumber);

		if (activity.displayedContacts.contains(myContact))
			activity.displayedContacts.remove(myContact);

		return filteredContacts;
	}
}
