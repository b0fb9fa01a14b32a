/*
 * Keeps a log-enabled flag in the default shared preferences and appends diagnostic entries to a
 * text file on external storage. writeLog builds the path from a fixed folder plus the caller's
 * prefix and deletes an oversized file before appending. Each entry is a separator, a timestamp,
 * the app version and the message. Every failure is printed and swallowed, so callers never see an
 * exception and the entry is simply lost.
 */
package com.quasarix.commonutility.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class FileLogger {
    /**
     * Set only by setLogEnabled, so it stays null until that method has run once.
     */
    private static SharedPreferences prefs;

    public static void setLogEnabled(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("key_IsLogEnabled", value).commit();
    }

    public static void logEvent(Context applicationContext, String gcmMessagesLog, String any) {
    }

    // Appends an entry to a log file on external storage; the file is discarded once it exceeds 200 KB.
    public static void writeLog(Context context, String filePrefix, String any) {
        try {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/Northwind";
            String fileName = filePath + "/logs/" + filePrefix + ".txt";
            File file = new File(filePath + "/logs");
            if (!file.exists()) {
                file.mkdirs();
            }
            File logFile = new File(fileName);
            long logLength = logFile.length();
            // A file of 204801 bytes is removed here and the writer below starts a fresh one; at
            // exactly 204800 bytes it is kept.
            if (logFile.exists() && logLength > 204800) {
                logFile.delete();
            }
            FileWriter writer = new FileWriter(fileName, true);
            writer.write("\n* * * * *\n");
            writer.write(new Date(System.currentTimeMillis()).toString() + "\n");
            String version = "";
            try {
                // If the package lookup fails, the version stays empty and the entry is still
                // written.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            writer.write("App version: " + version + "\n\n");
            writer.write(any);
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
