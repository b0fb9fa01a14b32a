/*
 * Exposes the LocationData SQLite table through a content provider at contentUri, and
 * LocationDbHelper creates and opens the database behind it. onCreate must run first, because
 * every other method uses dbHelper; each later call reopens the shared database field before
 * touching the table. Delete and update act only on the exact LocationCache path, while insert and
 * query work on LocationData whatever URI they get. Every write notifies the content resolver, and
 * query registers its cursor on the same URI so observers see those changes.
 */
package com.zenrivio.lib.location;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.zenrivio.lib.location2.AppLogger;

public class LocationCacheContentProvider extends ContentProvider {
	public static final Uri contentUri = Uri
			.parse("content://com.zenrivio.indiancanyon.location.LocationCacheContentProvider/LocationCache");
	/**
	 * LocationDbHelper logs under this tag too, so both classes share one log tag.
	 */
	static String logTag = "PriorityCalling";

	private LocationDbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Only the bare LocationCache path matches, giving code 2; a URI with a row id appended, such
	 * as the one insert returns, gives NO_MATCH.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(
				"com.zenrivio.indiancanyon.location.LocationCacheContentProvider",
				"LocationCache", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		database = dbHelper.getWritableDatabase();
		AppLogger.error(logTag, "LocationCacheCP: delete Called. Selection String = "
				+ selection);
		// An unmatched URI leaves count at 0 but still reaches the change notification below.
		switch (uriMatcher.match(uri)) {
		case 2:
			count = database.delete("LocationData", selection, selectionArgs);
			break;
		default:
			AppLogger.debug(logTag, "LocationCacheCP: Delete: unsupported URI : "
					+ uri.toString());
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
	    String resultString = null;
		switch (uriMatcher.match(uri)) {
		case 2:
			resultString = "vnd.android.cursor.dir/";
			break;
		default:
			AppLogger.debug(logTag, "LocationCacheCP: getType: unsupported URI : "
							+ uri.toString());
		}
		return resultString;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri _uri = null;
		database = dbHelper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns -1 when it fails, so a rejected row lands in the else
			// branch and the method returns null.
			long row = database.insert("LocationData", "", values);
			if (row > 0) {
				// The result is contentUri with the new rowid appended, e.g. row 5 gives
				// .../LocationCache/5.
				_uri = ContentUris.withAppendedId(contentUri, row);
			    getContext().getContentResolver().notifyChange(_uri, null);
			} else {
				AppLogger.debug(logTag, "LocationCacheCP: insert: Failed to insert row into: "
								+ uri);
				AppLogger.debug(logTag, "LocationCacheCP: insert: Failed to insert row ID: "
								+ row);
				if (_uri != null) {
					_uri = Uri.parse("LocationCache" + "/" + row);
				}
			}
		} catch (SQLException e) {
			AppLogger.debug(logTag, "LocationCacheCP: insert: ERROR: "
					+ e.toString());
		}
		return _uri;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		AppLogger.error(logTag, "LocationCacheCP: onCreate Called");
		dbHelper = new LocationDbHelper(context);
		// Opening the database here runs LocationDbHelper.onCreate or onUpgrade when the provider
		// starts; a null database makes the provider report failure.
		this.database = this.dbHelper.getWritableDatabase();
		AppLogger.error(logTag, "LocationCacheCP: onCreate: LocationCacheDB = " + ((this.database == null ? "null" : "exists")));
		return this.database != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		database = dbHelper.getReadableDatabase();
		AppLogger.error(logTag, "LocationCacheCP: query: called: Selection = "+selection);
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("LocationData");
		// A null or blank sort order falls back to ordering by the type column.
		if (sortOrder==null || sortOrder.trim().length()==0){
			sortOrder="type";
		}
		Cursor c = queryBuilder.query(database, projection, selection,
                selectionArgs, null,
                null, sortOrder);
		// Cursors are then told when delete, update or insert notifies this URI.
		c.setNotificationUri(getContext().getContentResolver(),
				uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		database = dbHelper.getWritableDatabase();
		AppLogger.error(logTag, "LocationCacheCP: update: called: Selection = "+selection);
		switch (uriMatcher.match(uri)) {
		case 2:
			count = database.update("LocationData", values, selection, selectionArgs);
			break;
		default:
			AppLogger.debug(logTag, "LocationCacheCP: Update: unsupported URI : "
					+ uri.toString());
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
