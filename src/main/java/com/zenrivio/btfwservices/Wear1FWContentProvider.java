/*
 * Content provider over two SQLite tables, phoneapptable and btfwtable, reached through one
 * SecureMeDatabaseHelper created in onCreate. Each operation maps the URI through a shared
 * UriMatcher to a table name and runs the matching SQLiteDatabase call with the caller's
 * projection, selection and arguments. Insert, delete and update then notify content observers on
 * the affected URI. A URI that matches neither table is logged, and the call returns null for
 * query, insert and getType, or -1 for delete and update.
 */
package com.zenrivio.btfwservices;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;
import com.zenrivio.lib.location2.AppLogger;

public class Wear1FWContentProvider extends ContentProvider {

        /**
         * Same values as Constants.APP_TABLE_CONTENT_URI and BT_TABLE_CONTENT_URI, built from the
         * same authority and table names.
         */
        public static final Uri appTableUri = Uri.parse("content://" + Constants.PROVIDER_NAME + "/" + Constants.APPTABLE);
        public static final Uri btTableUri = Uri.parse("content://" + Constants.PROVIDER_NAME + "/" + Constants.COMPFWTABLE);
        private static String logTag = "PriorityCalling";
        private static final int CASE_APPTABLE = 2;
        private static final int CASE_COMMFW_TABLE = 3;

        /**
         * Only the bare table paths are registered, so a URI with an appended row id, like the one
         * insert returns, matches neither case and is treated as unsupported.
         */
        private static final UriMatcher uriMatcher;

        static {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(Constants.PROVIDER_NAME, Constants.APPTABLE, CASE_APPTABLE);
            uriMatcher.addURI(Constants.PROVIDER_NAME, Constants.COMPFWTABLE, CASE_COMMFW_TABLE);
        }

        /**
         * Set in onCreate; every operation below opens its database through this helper.
         */
        private SecureMeDatabaseHelper dbHelper;

        /**
         * Creates the database helper used by all operations.
         */
        @Override
        public boolean onCreate() {
            dbHelper = new SecureMeDatabaseHelper(getContext());
            return true;
        }

        /**
         * Queries the app table or the framework table; rows are sorted by _id unless a sort order is given.
         */
        @Override
        public Cursor query(Uri uri, String[] projection,
                            String selection, String[] selectionArgs, String sortOrder) {

            Cursor c = null;
            switch (uriMatcher.match(uri)) {
                case CASE_APPTABLE:
                case CASE_COMMFW_TABLE:
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // A null or blank sort order becomes _id, so rows come back in ascending _id
                    // order.
                    if (null == sortOrder || sortOrder.trim().length() == 0) {
                        sortOrder = Constants._ID;
                    }
                    String tableName = null;
                    // The URI is matched a second time to choose between the two tables that share
                    // the case above.
                    if (uriMatcher.match(uri) == CASE_APPTABLE)
                        tableName = Constants.APPTABLE;
                    else
                        tableName = Constants.COMPFWTABLE;
                    c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    AppLogger.debug(logTag, "Wear1FWContentProvider: query: unsupported URI : " + uri.toString());
                    break;
            }

            return c;
        }

        /**
         * Inserts one row and returns its URI, or null if the insert failed
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {

            Uri newUri = null;
            switch (uriMatcher.match(uri)) {
                case CASE_APPTABLE:
                case CASE_COMMFW_TABLE: {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String tableName = null;
                    if (uriMatcher.match(uri) == CASE_APPTABLE)
                        tableName = Constants.APPTABLE;
                    else
                        tableName = Constants.COMPFWTABLE;
                    long rowId = 0;
                    try {
                        // SQLiteDatabase.insert returns -1 on failure, which the rowId check below
                        // turns into a null result; an SQLException thrown here also leaves newUri
                        // null.
                        rowId = db.insert(tableName, null, values);
                    } catch (SQLException e) {
                        AppLogger.debug(logTag, "Wear1FWContentProvider: insert: ERROR: " + e.toString());
                        break;
                    }
                    if (rowId >= 0) {
                        AppLogger.info(logTag, "Wear1FWContentProvider: rowId = " + rowId);
                        newUri = ContentUris.withAppendedId(uri, rowId);
                        AppLogger.info(logTag, "Wear1FWContentProvider: newUri = " + newUri);
                        getContext().getContentResolver().notifyChange(newUri, null);
                    }
                    break;
                }
                default: {
                    AppLogger.debug(logTag, "Wear1FWContentProvider: insert: unsupported URI : " + uri.toString());
                    break;
                }
            }
            return newUri;
        }


        /**
         * Deletes the rows matching the selection from the table given by uri
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int count = -1;
            switch (uriMatcher.match(uri)) {
                case CASE_APPTABLE:
                case CASE_COMMFW_TABLE: {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String tableName = null;
                    if (uriMatcher.match(uri) == CASE_APPTABLE)
                        tableName = Constants.APPTABLE;
                    else
                        tableName = Constants.COMPFWTABLE;
                    // With a null selection every row of the table is deleted; count is the number
                    // of rows removed.
                    count = db.delete(tableName, selection, selectionArgs);
                    // Observers are notified even when count is 0.
                    getContext().getContentResolver().notifyChange(uri, null);
                    Log.v("Deleting", "row delete" + count);
                    break;
                }
                default: {
                    AppLogger.debug(logTag, "Wear1FWContentProvider: Delete: unsupported URI : " + uri.toString());
                    break;
                }
            }
            return count;
        }

        /**
         * Updates the rows matching the selection in the table given by uri
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
            int count = -1;
            switch (uriMatcher.match(uri)) {
                case CASE_APPTABLE:
                case CASE_COMMFW_TABLE: {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String tableName = null;
                    if (uriMatcher.match(uri) == CASE_APPTABLE)
                        tableName = Constants.APPTABLE;
                    else
                        tableName = Constants.COMPFWTABLE;
                    // Returns the number of rows changed; a null selection updates every row.
                    count = db.update(tableName, values,
                            selection,
                            selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                default: {
                    AppLogger.debug(logTag, "Wear1FWContentProvider: update: unsupported URI : " + uri.toString());
                    break;
                }
            }
            return count;
        }

        /**
         * Returns mime type for tables this content provider serves
         */
        @Override
        public String getType(Uri uri) {
            String type = null;
            switch (uriMatcher.match(uri)) {
                case CASE_APPTABLE:
                case CASE_COMMFW_TABLE:
                    // Both tables report the same directory type, with nothing after the slash.
                    type = "vnd.android.cursor.dir/";
            }
            return type;
        }
    }
