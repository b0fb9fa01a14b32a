package com.zenrivio.priorityservices.receivers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zenrivio.lib.location2.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the priority-call ringtone: sets it on the caller's contacts while a priority call is
 * expected, and afterwards puts back their own ringtone and the ringer mode and volume.
 * The ringtones replaced are kept in PriorityCallPreference, so they survive a restart.
 */
public class RingtoneStore {

	private static final String TAG = "RingtoneStore";
	private static final String PENDING_PREFIX = "pendingRingtone_";
	private static RingtoneStore instance = null;
	private final Context context;
	private File ringtoneFile = null;

	private RingtoneStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized RingtoneStore getInstance(Context context) {
		if (instance == null) {
			instance = new RingtoneStore(context);
		}
		return instance;
	}

	/**
	 * @param file The ringtone to set for the next priority caller
	 */
	public void setRingtoneFile(File file) {
		ringtoneFile = file;
	}

	/**
	 * Sets the ringtone file on every contact with this number, keeping the ringtone each had.
	 */
	public void setRingtoneForNumber(String number) {
		if (ringtoneFile == null) {
			return;
		}
		SharedPreferences.Editor editor = getPreferences().edit();
		for (String contactId : findContacts(number)) {
			String key = PENDING_PREFIX + contactId;
			if (!getPreferences().contains(key)) {
				String current = readRingtone(contactId);
				editor.putString(key, current == null ? "" : current);
			}
			writeRingtone(contactId, Uri.fromFile(ringtoneFile).toString());
		}
		editor.commit();
		AppLogger.info(TAG, "Priority ringtone set for " + number);
	}

	/**
	 * Puts back the ringer mode and volume the phone had before the priority call.
	 */
	public void resetRingtone() {
		SharedPreferences prefs = getPreferences();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (prefs.contains("ringer")) {
			am.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("ringer", 0), 0);
		}
		if (prefs.getBoolean("wasInSilentMode", false)) {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (prefs.getBoolean("wasInVibratingMode", false)) {
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}
		prefs.edit().remove("wasInSilentMode").remove("wasInVibratingMode").commit();
	}

	/**
	 * Gives the contacts with this number back the ringtone they had before.
	 */
	public void restoreRingtone(String number) {
		SharedPreferences.Editor editor = getPreferences().edit();
		for (String contactId : findContacts(number)) {
			restore(PENDING_PREFIX + contactId, editor);
		}
		editor.commit();
	}

	/**
	 * Gives every contact still holding the priority ringtone its own back.
	 */
	public void clearPending() {
		SharedPreferences.Editor editor = getPreferences().edit();
		for (String key : getPreferences().getAll().keySet()) {
			if (key.startsWith(PENDING_PREFIX)) {
				restore(key, editor);
			}
		}
		editor.commit();
	}

	private void restore(String key, SharedPreferences.Editor editor) {
		if (getPreferences().contains(key)) {
			String previous = getPreferences().getString(key, "");
			writeRingtone(key.substring(PENDING_PREFIX.length()), previous.length() == 0 ? null : previous);
			editor.remove(key);
		}
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE);
	}

	private List<String> findContacts(String number) {
		List<String> ids = new ArrayList<String>();
		if (number == null || number.trim().length() == 0) {
			return ids;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
		} catch (Exception e) {
			AppLogger.info(TAG, "Contact lookup failed: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	private String readRingtone(String contactId) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE },
					ContactsContract.Contacts._ID + " = ?", new String[] { contactId }, null);
			return (cursor != null && cursor.moveToFirst()) ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void writeRingtone(String contactId, String ringtone) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
		try {
			context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + " = ?", new String[] { contactId });
		} catch (Exception e) {
			AppLogger.info(TAG, "Ringtone not written for contact " + contactId + ": " + e.getMessage());
		}
	}
}
