package com.zenrivio.priorityservices.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.util.ContactRecord;

/**
 * Ends the running ShadowMe session when the watch asks to: the session screen ends it on the
 * local broadcast "com.gc.shadomemeTermination".
 */
public class ShadowMeTerminator {
	private Context context;

	public ShadowMeTerminator(Context context) {
		this.context = context;
	}

	/**
	 * @param contact
	 *            the contact the watch names; there is one session at a time, so it is not
	 *            needed to find it
	 */
	public void terminate(ContactRecord contact) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.gc.shadomemeTermination"));
	}
}
