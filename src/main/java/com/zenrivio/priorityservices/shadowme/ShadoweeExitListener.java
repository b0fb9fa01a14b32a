package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import b.b.c;
import b.b.d;

/**
 * Server's answer when the shadowee ends the session: on success the session is closed on this
 * device, otherwise the user is told that it could not end.
 */
class ShadoweeExitListener implements MessageListener {
	final ShadowMeInProgressAcitivity activity;

	ShadoweeExitListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String result) {
		boolean isError = true;
		try {
			isError = result == null || new d(result).g("IsError");
		} catch (c e) {
			e.printStackTrace();
		}
		if (isError) {
			ToastHelper.showToast(activity, activity.getString(2131099981));
		} else {
			activity.finishSession();
		}
	}
}
