/*
 * Sends a JSON message by inserting it as a row through the communication URI built for id 301.
 * Sending is refused while WearConfig reports no pairing. Each attempt that passes that check
 * takes a new session id from a per-instance counter. initialize must run first, because it sets
 * both the context and the target URI.
 */
package com.zenrivio.btfwservices;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;
import com.quasarix.commonutility.logging.AppLog;

public class ProviderMessageSender implements MessageSender
{
    private Context context;
    private Uri targetUri = null;
    /**
     * Starts at 0 and is pre-incremented, so the first session id is 1; each new instance starts
     * over.
     */
    private int sessionCounter = 0;

    public ProviderMessageSender ()
    {
        super ();

    }

    public void initialize(Context context)
    {
        this.context = context;
        targetUri = WearConfig.buildUri (301);
    }

    int nextSessionId ()
    {
        return ++sessionCounter;
    }

    public boolean send(JSONObject message)
    {
        return this.sendWithPriority ("1", "3", message);
    } // end of send


    public boolean sendWithPriority (String destination, String priority, JSONObject firstMessage)
    {
        boolean isSent = false;
        if (!WearConfig.isPaired ())
        {
            AppLog.error ("GCMPS_PhoneApp", "Please pair phone with Smart watch = " + WearConfig.isPaired ());
        }
        else
        {
            try
            {
                // update data to table
                ContentValues values = new ContentValues ();
                // The destination argument is unused; rows always go from source 305 to
                // destination 103.
                values.put ("source_id", 305);
                values.put ("destination_id", 103);
                // The counter advances even when the insert that follows fails.
                values.put ("session_id", nextSessionId ());
                values.put ("message", firstMessage.toString ());
                Log.d ("MPS_TEST", "json string= " + values.get ("message"));
                values.put ("response", "sending");
                values.put ("priority", priority);
                Uri uri = context.getContentResolver ().insert (targetUri, values);
                // True only when the provider returns a row URI; a thrown exception is logged and
                // leaves isSent false.
                isSent = (uri != null);
            }
            catch (Exception e)
            {
                e.printStackTrace ();
            }
        }
        return isSent;
    } // end of sendWithPriority
}
