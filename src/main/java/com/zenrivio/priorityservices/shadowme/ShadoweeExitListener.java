package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.notifications.ToastHelper;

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
		if (ResponseParser.isError(result)) {
			ToastHelper.showToast(activity, activity.getString(2131099981));
		} else {
			activity.finishSession();
		}
	}
}
