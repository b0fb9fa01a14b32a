package com.zenrivio.btfwservices;

import android.net.Uri;

/**
 * Phone side Bluetooth constants class used for defining and using all the constants/variables used in Phone side code
 */

public class Constants {

    /**
    Status codes to be used when updating registration status and connection status in shared preferences
    */
    public static final String GC_WATCH_CONNECTED = "1";
    /**
     * Status codes are strings and are compared with String.equals, so a stored "1" matches and an
     * integer 1 never would. They are written to shared preferences under
     * SHARED_PREFS_GC_PAIR_STATUS.
     */
    public static final String GC_WATCH_NOT_CONNECTED = "0";
    /**
     * Used as the default when no pair status has been stored yet, so a fresh install reads as
     * ignored rather than not connected.
     */
    public static final String GC_WATCH_IGNORED = "2";
    /*
    **Debugging Flags*****
     */
    // By default have debug logs enabled
    public static boolean DEBUG_PHONEAPP = true;
    /**
     * Toasts are shown from MessageQueryTask only when this is true.
     */
    public static boolean DEBUG_PHONEAPP_TOAST = false;
    /**
     * Shared preference keys to be used for saving registration status and connection status
     */
    public static final String SHARED_PREFS_GC_FW_REGISTRATION_STATUS = "GC_REGISTRATION";
    public static final String SHARED_PREFS_GC_PAIR_STATUS = "isGCPaired";
    public static final String SHARED_PREFS_GC_MPSAPP_ACTIVATION_STATUS = "isGCAppActivated";
    public static final String PHONE_APP_PACKAGE = "com.zenrivio.priorityservices";
    // Content URI database related Contants, master table details
    public static final String TABLE_MASTER_NAME = "master";

    public static final String BLE_FW_MSG_TYPE_JSON = "1"; // JSON based message over Bluetooth

    public static final String TABLE_MASTER_PACKAGE = "package";
    public static final String TABLE_MASTER_APP_ID = "app_id";
    /**
     * Has the same value as the private ID below and is the key column used for default sort order
     * and row deletes.
     */
    public static final String _ID = "_id";
    public static final String TABLE_MASTER_APP_URI = "app_uri";
    // Debugging related Constants
    public static final String LOG_TAG = "GCMPS_PhoneApp";
    // Database
    public static final String DB_COLUMN_SRC_ID = "source_id";
    public static final String DB_COLUMN_SESSION = "session_id";
    public static final String DB_COLUMN_DST_ID = "destination_id";
    public static final String DB_COLUMN_PATH = "path";
    public static final String DB_COLUMN_PRIORITY = "priority";
    public static final String DB_COLUMN_RESPONSE = "response";
    public static final String DB_COLUMN_MESSAGE = "message";
    public static final String DB_COLUMN_GC_CONNECTION_STATUS = "connection_status";
    public static final String GC_BRAND_TEXT_SHOWN = "isGCBrandShown";
    public static final String APPTABLE = "phoneapptable";
    public static final String COMPFWTABLE = "btfwtable";
    // Content provider
    public static final String PROVIDER_NAME = "com.zenrivio.priorityservices.provider";
    /**
     * These provider column names have the same values as the DB_COLUMN_* names above, so either
     * set addresses the same columns.
     */
    public static final String SOURCE_ID = "source_id";
    public static final String DESTINATION_ID = "destination_id";
    public static final String SESSION_ID = "session_id";
    public static final String MESSAGE = "message";
    public static final String RESPONSE = "response";
    public static final String PRIORITY = "priority";
    /**
     * Priorities are numeric strings, 5 for highest down to 1 for lowest, and are set as a
     * message's action value.
     */
    public static final String BLE_FW_MESSAGE_HIGHEST_PRIORITY = "5";
    public static final String BLE_FW_MESSAGE_MEDIUM_PRIORITY = "3";
    public static final String BLE_FW_MESSAGE_LOWEST_PRIORITY = "1";
    /**
     * CASE_MASTER - used for getting information from master table about supported applications and their IDs
     * CASE_DEAFULT - used for default cases
     */
    private static final int CASE_MASTER = 1;
    private static final int CASE_DEAFULT = 2;
    private static final String ID = "_id";
    public static final int WATCH_MCAFEE_ID = 103;
    // Notification Intent ID's
    public static final int WATCH_BT_FRAMEWORK_ID = 104;
    public static final int WATCH_NOTIFICATION_ID = 105;
    public static final int PHONE_BT_FRAMEWORK_ID = 301;
    public static final int PHONE_NOTIFICATION_ID = 302;
    public static final int PHONE_MCAFEE_ID = 305;
    private static final String AUTHORITY = "com.titan.greekcanyonphone.contentprovider.database.GreekCanyonBtProvider";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI_TABLE_MASTER = Uri.parse(CONTENT_URI + "/" + TABLE_MASTER_NAME);
    /**
     * Ends in "Table_" with no trailing slash, so anything appended joins that same path segment.
     */
    public static final Uri CONTENT_URI_COMMUNICATION = Uri.parse(CONTENT_URI + "/Table_");
    public static final Uri CONTENT_URI_GC_PAIRING_STATUS = Uri.parse(CONTENT_URI + "/" + "mcafee");
    /**
     * These two must stay equal to the provider's appTableUri and btTableUri, because its
     * UriMatcher only accepts PROVIDER_NAME with exactly these table paths.
     */
    public static final Uri APP_TABLE_CONTENT_URI = Uri.parse("content://" + Constants.PROVIDER_NAME + "/" + Constants.APPTABLE);
    public static final Uri BT_TABLE_CONTENT_URI = Uri.parse("content://" + Constants.PROVIDER_NAME + "/" + Constants.COMPFWTABLE);
} //End of class
