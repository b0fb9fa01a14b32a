/*
 * On click, if the redial screen has a contact number, it finishes that screen and launches
 * PriorityCallProcessingActivity in a new task. The bundle describes the contact, the stored
 * verification token, and flags that mark the request as coming from the redialer.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;

class RedialClickListener implements View.OnClickListener {
  final ReDialingPriorityCallActivity activity;

  RedialClickListener(final ReDialingPriorityCallActivity activity){
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Without a number the click is ignored and the screen stays open.
    if(activity.contactNumber!=null){
      activity.finish();
      Intent priorityCallIntent = new Intent(activity,PriorityCallProcessingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contact", activity.contactName);
        bundle.putString("KEY_ORIGINAL_NUMBER", activity.contactNumber);
        bundle.putString("vertoken",AppPreferences.getInstance(activity.getBaseContext()).getVerToken());
        // caller is deliberately an empty string, sendlocation is always true, and PriorityLevel
        // is fixed at 1 for every redial.
        bundle.putString("caller",new String());
        bundle.putBoolean("sendlocation",true);
        bundle.putString("redialerScreen", "true");
        // appinstalled is computed from DbAdapter for this exact number at click time.
        bundle.putBoolean("appinstalled", DbAdapter.getInstance(activity.getBaseContext()).isAppInstalled(activity.contactNumber));
        bundle.putInt("PriorityLevel", 1);
        priorityCallIntent.putExtras(bundle);
        priorityCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(priorityCallIntent);
    }
  }
}
