package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * First button of the session screen's action bar: shows where the shadowers are. The bar hides
 * it on the shadower side.
 */
class LocateListener implements View.OnClickListener {
	final ShadowMeInProgressAcitivity activity;

	LocateListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dispatchAction(activity.locateAction);
	}
}
