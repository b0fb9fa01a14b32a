/*
 * Creates and versions the prioritycalldata.db file, which holds the single LocationData table
 * that LocationCacheContentProvider reads and writes. The table declares no primary key, so the
 * provider's insert returns the rowid that SQLite assigns.
 */
package com.zenrivio.lib.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrivio.lib.location2.AppLogger;

class LocationDbHelper extends SQLiteOpenHelper {

	public LocationDbHelper(Context context) {
		super(context, "prioritycalldata.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table LocationData(" + "type INTEGER not null, "
				+ "MCC INTEGER not null," + "MNC INTEGER not null,"
				+ "LAC INTEGER not null," + "CID INTEGER not null,"
				+ "timestamp INTEGER not null," + "frequency INTEGER null,"
				+ "address text null," + "latitude text null,"
				+ "longitude text null," + "nwprovider text null,"+"trusteddevices text null"+");");

		AppLogger.info(LocationCacheContentProvider.logTag,"LocationCacheCP: Database Helper: onCreate Called");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version passed to super makes this run once per install: the table and every
		// cached row are dropped, then rebuilt by onCreate.
		AppLogger.warning(LocationCacheContentProvider.logTag,
				"LocationCacheCP: onUpgrade: Upgrading from " + oldVersion+" to "+newVersion+" ### old data will be deleted");
		db.execSQL("DROP TABLE IF EXISTS LocationData");
		onCreate(db);
	}
}
