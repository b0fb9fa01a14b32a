/*
 * Keeps a JSON object that maps numbers to priority levels, serialized as one string under
 * "prioritycallnotification" in the default shared preferences. Each public method reloads and
 * parses that string through loadStoredList. addNumber and removeNumber write the whole object
 * back with a synchronous commit, while getStoredValue only reads. addNumber and getStoredValue
 * derive the key the same way, so a number added in any format is found again by the same input.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the priority level per number (last 10 digits) in the default preferences.
 */

public class PriorityCallStore {

  /**
   * Keeps only the last 10 characters, so "+15551234567" is stored as "5551234567". Shorter
   * numbers are kept whole. Returns false for blank input or when the store throws. It writes and
   * returns true only when has(num) is false.
   */
  public static boolean addNumber(final Context context, final String number, final int priority) {
    if (number == null || number.trim().length() <= 0) return false;

    final int offset = number.length() - 10;
    final String num = number.substring(offset >= 0 ? offset : 0);

    JSONObject storedData = loadStoredList(context);

    // A missing or unparsable stored string starts a fresh object, so the first successful add
    // creates the preference.
    if (storedData == null)
      storedData = new JSONObject();

    try {
      // An existing key is never overwritten, so changing a number's priority needs the entry
      // removed first.
      if (!storedData.has(num)) {
        storedData.put(num, priority);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prioritycallnotification", storedData.toString());
        editor.commit();
        return true;
      }
      return false;
    } catch (final JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns null both when nothing is stored and when the stored string is not valid JSON; every
   * caller treats the two cases alike.
   */
  private static JSONObject loadStoredList(final Context context) {
    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

    final String oldData = sharedPref.getString("prioritycallnotification", null);
    JSONObject storedData = null;
    if (oldData != null) {
      try {
        storedData = new JSONObject(oldData);
      } catch (final JSONException e) {
        e.printStackTrace();
      }
    }
    return storedData;
  }

  /**
   * Returns the priority stored under the number's last ten characters, or -1 for blank input, no
   * stored data, a missing key or a value getInt cannot read as an integer.
   */
  public static int getStoredValue(final Context context, final String number) {
    if (number == null || number.trim().length() <= 0) return -1;

    final int offset = number.length() - 10;
    final String num = number.substring(offset >= 0 ? offset : 0);

    final JSONObject storedData = loadStoredList(context);
    if (storedData != null) {
      try {
        if (storedData.has(num)) {
          return storedData.getInt(num);
        }
      } catch (final JSONException e) {
        e.printStackTrace();
      }
    }

    return -1;
  }

  /**
   * num is used as the key exactly as given, without the ten-character trimming, so it matches
   * only when the caller passes that trimmed form. Returns true whenever stored data exists, even
   * if the key was absent.
   */
  public static boolean removeNumber(final Context context, final String num) {
    final JSONObject storedData = loadStoredList(context);
    if (storedData != null) {
      try {
        storedData.remove(num);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prioritycallnotification", storedData.toString());
        editor.commit();
        return true;
      } catch (final Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }
}
