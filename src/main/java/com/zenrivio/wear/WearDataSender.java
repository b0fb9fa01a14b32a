package com.zenrivio.wear;

import android.content.Context;
import android.util.Log;

import com.quasarix.commonutility.util.ContactRecord;

import java.util.ArrayList;

/**
 * Sends data to a paired Android Wear watch. The Wear data layer is not part of this build, so no
 * watch node is ever connected and the data is only logged, as when no watch is paired.
 */
public class WearDataSender {

	private static final String TAG = "WearDataSender";

	public WearDataSender(Context context) {
	}

	public void sendContactList(ArrayList<ContactRecord> contacts) {
		Log.d(TAG, "No Android Wear node connected, contact list not sent: " + contacts.size());
	}

	public void sendImage(byte[] image) {
		Log.d(TAG, "No Android Wear node connected, image not sent: " + image.length + " bytes");
	}
}
