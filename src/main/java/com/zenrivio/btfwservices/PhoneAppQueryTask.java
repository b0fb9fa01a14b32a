/*
 * Looks up a file path for an incoming phone-app message off the UI thread, then parses that file
 * and passes the result to the observer. queryAppId reads the first column of the first
 * "phoneapptable" row whose destination_id matches observer.limitParams, using observer.pathKeys
 * as the projection. handleResult, on the UI thread, stores a fresh helper in observer.dataStore
 * and opens it writable. It then reads the JSON with WearFileReader and calls
 * decodeWatchDataAndInvokeAction with it.
 */
package com.zenrivio.btfwservices;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;
import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;

class PhoneAppQueryTask extends AsyncTask<Uri, Integer, String>
{
    final AppServiceContentObserver observer;

    PhoneAppQueryTask(AppServiceContentObserver observer)
    {
        this.observer = observer;
    }

    protected String doInBackground(Uri[] arguments)
    {
        return queryAppId(arguments);
    }

    protected void onPostExecute(String result)
    {
        handleResult(result);
    }

    protected String queryAppId(Uri[] uris)
    {
        String vrString = "";
        Log.d("GCMPS_PhoneApp", " WearAsyncTask  - doInBackground -simulated mode... ");

        // The loop variable is unused, so each URI repeats the same query; the last match wins and
        // no match leaves "".
        for (Uri outUri : uris)
        {
            observer.context.getContentResolver();
            Cursor cursor = null;
            SQLiteDatabase db = new SecureMeDatabaseHelper(observer.context).getReadableDatabase();
            try
            {
                cursor = db.query("phoneapptable", observer.pathKeys, "destination_id = ?", observer.limitParams, null, null, null, null);
                if (cursor.moveToFirst())
                {
                    Log.v("GCMPS_PhoneApp", "Query **" + cursor.getString(0));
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
        observer.dataStore = new SecureMeDatabaseHelper(observer.context);
        // Opening the writable database makes the helper create its tables, as in the BTFW task.
        observer.dataStore.getWritableDatabase();
        Log.d("GCMPS_PhoneApp", " WearAsyncTask  - onPostExecute -simulated mode... ");
        // readMessage returns null for an empty or unreadable path, so the observer can receive
        // null.
        JSONObject msg = WearFileReader.getInstance ().readMessage (result);
        observer.decodeWatchDataAndInvokeAction(msg);

    }


}
