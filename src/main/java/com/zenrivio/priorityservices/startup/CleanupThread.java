/*
 * Background thread that SetupHelper.startBackgroundTasks starts alongside GCM registration; it
 * runs once. The preference and file work sits in the finally block, so it also runs when the wait
 * is interrupted early.
 */
package com.zenrivio.priorityservices.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.datastore.DbAdapter;

import java.io.File;

// Waits about five seconds, then applies the default send setting and removes a stale emergency audio file
final class CleanupThread extends Thread {
  final Context appContext;
  
  CleanupThread(Context context) {
    super();
    appContext = context;
  }
  
  @Override
  public void run() {

    try {
      int timer=0;
      // 50 sleeps of 100 ms make the five-second delay.
      while (timer < 5000){
        sleep(100);
        timer+=100;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    finally {
      SharedPreferences esPrefs = appContext.getSharedPreferences(
          "ESConfiguration", Context.MODE_PRIVATE);
      // A missing "configured" value reads as 0. When it was never stored, sendwithoutconfirm is
      // set to true in the ESConfiguration preferences.
      int isConfigured = esPrefs.getInt("configured", 0);
      if (isConfigured == 0) {
        SharedPreferences.Editor esEditor = esPrefs.edit();
        esEditor.putBoolean("sendwithoutconfirm", true);
        esEditor.commit();
      }
      // Removing audio file if exists and no alert member exist.
      if(DbAdapter.getInstance(appContext).getSosGroupMembers().size()==0){
        // The file is checked only when the data store returns no SOS group members. It sits at
        // the root of external storage, and the outcome of each step is only logged.
        File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/emergencyaudio.3gp");
        if(audioFile.exists()){
          AppLogger.error("PriorityServices", "Splash Screen: Emergency Audio Message file exists");
          if(audioFile.delete())
            AppLogger.error("PriorityServices", "Splash Screen: Existing audio file deleted");
          else
            AppLogger.error("PriorityServices","Splash Screen: Audio file could not be deleted");
        }
        else {
          AppLogger.error("PriorityServices", "Splash Screen: Emergency Audio Message file does not exist");
        }
      }  
    }
  }
  
  
}
