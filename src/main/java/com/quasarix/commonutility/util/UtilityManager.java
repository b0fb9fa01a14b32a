/*
 * Static helpers for connectivity and location checks, contact lookups by phone number,
 * circle-cropped contact photos, SMS sending, saving files to a media folder on external storage,
 * Base64 file encoding and time formatting. Every contact lookup queries the PhoneLookup filter
 * URI built from the encoded number. getContactPhoto chains getContactId, loadContactPhoto and
 * toCircleBitmap, and sendSms hands long texts to sendLongSms. Several methods catch their own
 * exceptions and return a fallback, such as false or null, instead of throwing.
 */
package com.quasarix.commonutility.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Base64;

import com.quasarix.commonutility.logging.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class UtilityManager {
    private static String tag = "commonutility";
    public static ArrayList<String> pendingNumbers = new ArrayList<>();
    private static boolean enabled = true;

    /**
     * Asks the connectivity service for the active network; any failure, including having no
     * active network, is caught and leaves the result false.
     */
    public static boolean isOnline(Context cntxt) {
        boolean connected = false;
        AppLog.debug(tag, "UtilityManager: isOnline Called");
        try {
            ConnectivityManager cm = (ConnectivityManager) cntxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            AppLog.info("Connected state", ni.getState().toString());
            if (ni.isConnected()) {
                connected = true;
                AppLog.info("Connected", ni.toString());
            }
        } catch (Exception e) {
            AppLog.error(tag, "UtilityManager: isOnline ERROR: " + e.toString());
        }
        return connected;
    }

    /**
     * Reads the stored preference; when it was never set, whether a location provider is on.
     */
    public static boolean isLocationOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The provider check runs as the default argument on every call, even when the preference
        // is stored, and a stored value always wins over the live state.
        boolean ret = prefs.getBoolean("LocationOn", isGpsOrNetworkEnabled(context));
        AppLog.error("", "XXLocation" + ret);
        return ret;
    }

    public static boolean isGpsOrNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled("gps");
        boolean isNetworkEnabled = locationManager.isProviderEnabled("network");
        return isGPSEnabled || isNetworkEnabled;
    }

    /**
     * Returns the _id as a string. When several contacts match, the loop keeps the last row's id.
     * With no match or a null number, the result is "-1", which getContactPhoto treats as no
     * contact.
     */
    public static String getContactId(String phoneNumber, Context context) {
        int contactId = -1;
        String eNumber = Uri.encode(phoneNumber);
        if (eNumber != null) {
            Cursor cur = null;
            ContentResolver cr = context.getContentResolver();
            try {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, eNumber);
                cur = cr.query(uri, new String[]{"display_name", "_id"}, null, null, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        contactId = cur.getInt(cur.getColumnIndexOrThrow("_id"));
                    }
                }
                // The finally block closes the cursor again only if it is still open, so this
                // close and that guard never close it twice.
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
        }
        return String.valueOf(contactId);
    }

    /**
     * Builds a quoted, comma-separated list of matching ids above 0: ids 12 and 47 give
     * "'12','47',", and the trailing comma is then cut to give "'12','47'". No match gives an
     * empty string.
     */
    public static String getContactIds(String phoneNumber, Context context) {
        int contactId = -1;
        String eNumber = Uri.encode(phoneNumber);
        String value = new String();
        if (eNumber != null) {
            Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, eNumber), new String[]{"display_name", "_id"}, null, null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    contactId = cur.getInt(cur.getColumnIndexOrThrow("_id"));
                    if (contactId > 0) {
                        value = value + "'" + contactId + "',";
                    }
                }
                if (value.endsWith(",")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
            cur.close();
        }
        return value;
    }

    /**
     * Takes the display name from the last matching row, and falls back to the number itself when
     * nothing matches or the number is null or blank.
     */
    public static String getContactName(String phoneNumber, Context context) {
        String eNumber = Uri.encode(phoneNumber);
        if (eNumber != null && eNumber.trim().length() > 0) {
            String name = phoneNumber;
            Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, eNumber), new String[]{"display_name", "_id"}, null, null, null);
            try {
                while (cur.moveToNext()) {
                    name = cur.getString(cur.getColumnIndexOrThrow("display_name"));
                }
                return name;
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
        }
        return phoneNumber;
    }

    /**
     * A HashSet merges duplicate names and does not keep their order; the method returns null
     * rather than an empty list when the number is blank or nothing matches.
     */
    public static List<String> getContactNames(String phoneNumber, Context context) {
        Set<String> strSet = null;
        String eNumber = Uri.encode(phoneNumber);
        if (eNumber != null && eNumber.trim().length() > 0) {
            Cursor cur = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, eNumber), new String[]{"display_name", "_id"}, null, null, null);
            try {
                if (cur.getCount() > 0) {
                    strSet = new HashSet();
                    while (cur.moveToNext()) {
                        String name = cur.getString(cur.getColumnIndexOrThrow("display_name"));
                        strSet.add(name);
                    }
                }
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
        }
        if (strSet != null) {
            return new ArrayList(strSet);
        }
        return null;
    }

    /**
     * Only a positive id reaches loadContactPhoto, so an unmatched "-1" gives null, and any
     * exception is printed and also gives null.
     */
    public static Bitmap getContactPhoto(Context ctx, String phoneno) {
        Bitmap photo = null;
        try {
            String contactId = getContactId(phoneno, ctx);
            long id = Long.parseLong(contactId);
            if (id > 0) {
                photo = loadContactPhoto(ctx, id);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Reads the blob column from the first row of the contact's photo sub-URI. A missing row or
     * blob gives null; otherwise the bytes are cropped by toCircleBitmap. The finally block closes
     * the cursor on every return path.
     */
    public static Bitmap loadContactPhoto(Context ctx, long contactId) {
        if (contactId <= 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            Uri photoUri = Uri.withAppendedPath(contactUri, "photo");
            cursor = ctx.getContentResolver().query(photoUri, new String[]{"data15"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return toCircleBitmap(data);
                }
            }
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * A plus is added before the length check, so it counts toward the 10 characters: "123456789"
     * becomes "+123456789" and is sent, while an 8-digit number is only logged. Texts over 100
     * characters go to sendLongSms before any length check here.
     */
    public static void sendSms(String phoneNumber, String message) {
        try {
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            if (message.length() > 100) {
                sendLongSms(phoneNumber, message);
            } else if (phoneNumber.trim().length() >= 10) {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            } else {
                AppLog.warn(tag, "SendDirectSMS: phoneNumber is Invalid");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * divideMessage splits the text into SMS-sized parts, which are sent together. Numbers under
     * 10 characters are dropped here without a log entry. The plus check repeats sendSms's, so
     * numbers passed from there are unchanged.
     */
    private static void sendLongSms(String phoneNumber, String message) {
        try {
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            if (phoneNumber.trim().length() >= 10) {
                SmsManager smsManager = SmsManager.getDefault();
                ArrayList<String> parts = smsManager.divideMessage(message);
                smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory through a 1024-byte buffer, catching Errors as well as
     * exceptions, then encodes it with flag 0, Android's default Base64 mode, which adds line
     * breaks to the output.
     */
    @SuppressLint({"NewApi"})
    public static String encodeFileBase64(File file) {
        byte[] fileData = null;
        try {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            InputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = inputStream.read(buffer);
                if (count < 0) {
                    break;
                }
                arr.write(buffer, 0, count);
            }
            inputStream.close();
            fileData = arr.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
        return Base64.encodeToString(fileData, 0);
    }

    /**
     * Locale.US keeps month and day names in English whatever the device language is.
     */
    public static String formatTime(long milliSeconds, String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return dateFormatter.format(calendar.getTime());
    }

    /**
     * Uses the device's default locale, so the month abbreviation follows the device language; the
     * pattern gives 24-hour time, then day, short month and two-digit year.
     */
    public static String getCurrentTime() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm dd-MMM-yy");
        String timeString = dateFormatter.format(new Date(System.currentTimeMillis()));
        return timeString;
    }

    /**
     * Reads the _data column of the first row. If anything fails, such as a null cursor or a
     * missing column, it falls back to the URI's own path, or to an empty string for a null URI.
     */
    public static String getFilePath(Uri contentUri, Context context) {
        try {
            String[] proj = {"_data"};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            return path;
        } catch (Exception e) {
            if (contentUri != null) {
                return contentUri.getPath();
            }
            return "";
        }
    }

    /**
     * Keeps only the last path segment of fileName. PNG is chosen when that name contains "png"
     * anywhere, otherwise JPEG, both at quality 100. The path is returned whether or not the write
     * succeeded.
     */
    public static String saveBitmap(Bitmap bmp, String fileName) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SecureMe/Media";
        File cacheDirectory = new File(basePath);
        String mFileName = getFileName(fileName);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (mFileName.contains("png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        File file = new File(cacheDirectory, mFileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bmp.compress(compressFormat, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basePath + "/" + mFileName;
    }

    /**
     * Same folder and naming as saveBitmap, but the bytes are written unchanged, replacing any
     * file of that name.
     */
    public static String saveBytes(byte[] bytes, String fileName) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SecureMe/Media";
        File cacheDirectory = new File(basePath);
        String mFileName = getFileName(fileName);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        File file = null;
        try {
            file = new File(cacheDirectory, mFileName);
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(bytes);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basePath + "/" + mFileName;
    }

    /**
     * "a/b/c.png" gives "c.png". split drops trailing empty strings, so "a/b/" gives "b", and a
     * null path gives an empty string.
     */
    public static String getFileName(String path) {
        String fileName = "";
        if (path != null) {
            String[] tmp = path.split("/");
            fileName = tmp[tmp.length - 1];
        }
        return fileName;
    }

    /**
     * Any value other than 3, 6 or 8, negatives included, falls through to 0 degrees.
     */
    public static int getExifRotation(int orientation) {
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Integer division truncates toward zero: a time 2500 ms ago gives 2, and one 2500 ms ahead
     * gives -2. The int cast wraps for spans beyond about 68 years.
     */
    public static int getSecondsSince(long milliSeconds) {
        long diffInMilli = System.currentTimeMillis() - milliSeconds;
        int seconds = (int) (diffInMilli / 1000);
        return seconds;
    }

    /**
     * Paints a circle centred on the image with a radius of half the width, using a shader that
     * samples the decoded original. The new ARGB_8888 bitmap starts transparent, so pixels outside
     * the circle stay clear. For a 96 by 64 image the radius is 48, so the top and bottom of the
     * circle are cut off.
     */
    public static Bitmap toCircleBitmap(byte[] photo) {
        InputStream inputStream = new ByteArrayInputStream(photo);
        Bitmap bm = BitmapFactory.decodeStream(inputStream);
        Bitmap roundBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setColor(-12434878);
        paint.setAntiAlias(true);
        Canvas c = new Canvas(roundBitmap);
        c.drawCircle(roundBitmap.getWidth() / 2, roundBitmap.getHeight() / 2, roundBitmap.getWidth() / 2, paint);
        return roundBitmap;
    }

    public static int getSdkVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }
}
