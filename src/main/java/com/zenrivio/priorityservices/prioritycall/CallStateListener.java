package com.zenrivio.priorityservices.prioritycall;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows phone state transitions for the processing screen, keyed on the previous distinct state.
 */
class CallStateListener extends PhoneStateListener {
  final PriorityCallProcessingActivity activity;
  CallStateListener(final PriorityCallProcessingActivity activity) {
    this.activity = activity;
  }

  int lastCallState = TelephonyManager.CALL_STATE_IDLE;
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
		  // Repeated callbacks with the same state are ignored. Since lastCallState starts idle, a
		  // first idle callback is ignored too.
		  if(lastCallState != state){
		    switch(state){
		    case TelephonyManager.CALL_STATE_IDLE:
		    		if(lastCallState == TelephonyManager.CALL_STATE_OFFHOOK){
		    		  //Client hangup case
		    		}else if(lastCallState == TelephonyManager.CALL_STATE_RINGING){
		    		  //Case in which User rejects call
		    		}else{
		    		  //Any other previous state: nothing to do
		    		}
		    		break;
		    case TelephonyManager.CALL_STATE_OFFHOOK:
		    		if(lastCallState == TelephonyManager.CALL_STATE_RINGING){
		    		  //User picks up the call
		    		}else{
		    		  //Off hook without ringing first: nothing to do
		    		}
		    		break;
          default: break;
		    }
			  // Updated only on a change, so the checks above always compare against the last
			  // distinct state.
			  lastCallState = state;
		  }
		}
}
