package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Reply of the server to a new destination: an error reply, or none, is told to the user.
 */
class DestinationUpdateListener implements MessageListener {
	final ShadowMeInProgressAcitivity activity;

	DestinationUpdateListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String result) {
		if (ResponseParser.isError(result)) {
			ToastHelper.showToast(activity, activity.getString(R.string.network_error));
		}
	}
}
