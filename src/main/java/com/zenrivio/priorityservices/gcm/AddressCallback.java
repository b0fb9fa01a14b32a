package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivio.listener.MessageListener;

/**
 * Takes the address looked up for an incoming priority call's location and stores it with the
 * call, where the toast, the notifications and the watch read it.
 */
class AddressCallback implements MessageListener {
	final Context context;

	AddressCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onMessage(String address) {
		SharedPreferences.Editor editor = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE).edit();
		editor.putString("address", address);
		editor.commit();
	}
}
