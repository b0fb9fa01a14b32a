package com.zenrivio.priorityservices.startup;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.android.gcm.GCMRegistrar;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;

import java.io.File;

/**
 * Helper class containing functions that relate to the setup/shutdown of the application
 */
public class SetupHelper {
  
  // Builds up a potential message to send to the user when configuring application; the mode is not used
  public static String buildMessage(Context context, int mode) {
    StringBuilder builder = new StringBuilder();
    // The result is the useOnly string, one space, then the second resource string.
    builder.append( context.getResources().getString(R.string.useOnly)).append(" ");
    builder.append(context.getResources().getString(2131100085));
    
    return builder.toString();
  }
  
  // Starts the GCM registration and the delayed cleanup in background threads
  public static void startBackgroundTasks(Context context) {
    // Registration and cleanup run on separate threads, so neither waits for the other and this
    // method returns at once.
    Runnable backgroundTask = new RegistrationRunnable(context);
    Thread registration = new Thread(backgroundTask);
    registration.start();
    
    CleanupThread cleaner = new CleanupThread(context);
    cleaner.start();
  }

  // Unregisters from GCM and registers again when no registration id is stored
  static void registerGcm(Context context) {
    // GCM registration
    GCMRegistrar.checkDevice(context);
    
    // The stored id is read before GCMRegistrar.d runs, and only an empty stored id leads to a new
    // register call.
    String regID = AppPreferences.getInstance(context).getGcmRegId();
    GCMRegistrar.d(context);
    
    if (regID.equals(""))
      GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");    
  }
  
  // Delete all local files regarding this application to the app's directory, except the lib folder
  @SuppressLint("NewApi")
  public static void clearAppData(Context context) {
  	try {
	    // On KitKat and later the system clears the user data in one call. Older versions delete
	    // the files by hand.
	    if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
	      
	      ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
	      am.clearApplicationUserData();
	    } else {
	      // The parent of the cache directory is the app's data directory. Each entry in it except
	      // lib is deleted and the result is logged.
	      File cacheDir = context.getCacheDir();
	      File appDir = new File(cacheDir.getParent());
	      if (appDir.exists()) {
	        String[] children = appDir.list();
	        for (String s : children) {
	          if (!s.equals("lib")) {
	            boolean isDeleteSucc = deleteRecursively(new File(appDir, s));
	            AppLogger.info("Interop", "isDeleteSucc"+isDeleteSucc);
	          }
	        }
	      }
	    }
  	}catch(Exception ex)  {
  		AppLogger.info("Interop", ex.getMessage());
  		ex.printStackTrace();
  	}
  }
  // helper function that actually performs the removal of all the files/folders recursively.
  private static boolean deleteRecursively(File file) {
    // Depth-first, because delete only removes empty directories. The first failed child ends the
    // walk with false and leaves the rest in place.
    if (file != null && file.isDirectory()) {
      String[] children = file.list();
      for (int index = 0; index < children.length; index++) {
        boolean success = deleteRecursively(new File(file, children[index]));
        if (!success) {
          return false;
        }
      }
    }
    // The directory is now empty so delete it
    return file.delete();
  }
  
  // Copy ringtones to Sd Card
  public static void copyRingtonesToSdCard(Context mContext){
    // Files go under McAfee/ringtone on external storage. Files already there with the same names
    // are overwritten.
    String path =Environment.getExternalStorageDirectory().toString()+"/McAfee";
    File ringtoneDir = new File(path+"/ringtone/");
    java.io.OutputStream pOS = null;
    java.io.InputStream pIS = null;
    String sTemplateRingtone[] = new String[]{"panicstatetone.mp3", "priorityringtone.wav", "panicringing.mp3"};
    // Working buffer
    byte[] bImgData;
    int iBytes;

    // Returns without copying if the directory is missing and cannot be created.
    if( !ringtoneDir.exists() && !ringtoneDir.mkdirs() ) {
      AppLogger.info("RequestReceiver", "Failed to create ringtone directory!!");
      return;
    }
    
    AssetManager assetManager = mContext.getResources().getAssets();
    // One failing asset ends the whole loop, so the ringtones after it are not copied.
    try {
      for( int nIndex = 0; nIndex < sTemplateRingtone.length; ++nIndex ) {
        pIS = assetManager.open("ringtone/"+sTemplateRingtone[nIndex]);
        pOS = new java.io.FileOutputStream(path+"/ringtone/"+sTemplateRingtone[nIndex]);

        // Read and write this ringtone file out
        bImgData = new byte[128 * 1024];         // up to 128K
        // Files larger than the buffer are copied in several reads.
        while( (iBytes = pIS.read(bImgData)) != -1 )
          pOS.write(bImgData, 0, iBytes);
        // Close streams for this ringtone
        pIS.close();
        pOS.flush();
        pOS.close();
      }
     AppLogger.info("SignUp", "copyRingtoneFileOnSDCard: Ringtone File Copied in SD Card");
    }catch( Exception exError ){
      exError.printStackTrace();
    }
  }
  
}
