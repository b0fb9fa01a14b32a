/*
 * Routes a stored user choice to the handler. An AppState.cachedValue of "accept" calls
 * acceptRequest and "reject" calls rejectRequest; any other non-null value does nothing, and a
 * null value throws when equals is called on it.
 */
package com.zenrivio.priorityservices.actions;

import com.quasarix.commonutility.util.AppState;
import com.quasarix.commonutility.util.ContactRecord;

public class ShadowMeResponseTask {
	private ContactRecord contact;
	private ShadowMeRequestHandler handler;

	public ShadowMeResponseTask(ContactRecord contact,
			ShadowMeRequestHandler handler) {
		this.contact = contact;
		this.handler = handler;
	}

	public void execute() {
		if (AppState.cachedValue.equals("accept")) {
			handler.acceptRequest(contact);
		} else if (AppState.cachedValue.equals("reject")) {
			handler.rejectRequest(contact);
		}

	}

}
