/*
 * Captures a contact, a LocationAlertSender and a Context, so that execute later sends the
 * location alert for that contact in one call.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

import com.quasarix.commonutility.util.ContactRecord;

public class LocationAlertTask {
	private ContactRecord contact;
	private LocationAlertSender sender;
	private Context context;

	public LocationAlertTask(ContactRecord contact, LocationAlertSender sender,
			Context context) {
		this.contact = contact;
		this.sender = sender;
		this.context = context;
	}

	public void execute() {
		sender.sendLocationAlert(contact, context);
	}
}
