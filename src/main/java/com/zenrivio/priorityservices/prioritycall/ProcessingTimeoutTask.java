/*
 * Checks the pending flag up to nine times and clears it on the first true reading. It then always
 * logs the call source and places the call through the processing activity.
 */
package com.zenrivio.priorityservices.prioritycall;

import com.zenrivio.lib.location2.AppPreferences;

class ProcessingTimeoutTask implements Runnable {
  final PriorityCallProcessingActivity activity;
  ProcessingTimeoutTask(final PriorityCallProcessingActivity activity) {
    this.activity = activity;
  }
           @Override
	public void run() {
		        AppPreferences pref = AppPreferences.getInstance(activity);
		        // The loop has no delay, so the nine checks run back to back. The call is placed
		        // whether or not the flag was ever found set.
		        for(int i=0;i<9;i++)
		        {     
		        	if(pref.isPendingFlag())
		        	{
		        		pref.setPendingFlag(false);
		        		break;
		        	}
		        	
		        }
		        activity.logCallSource();
		        activity.placeCall();
		        }
}
