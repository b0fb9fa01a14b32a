/*
 * Schedules broadcast alarms through AlarmManager and offers two lookups, one for contacts and one
 * for country codes. Each alarm is identified only by its action with request code 0, and every
 * scheduler first asks alarmExists whether a matching PendingIntent is already there, so repeat
 * calls with the same action do nothing after the first. The daily variants take today's time at
 * the given hour, minute and second and push it one interval later when that moment has passed.
 * loadContacts reads the phone's contacts, and getCountryCode reads a resource array keyed by the
 * code stored in AppPreferences.
 */
package com.zenrivio.lib.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.mps_services_lib.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderUtils {


    public static void scheduleDailyAlarm(Context context, String action,
                                          int hour, int minute, int second,
                                          long interval) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);

        // Intent matching ignores extras and only the action is set, so any existing alarm for
        // this action blocks a new one even when its schedule differs.
        if (!alarmExists(context, alarmIntent)) {

            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                    context, 0, alarmIntent, 0);

            // Only hour, minute and second are replaced; the date and milliseconds stay as they
            // are now, so the target always falls today.
            Calendar alarmCal = Calendar.getInstance();
            // Set the alarm to start at predefined time
            alarmCal.set(Calendar.HOUR_OF_DAY, hour);
            alarmCal.set(Calendar.MINUTE, minute);
            alarmCal.set(Calendar.SECOND, second);
            long startTime = alarmCal.getTimeInMillis();
            long differenceTime = startTime - System.currentTimeMillis();

            // Example: at 10:00 with hour 9 and a 24-hour interval, 9:00 today has passed, so the
            // first alarm fires at 9:00 tomorrow. If the interval is shorter than the time already
            // elapsed, the shifted start is still in the past.
            if (differenceTime > 0)
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
                        interval, alarmPendingIntent);
            else
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime
                        + interval, interval, alarmPendingIntent);
        }

    }

    public static void scheduleDailyAlarmWithExtras(Context context,
                                                    String action, Bundle extras, int hour, int minute, int second,
                                                    long interval) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);
        alarmIntent.putExtras(extras);

        // Extras take no part in intent matching, so an alarm already set for this action keeps
        // its old extras and this call adds nothing.
        if (!alarmExists(context, alarmIntent)) {

            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                    context, 0, alarmIntent, 0);

            Calendar alarmCal = Calendar.getInstance();
            // Set the alarm to start at predefined time
            alarmCal.set(Calendar.HOUR_OF_DAY, hour);
            alarmCal.set(Calendar.MINUTE, minute);
            alarmCal.set(Calendar.SECOND, second);
            long startTime = alarmCal.getTimeInMillis();
            long differenceTime = startTime - System.currentTimeMillis();

            if (differenceTime > 0)
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
                        interval, alarmPendingIntent);
            else
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime
                        + interval, interval, alarmPendingIntent);
        }
    }

    public static void scheduleAlarm(Context context, String action,
                                     long startTime) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);
        // Sets a one-shot alarm at the absolute wall-clock time startTime; a matching pending
        // alarm makes the call do nothing.
        if (!alarmExists(context, alarmIntent)) {
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                    context, 0, alarmIntent, 0);

            // Set the alarm to start at predefined time
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M on, this call lets the alarm fire while the device is idle in
                // Doze.
                alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, alarmPendingIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, startTime, alarmPendingIntent);
            }
        }
    }

    public static void scheduleRepeatingAlarm(Context context, String action,
                                              long startTime, long interval) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(action);
        if (!alarmExists(context, alarmIntent)) {
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            // startTime is used as given, with no shift when it has already passed.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, alarmPendingIntent);

        }
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only tests whether
     * one already exists for the action with request code 0.
     */
    private static boolean alarmExists(Context context, Intent alarmIntent) {
        return (PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
    }

    @Deprecated
    public static ArrayList<CircleMember> loadContacts(Context context) {
        // Stays null when the contacts query returns no cursor or throws before the list is made,
        // so callers must handle null as well as an empty list.
        ArrayList<CircleMember> al = null;
        ArrayList<String> numberList = new ArrayList<String>();
        Cursor phones = null;
        try {
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);

            if (phones != null) {
                al = new ArrayList<CircleMember>();
                String displayName_coloumNo = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                String number_coloumNo = ContactsContract.CommonDataKinds.Phone.NUMBER;
                int nameColumn = phones.getColumnIndex(displayName_coloumNo);
                int phoneColumn = phones.getColumnIndex(number_coloumNo);

                while (phones.moveToNext()) {
                    String name = phones.getString(nameColumn);
                    String phoneNumber = phones.getString(phoneColumn);
                    if (phoneNumber == null) {
                        continue;
                    }
                    // Together these three replacements keep only the digits.
                    phoneNumber = phoneNumber.replaceAll("[^\\d]", " ");
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    phoneNumber = phoneNumber.replaceAll("\\D+", "");
                    boolean containsMultisim = false;
                    // The raw number is read again because the + was stripped above; it is put
                    // back before normalizing, e.g. "+1 (555) 010-2000" becomes 15550102000 and
                    // then +15550102000.
                    if (phones.getString(phoneColumn).startsWith("+")) {
                        containsMultisim = true;
                    }
                    // Duplicates are found on the bare digits, so +1 555 010 2000 and 15550102000
                    // collapse to whichever row came first. A number with no digits is still
                    // recorded here but never becomes a member.
                    if (!numberList.contains(phoneNumber)) {
                        numberList.add(phoneNumber);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            if (containsMultisim) {
                                phoneNumber = "+" + phoneNumber;
                            }
                            String standardredNumber = UtilityManager.normalizePhoneNumber(context, phoneNumber, null);
                            CircleMember circleMember = new CircleMember();
                            circleMember.setNumber(standardredNumber);
                            circleMember.setName(name);
                            al.add(circleMember);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop returns the members gathered so far.
            e.printStackTrace();
        } finally {
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
        }
        AppLogger.info("ContactsLoading", " No of contacts loaded from book " + (al != null ? al.size() : 0));
        return al;
    }

    /**
     * Returns the first comma-separated field of the first CountryCodes entry that contains the
     * stored code between two commas. Example: stored code B and entry A,B,C give the search text
     * ,B, and the result A. A code that sits first in an entry, or last with no trailing comma,
     * never matches; a null stored code searches for ,null,, and no match returns null.
     */
    public static String getCountryCode(Context context) {
        String[] countryCodes = context.getResources()
                .getStringArray(R.array.CountryCodes);
        String countryCode = null;
        String searchCode = ","
                + AppPreferences.getInstance(context).getCountryCode() + ",";
        int i = 0;
        for (i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].contains(searchCode)) {
                countryCode = countryCodes[i];
                break;
            }
        }
        if (countryCode != null) {
            String parts[] = countryCode.split(",");
            countryCode = parts[0];
        }
        return countryCode;
    }
}
