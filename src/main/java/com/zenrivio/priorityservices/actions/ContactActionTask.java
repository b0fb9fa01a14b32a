/*
 * Holds one contact and the ShadowMeTerminator to hand it to, so that terminate runs for that
 * contact when execute is called.
 */
package com.zenrivio.priorityservices.actions;

import com.quasarix.commonutility.util.ContactRecord;

public class ContactActionTask {
	private ContactRecord contact;
	private ShadowMeTerminator handler;
	public ContactActionTask(ContactRecord contact, ShadowMeTerminator handler){
		this.contact = contact;
		this.handler = handler;
	}
	public void execute(){
		handler.terminate(contact);
	}
}
