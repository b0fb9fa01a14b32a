/*
 * Keeps a contact and a ShadowMeInProgressLauncher so that execute opens the in-progress ShadowMe
 * screen for that contact.
 */
package com.zenrivio.priorityservices.actions;

import com.quasarix.commonutility.util.ContactRecord;

public class ShadowMeInProgressTask {
	private ContactRecord contact;
	private ShadowMeInProgressLauncher launcher;
	public ShadowMeInProgressTask(ContactRecord contact, ShadowMeInProgressLauncher launcher){
		this.contact = contact;
		this.launcher = launcher;
	}
	public void execute(){
		launcher.launchInProgress(contact);
	}
}
