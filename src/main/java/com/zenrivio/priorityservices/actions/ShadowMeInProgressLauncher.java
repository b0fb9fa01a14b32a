/*
 * Opens ShadowMeInProgressAcitivity as the shadowee for a given contact, passing the contact's
 * number as the shadowers list and this device's own number as the requester.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;

public class ShadowMeInProgressLauncher {
	private AppPreferences settings = null;
	private String shadowers;
	private Context context;
	public ShadowMeInProgressLauncher(String shadowers, Context context){
		this.shadowers = shadowers;
		this.context = context;
	}
	public void launchInProgress(ContactRecord contact) {
		
		AppPreferences.getInstance(context).setSosInitiatedSender(false);
		
		String contactNumber = contact.getNumber();
		final Bundle bundle = new Bundle();
		DbAdapter dataStore = DbAdapter.getInstance(context);

		dataStore.getMyPhoneNumber();
		
		Intent shadowmeActivity = new Intent(context,
				ShadowMeInProgressAcitivity.class);

		// ShadowersList carries only this one contact's number, not the shadowers string given to
		// the constructor.
		bundle.putString("ShadowersList", contactNumber);
		bundle.putString("RequesterNumber", dataStore.getMyPhoneNumber());
		bundle.putBoolean("isShadowee", true);

		// NEW_TASK is added because the Context may not be an Activity, and Android requires the
		// flag when starting an activity from such a context.
		shadowmeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shadowmeActivity.putExtras(bundle);
		context.startActivity(shadowmeActivity);
	}
}
