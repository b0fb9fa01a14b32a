/*
 * Closes the priority-call processing screen on click. It clears the SOS-sender flag only when no
 * shadow-me session is also active, cancels the activity's pending hide callback, and then
 * finishes the activity.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.view.View;

import com.zenrivio.lib.location2.AppPreferences;

class ProcessingCloseClickListener implements View.OnClickListener {
  final PriorityCallProcessingActivity activity;

  ProcessingCloseClickListener(final PriorityCallProcessingActivity activity) {
    this.activity = activity;
  }

	@Override
	public void onClick(View view) {
	  if(AppPreferences.getInstance(activity.getBaseContext()).isSosInitiatedSender()&&!AppPreferences.getInstance(activity.getBaseContext()).isSosShadowMeInitiated()){
			AppPreferences.getInstance(activity.getBaseContext()).setSosInitiatedSender(false);
		}
	  // removeCallbacks runs before finish so the posted hideRunnable cannot fire after the screen
	  // is gone.
	  activity.handler.removeCallbacks(activity.hideRunnable);
	  activity.finish();
	}
}
