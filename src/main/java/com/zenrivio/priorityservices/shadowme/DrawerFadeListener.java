package com.zenrivio.priorityservices.shadowme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the sliding drawer again once its fade-in ends, when the member ribbon is expanded.
 */
class DrawerFadeListener extends AnimatorListenerAdapter {
	final ShadowMeInProgressAcitivity activity;

	DrawerFadeListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.ribbonDrawer.setVisibility(View.VISIBLE);
	}
}
