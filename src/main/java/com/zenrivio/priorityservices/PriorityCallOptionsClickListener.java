/*
 * Opens the PriorityCallOptions screen for the contact at a fixed row position. It passes that
 * contact's name and number along with default extras, and logs an analytics event before starting
 * the activity.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;

/**
 * Click listener that opens the priority call options for a contact in the list
 */
class PriorityCallOptionsClickListener implements View.OnClickListener {
	
	final ContactsAdapter2 adapter;
	/**
	 * The position is captured when the row is bound but is looked up in displayedContacts at
	 * click time; if the list has shrunk below it by then, get throws.
	 */
	final int position;
	
	PriorityCallOptionsClickListener(ContactsAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
    public void onClick(View arg0) {
        final CircleMember contact = adapter.activity.displayedContacts.get(position);
        final Intent intent = new Intent(adapter.activity,
                PriorityCallOptions.class);
        final Bundle extras = new Bundle();
        extras.putString("callername", contact.getName());
        extras.putString("callernumber", contact.getNumber());
        extras.putBoolean("sendlocation", true);
        // PriorityLevel 0 and the empty photo and contact id strings are fixed values; only the
        // name and number come from the contact.
        extras.putInt("PriorityLevel", 0);
        extras.putString("PHOTOURI", "");
        extras.putString("CONTACTID", "");
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AnalyticsHelper.trackEvent(adapter.activity
                        .getBaseContext(), "#Priority Call v2",
                "Priority Call Options", "from contact list");

        adapter.activity.startActivity(intent);
    }
}
