/*
 * Receives an address string from an asynchronous lookup and commits it under "address" in the
 * owner toast's preferences, where ToastFlashTask reads it on its next pass.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.content.SharedPreferences;

import com.zenrivio.listener.MessageListener;

class AddressSaver implements MessageListener {
  final PriorityCallToast owner;

  AddressSaver(final PriorityCallToast owner) {
    this.owner = owner;
  }
	  @Override
	  public void onMessage(String addrs) {
		  // owner.prefs is null until buildDetailView assigns it, which that method does before
		  // starting the lookup that calls back here.
		  SharedPreferences.Editor editor = owner.prefs.edit();
			editor.putString("address", addrs);
			editor.commit();
	  }
	}
