/*
 * Reacts to content changes by starting a BTFWServiceQueryTask for the changed URI, with the
 * single-argument onChange forwarding a null URI. The constructor passes a null Handler to
 * ContentObserver, so changes are not posted to a particular Looper's thread.
 */
package com.zenrivio.btfwservices;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;

public class BTFWServiceContentObserver extends ContentObserver {

    String[] projectionColumns;

    String[] selectionArgs;
    SecureMeDatabaseHelper dataStore;

    Context context;

    protected BTFWServiceContentObserver() {
        super(null);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("BTFWService", "onchange #1 called");
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        context.getContentResolver();

        Log.d("BTFWService", "onchange #2 called " + uri);

        new BTFWServiceQueryTask(this).execute(uri);
    }
}
