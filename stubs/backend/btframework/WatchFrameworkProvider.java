/*
 * Stands in for the watch framework app's content provider (a device companion that cannot be had): its master,
 * pairing-status ("mcafee") and message tables ("Table_<app id>") in an in-memory database, and nothing more.
 */
package btframework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A row inserted into a table is announced under its own uri (table uri + "/" + _id), as the app's observer reads
 * it back by that id. A test registers it with {@code Robolectric.setupContentProvider(WatchFrameworkProvider.class,
 * WatchFrameworkProvider.AUTHORITY)}; what the watch sends to the phone is a row it inserts into Table_305, what the
 * phone sends to the watch is a row in Table_301.
 */
public class WatchFrameworkProvider extends ContentProvider {

	public static final String AUTHORITY = "com.titan.greekcanyonphone.contentprovider.database.GreekCanyonBtProvider";

	private static final String MESSAGE_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER,"
			+ " destination_id INTEGER, session_id INTEGER, message TEXT, response TEXT, priority TEXT)";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE master (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, app_id INTEGER, app_uri TEXT)");
		db.execSQL("CREATE TABLE mcafee (_id INTEGER PRIMARY KEY AUTOINCREMENT, connection_status TEXT)");
		db.execSQL("CREATE TABLE Table_301 " + MESSAGE_COLUMNS);
		db.execSQL("CREATE TABLE Table_305 " + MESSAGE_COLUMNS);
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		Uri row = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table(uri)), id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
