package com.zenrivio.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Drops the process-wide DbAdapter and AppPreferences, which keep the first test's application,
 * so that each test starts on its own database and preferences; and gives the test an empty
 * phone book, which a device always has.
 */
public class TestState {

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] { DbAdapter.class, AppPreferences.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(EmptyPhoneBook.class, ContactsContract.AUTHORITY);
    }

    public static class EmptyPhoneBook extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
