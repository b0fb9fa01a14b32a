package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import b.b.c;
import b.b.d;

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
		boolean isError = true;
		try {
			isError = result == null || new d(result).g("IsError");
		} catch (c e) {
			e.printStackTrace();
		}
		if (isError) {
			ToastHelper.showToast(activity, activity.getString(R.string.network_error));
		}
	}
}
