/*
 * Reads a whole file, decodes it with the platform default charset, and parses the text as a JSON
 * object. getInstance returns a new reader on each call, so callers share no state. readMessage
 * maps the file read-only into memory. Any failure, such as a missing file, an empty path or
 * invalid JSON, is logged and turns into null.
 */
package com.zenrivio.btfwservices;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class WearFileReader
{
    private WearFileReader ()
    {
    }

    public static synchronized WearFileReader getInstance()
    {
        // No instance is cached; each call builds a new reader.
        return new WearFileReader();
    }

    JSONObject readMessage (String filepathvar)
    {
        JSONObject json;
        File file = null;
        FileInputStream inputstream = null;

        try
        {
            file = new File(filepathvar);
            inputstream = new FileInputStream(file);

            FileChannel fc = inputstream.getChannel();
            // The mapping covers the whole file, from offset 0 to its size at this moment.
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

            Charset charset = Charset.defaultCharset();
            String inputstr = charset.decode(mbb).toString();
            json = new JSONObject(inputstr);
            return json;
        }
        catch (Exception e) // NOSONAR - We are simply absorbing the exception and returning null
        {
            Log.v("wearfilereader exception", "wearfilereader exception");
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success and the failure path; closing the stream also closes its
            // channel.
            if (inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch (IOException e) // NOSONAR - We are simply absorbing the exception
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    } // end of readMessage
} // end of WearFileReader class
