/*
 * Broadcast receiver that reloads the ContactsList when it receives the action formed from the
 * app's package name plus .RefreshContacts. It dismisses any dialog open on the list, logs the
 * event and starts a new ContactsListLoaderTask.
 */
package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppLogger;

/**
 * The activity refreshes its contents by listening
 * to this event
 */
class RefreshContactsReceiver extends BroadcastReceiver {

	final ContactsList activity;

	RefreshContactsReceiver(ContactsList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared case-insensitively; any other action reaching this receiver is
		// ignored.
		if (intent.getAction().equalsIgnoreCase(
				activity.getBaseContext().getPackageName()
						+ ".RefreshContacts")) {
			if (activity.dialog != null)
				activity.dialog.dismiss();
			AppLogger.debug("", "XXShowing contacts");
			FileLogger.logEvent(activity.getApplicationContext(),
					"ContacsList", "In Method");
			new ContactsListLoaderTask(activity).execute();
		}
	}
}
