package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * Second button of the session screen's action bar: "NearBy" for the shadowee, "Navigate" for a
 * shadower.
 */
class NavigateListener implements View.OnClickListener {
	final ShadowMeInProgressAcitivity activity;

	NavigateListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dispatchAction(activity.isShadowee ? activity.nearByAction : activity.navigateAction);
	}
}
