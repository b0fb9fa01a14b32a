package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * Expands or collapses the member ribbon of the session screen.
 */
class ExpandRibbonListener implements View.OnClickListener {
	final ShadowMeInProgressAcitivity activity;

	ExpandRibbonListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleRibbonExpanded(false);
	}
}
