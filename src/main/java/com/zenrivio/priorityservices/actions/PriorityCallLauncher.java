/*
 * Starts PriorityCallProcessingActivity for a contact, passing the call details as Bundle extras
 * built from the contact and from stored preferences.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

public class PriorityCallLauncher {
	private Context context;
	public PriorityCallLauncher(Context context){
		this.context = context;
	}
	public void launchPriorityCall(ContactRecord contact) {
		String contactName = contact.getName();
		String number = contact.getNumber();
		Intent prioritycall = new Intent(context,PriorityCallProcessingActivity.class);
		Bundle globalBundle = new Bundle();
		globalBundle.putString("contact",contactName);
		// The token is read from AppPreferences on each launch, so the activity gets whatever
		// value is stored at that moment.
		globalBundle.putString("vertoken",AppPreferences.getInstance(context).getVerToken());
		globalBundle.putString("KEY_ORIGINAL_NUMBER", number);
		globalBundle.putInt("PriorityLevel",1);
		// redialerScreen is stored as the string "true" rather than a boolean, so the receiving
		// side must read it with getString.
		globalBundle.putString("redialerScreen", "true");
		globalBundle.putString("message","It's urgent, Please pick up");
		globalBundle.putBoolean("sendlocation", true);
		globalBundle.putBoolean("appinstalled", true);
		prioritycall.putExtras(globalBundle);
		// FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an Activity, and Android
		// refuses to start an activity from such a context without this flag.
		prioritycall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(prioritycall);

	}

	
}
