/*
 * Finishes the priority-call processing screen when a broadcast arrives, first cancelling that
 * activity's pending hide callback.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishOnReceiveReceiver extends BroadcastReceiver {
  final PriorityCallProcessingActivity activity;

  FinishOnReceiveReceiver(final PriorityCallProcessingActivity activity){
    this.activity = activity;
  }

		@Override
		public void onReceive(Context context, Intent intent) {
			// Removing hideRunnable first means the posted hide task cannot run after the activity
			// has finished.
			activity.handler.removeCallbacks(activity.hideRunnable);
      activity.finish();
		}
}
