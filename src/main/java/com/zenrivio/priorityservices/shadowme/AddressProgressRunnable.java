package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.priorityservices.DialogFactory;

/**
 * Shows the progress of the nearby places search; SelectionTask closes it.
 */
class AddressProgressRunnable implements Runnable {
	final ShadowMeInProgressAcitivity activity;

	AddressProgressRunnable(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressDialog = DialogFactory.createProgressDialog(activity, "Searching nearby places...");
		activity.progressDialog.show();
	}
}
