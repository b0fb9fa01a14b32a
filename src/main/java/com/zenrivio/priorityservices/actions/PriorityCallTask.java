/*
 * Pairs one contact with a PriorityCallLauncher so that execute starts the priority call for that
 * contact.
 */
package com.zenrivio.priorityservices.actions;

import com.quasarix.commonutility.util.ContactRecord;

public class PriorityCallTask {
	private ContactRecord contact;
	private PriorityCallLauncher launcher;
	public PriorityCallTask(ContactRecord contact, PriorityCallLauncher launcher){
		this.contact = contact;
		this.launcher = launcher;
	}
	public void execute(){
		launcher.launchPriorityCall(contact);
	}
}
