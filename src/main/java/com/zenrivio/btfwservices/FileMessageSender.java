/*
 * Sends a JSON message by writing it to a file on external storage and then inserting a row that
 * records the file's path into a provider table. getInstance chooses the MessageSender
 * implementation once and caches it; because WearConfig.isGcSupported returns false, it yields a
 * ProviderMessageSender. initialize must be given a context before sending, since sendWithPriority
 * uses it for the content resolver.
 */
package com.zenrivio.btfwservices;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileMessageSender implements MessageSender
{
    /**
     * Set by the first getInstance call and returned unchanged after that.
     */
    private static MessageSender instance = null;
    private Context context;
    private int counter = 0;

    static public MessageSender getInstance()
    {
        if (instance == null)
        {
            if (!WearConfig.isGcSupported())
            {
                instance = new ProviderMessageSender();
            }
            else
            {
                instance = new FileMessageSender();
            }
        }
        return instance;
    } // end of getInstance

    public void initialize(Context context)
    {
        this.context = context;
    } // end of initialize

    @Override
    public boolean send(JSONObject message)
    {
        // send fixes destination "1" and priority "3", but sendWithPriority here ignores both
        // arguments and writes priority "3" itself.
        return this.sendWithPriority ("1", "3", message);
    } // end of send

    public String getFilePath(String text)
    {
        File file = null;
        String path = null;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, path stays null and string concatenation turns the result
        // into "nullWear.json" for text "Wear".
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreekCanyon/Mcafee/";
            file = new File(path);
            if (!file.exists())
                file.mkdirs();
        }
        // For text "Wear" the result is the directory above followed by "Wear.json".
        return (path + text + ".json");
    } // end of getFilePath

    @Override
    public boolean sendWithPriority(String destination, String priority, JSONObject firstMessage)
    {
        boolean isSent = true;
        String filepath = this.getFilePath("Wear");
        FileWriter output = null;

        // A failed write is only logged, and the provider row is still inserted below.
        try
        {
            output = new FileWriter(filepath);
            output.write(firstMessage.toString());
            output.flush();
            output.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Every row carries the fixed ids 100 and type 3, and its response is "sent".
            ContentValues values = new ContentValues();
            values.put("source_id", 100);
            values.put("destination_id", 100);
            values.put("session_id", 100);
            values.put("path", filepath);
            values.put("type", 3);
            values.put("priority", "3");
            values.put("response", "sent");
            context.getContentResolver().insert ( Uri.parse("content://com.zenrivio.phonewearapp.provider/weartable"), values);
            // isSent reports only whether insert threw, not whether the file write succeeded or
            // insert returned a URI.
            isSent = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isSent = false;
        }

        return isSent;
    } // end of sendWithPriority

} // end of FileMessageSender class
