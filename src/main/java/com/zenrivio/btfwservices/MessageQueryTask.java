/*
 * Reads one row of the watch framework's message table off the UI thread, either the single row
 * named by the given URI or, when no URI is given, every row of the table at
 * WearConfig.getWearUri(). Back on the UI thread it looks only at the first row's response column.
 * Outcomes of messages this app sent only raise optional debug toasts, while incoming messages are
 * parsed as JSON and passed to the observer's decodeWatchDataAndInvokeAction. The handled row is
 * then deleted by its _id.
 */
package com.zenrivio.btfwservices;

import static com.zenrivio.btfwservices.Constants.DEBUG_PHONEAPP_TOAST;
import static com.zenrivio.btfwservices.Constants.LOG_TAG;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class MessageQueryTask extends AsyncTask<Void, Void, Cursor> {

    /**
     * Supplies the Context for content resolver calls and toasts, and receives the decoded watch
     * messages.
     */
    final AppServiceContentObserver observer;

    /**
     * Row URI whose last path segment is the row id; null means the whole table is queried
     * instead.
     */
    private Uri uri;

    public MessageQueryTask (AppServiceContentObserver observer, Uri uri) {
        this.observer = observer;
        this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
        Log.d(LOG_TAG,"PostNotification(ctx) - onPreexecute ");
    }

    @Override
    protected Cursor doInBackground(Void... param) {
        Cursor cursor = null;
        Log.d(LOG_TAG," PostNotification  - doInBackground... ");
        if (uri == null) {
            Log.d(LOG_TAG," PostNotification  doInBackground., mUri is null ");
            // With no row URI every row comes back, but onPostExecute handles and deletes only the
            // first one.
            cursor = observer.context.getContentResolver().query(WearConfig.getWearUri(), null, null, null, null);
        } else {
            Log.d(LOG_TAG," PostNotification  doInBackground., makeQuery ");
            cursor = queryByUri();
        }
        if (cursor == null) {
            Log.d(LOG_TAG," PostNotification  cursor is null");
        }
        return cursor;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // Base URI of the table; the delete below targets this URI plus a trailing slash, not the
        // row URI that was queried.
        Uri GCFWContentURI = WearConfig.getWearUri();

        //If the result set is not null, then process the result here.
        if ((cursor != null) && (cursor.getCount() >= 1)) {

            try {
                Log.d(LOG_TAG," PostNotification  onPostExecute., step 1 ");
                if (cursor.moveToFirst()) {
                    Log.d(LOG_TAG," PostNotification  onPostExecute., step 2 ");
                    // getColumnIndex returns -1 for a missing column and getString then throws;
                    // the outer catch logs that and the delete is skipped.
                    String data = cursor.getString(cursor.getColumnIndex(Constants.MESSAGE));
                    String result = cursor.getString(cursor.getColumnIndex(Constants.RESPONSE));

                    // success and failure only raise debug toasts; sent and received rows carry a
                    // message to decode; any other response does nothing here, but the row is
                    // still deleted.
                    if (result.equals("success") || result.equals("failure")) {
                        if(DEBUG_PHONEAPP_TOAST)
                            Toast.makeText(observer.context, "message sent , response =" + result, Toast.LENGTH_SHORT).show();
                        // With the toast flag on, a failure shows this toast after the general one
                        // above.
                        if (result.equals("failure") && Constants.DEBUG_PHONEAPP_TOAST) {
                            Toast.makeText(observer.context, "message failure: " + result, Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.equals("sent") || result.equals("received")) {

                        //Decode the received message and act on it
                        Log.d(LOG_TAG,"received msg for decoding = "+data);
                        try {
                            // Malformed JSON is only logged and the row is still deleted below, so
                            // it is not processed again.
                            JSONObject jsonMsg = new JSONObject(data);
                            observer.decodeWatchDataAndInvokeAction(jsonMsg);
                        }catch(JSONException ex) {
                            Log.d(LOG_TAG,"onpostexecute exception - "+ex.toString());
                        }
                    }

                    //Get the row id of the row that has been read, then delete that row

                    String rid = cursor.getString(cursor.getColumnIndex(Constants._ID));
                    Log.d(LOG_TAG, "onPostExecute., step 3 ");
                    Log.d(LOG_TAG,"Trying to delete entry - "+rid);
                    String uristring = GCFWContentURI.toString()+"/";
                    String rowid[] = {rid};


                    // The delete runs on the UI thread, because onPostExecute does.
                    observer.context.getContentResolver().delete(Uri.parse(uristring), Constants._ID + " = ?", rowid);
                }
            }catch(Exception ex) {
                Log.d(LOG_TAG,"onPostExecute - Exception before step 4"+ex.toString());
            }

            Log.d(LOG_TAG, "onPostExecute., step 4 ");
            // Closed after the try so the cursor is released even when processing threw.
            cursor.close();
        }else {
            Log.d(LOG_TAG,"onPostExecute - Cursor is null or count < 1");
            if(cursor != null)
                cursor.close();
        }
    }


    private String[] splitUri() {
        String[] splited = uri.toString().split("/");
        String fullUri = uri.toString();
        int index = splited.length;
        return new String[]{splited[index - 1], fullUri.substring(0, fullUri.lastIndexOf("/"))};
    }

    /**
     * Queries the base table for the row whose _id equals the last path segment of uri.
     */
    private Cursor queryByUri() {
        String[] array = splitUri();
        Cursor cur = observer.context.getContentResolver().query(Uri.parse(array[1]), null,
                Constants._ID + "=?", new String[]{"" + array[0]}, null);
        return cur;
    }

}
