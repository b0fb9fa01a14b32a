/*
 * Runs a table lookup in the background and, on the UI thread, hands the found value to
 * WearFileReader as a file path. doInBackground reads the first column of the first "btfwtable"
 * row whose destination_id matches the observer's selection arguments, using the observer's
 * projection. onPostExecute stores a fresh helper in the observer's dataStore and opens it
 * writable before reading the file. The observer supplies the context, the projection and the
 * arguments.
 */
package com.zenrivio.btfwservices;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;

class BTFWServiceQueryTask extends AsyncTask<Uri, Integer, String>
{
    final BTFWServiceContentObserver observer;

    BTFWServiceQueryTask(BTFWServiceContentObserver observer)
    {
        this.observer = observer;
    }

    protected String doInBackground(Uri[] arguments)
    {
        return queryBtfwId(arguments);
    }

    protected void onPostExecute(String result)
    {
        handleResult(result);
    }


    protected String queryBtfwId(Uri[] uris)
    {
        String vrString = "";

        // The URI is only logged and plays no part in the query, so each URI repeats the same
        // lookup; the last match wins and an empty array returns "".
        for (Uri outUri : uris)
        {
            observer.context.getContentResolver();
            Cursor cursor = null;
            Log.d("BTFWService observer", String.valueOf(outUri));
            SQLiteDatabase db = new SecureMeDatabaseHelper(observer.context).getReadableDatabase();

            try
            {
                cursor = db.query("btfwtable", observer.projectionColumns, "destination_id = ?", observer.selectionArgs, null, null, null, null);

                // If no row matches, vrString keeps its earlier value, which is "" on the first
                // pass.
                if (cursor.moveToFirst())
                {
                    Log.v("FWService", "Query **" + cursor.getString(0));
                    vrString = cursor.getString(0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }

        }
        return vrString;
    }

    protected void handleResult(String result)
    {
        Log.v("receive table response", result);
        observer.dataStore = new SecureMeDatabaseHelper(observer.context);
        observer.dataStore.getWritableDatabase();// we need this method to create the database tables

        // The parsed JSONObject is not used here, and a read or parse failure appears only as a
        // log line inside readMessage.
        WearFileReader.getInstance().readMessage(result);
    }

}
