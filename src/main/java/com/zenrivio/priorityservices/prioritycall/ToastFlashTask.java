/*
 * Keeps the priority-call toast on screen for the duration of a call from the stored caller. Each
 * pass reads the saved address, asks the owning PriorityCallToast for a fresh detail view, logs a
 * timestamp, shows the toast, updates the heading background and sleeps 5.1 seconds. The loop runs
 * while PriorityCallReceiver.callState is non-zero and the receiver's caller number and the stored
 * "callernumber" contain one another.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.receivers.PriorityCallReceiver;

import java.sql.Date;
import java.text.SimpleDateFormat;

class ToastFlashTask implements Runnable {
  final PriorityCallToast owner;
  final String priorityLevel;
  final String message;

  ToastFlashTask(final PriorityCallToast owner, final String priority, final String message) {
    this.owner = owner;
    this.priorityLevel = priority;
    this.message = message;
  }

  @Override
  public void run() {
    final SharedPreferences prefs = owner.getPrefs();
    final String pNumber = prefs.getString("callernumber", null);

    // With no stored caller number there is nothing to match, so the task ends and the toast is
    // never shown.
    if (pNumber == null || pNumber.trim().length() <=0) return;

    // Keep re-showing the toast while the call from this number is active
    while (PriorityCallReceiver.callState != 0 && PriorityCallReceiver.callerNumber != null &&
        (PriorityCallReceiver.callerNumber.contains(pNumber) ||
            pNumber.contains(PriorityCallReceiver.callerNumber))) {
      // Matching in both directions tolerates prefixes: a callerNumber of "+15551234567" and a
      // stored "5551234567" match because the first contains the second.
      try {
        owner.flashCount++;
        String address = prefs.getString("address", "");
        if(address==null || address.trim().length()==0)
         address = "";
       
          // buildDetailView runs on this worker thread and reassigns owner.statusView, which the
          // background update below then targets.
          owner.toast.setView(owner.buildDetailView(priorityLevel, message,address));
          owner.toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 2,2);
 
          // The current time is formatted to millisecond precision for the file log entry.
          SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss:SSS");
          Date date = new Date(System.currentTimeMillis());
          String displayTime = dateFormat.format(date);
          FileLogger.logEvent(owner.context, "PriorityCall Timings", "PriorityRequest Displayed " + displayTime + " Secs");
        owner.toast.show();
     
        if(!AppPreferences.getInstance(owner.context).isSosInitiatedReceiver())
        {
          if (priorityLevel.equalsIgnoreCase("0")) {
            // Every branch here sets #ff7e00, so the heading stays orange whatever flashCount's
            // parity is. SOS receivers skip this block and keep the red background set in
            // buildDetailView.
            if (owner.flashCount % 2 == 1) {
              AppLogger.info("flashCount" , " is"+ owner.flashCount);

              owner. statusView.setBackgroundColor(Color.parseColor("#ff7e00"));

            } else {

              AppLogger.info("flashCount" , " is"+owner.flashCount);
              owner.statusView.setBackgroundColor(Color.parseColor("#ff7e00"));
            }
          } else {
            if (owner.flashCount % 2 == 1) {
              AppLogger.info("flashCount" , " is"+ owner.flashCount);
              owner.statusView.setBackgroundColor(Color.parseColor("#ff7e00"));
            } else {
              AppLogger.info("flashCount" , " is"+ owner.flashCount);
              owner.statusView.setBackgroundColor(Color.parseColor("#ff7e00"));
            }
          }
        }
        // The call-state condition is checked again only after this pause, so the task can take up
        // to 5.1 seconds to notice that the call ended.
        Thread.sleep(5100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (Exception te) {
        te.printStackTrace();
      }
    }
  }
}
