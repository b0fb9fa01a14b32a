/*
 * Holds process-wide pairing state and builds provider URIs for the wear communication framework,
 * all through static members. Pairing is a plain static flag that callers set and that senders
 * read before they send. registerApp inserts this app's package into the master table and rethrows
 * if the provider reports an unknown URL. It then caches the URI built for id 305.
 */
package com.zenrivio.btfwservices;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Hashtable;

// ** Class to handle pairing functionality
public class WearConfig
{
    private static boolean paired = false;
    private static Hashtable<String,String> settings = new Hashtable<String,String>();
    private static String logTag = "WearConfiguration";
    private static Uri wearUri;

    public WearConfig()
    {
    }

    public static boolean isPaired()
    {
        return paired;
    } // end of isPaired

    public static void setPaired(boolean paired)
    {
        WearConfig.paired = paired;

    } // end of setPaired

    public static boolean isGcSupported ()
    {
        return false;
    } // end of isGcSupported

    /**
     * Appends the id as decimal text to the communication base, so 301 gives that base followed by
     * "301".
     */
    protected static Uri buildUri(int destinationId)
    {
        return Uri.parse(Constants.CONTENT_URI_COMMUNICATION + String.valueOf(destinationId));
    } // end of buildUri

    protected static Uri getWearUri ()
    {
        return wearUri;
    }

    public static void registerApp (Context context)
    {
        // ** Make sure the GC framework is installed
        ContentValues values = new ContentValues ();
        values.put ("package", "com.zenrivio.priorityservices");
        try
        {
            context.getContentResolver ().insert (Constants.CONTENT_URI_TABLE_MASTER, values);
        }
        catch (Exception ex)
        {
            // Only an "Unknown URL" failure is rethrown; any other failure is ignored and
            // registration goes on to cache the URI.
            if (ex.getMessage ().contains ("Unknown URL"))
            {
                Log.d (logTag, "no such GC FW app installed on phone");
                throw (ex);
            }
        }

        // Built once and kept for the process; getWearUri returns null until registerApp has run.
        if (wearUri == null)
        {
            wearUri = buildUri (305);
        }
        Log.d (logTag, "resultant Uri: " + wearUri);

    } // end of registerApp

    public static Hashtable<String,String> getSettings()
    {
        if (settings == null)
        {
            settings = new Hashtable<String,String>();
        }
        // Callers get the shared Hashtable itself, so any change they make is seen by every other
        // caller.
        return settings;
    } // end of getSettings

} // end of WearConfig class
