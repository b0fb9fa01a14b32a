package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * Third button of the session screen's action bar, the priority call: the shadowee calls the
 * shadowers, a shadower calls the shadowee.
 */
class NearByListener implements View.OnClickListener {
	final ShadowMeInProgressAcitivity activity;

	NearByListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dispatchAction(activity.isShadowee ? activity.priorityCallAllAction
				: activity.priorityCallAction);
	}
}
