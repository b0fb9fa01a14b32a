/*
 * Closes the redial screen: a click on the view it is attached to finishes the owning
 * ReDialingPriorityCallActivity without placing a call.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final ReDialingPriorityCallActivity activity;

  CloseClickListener(final ReDialingPriorityCallActivity activity){
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
