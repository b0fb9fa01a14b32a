package com.zenrivio.priorityservices.startup;

import android.content.Context;

/**
 * Simple registration runnable that is initiated as a separate thread
 */
final class RegistrationRunnable implements Runnable {
  final Context appContext;
  
  RegistrationRunnable(Context context) {
    this.appContext = context;
  }

  @Override
  public void run() {
    // Runs GCM registration off the calling thread, as started by
    // SetupHelper.startBackgroundTasks.
    SetupHelper.registerGcm(appContext);
  }
}
