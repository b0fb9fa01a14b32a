package com.zenrivio.priorityservices.shadowme;

import android.view.View;

/**
 * Last button of the session screen's action bar: opens or closes the chat.
 */
class ChatListener implements View.OnClickListener {
	final ShadowMeInProgressAcitivity activity;

	ChatListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dispatchAction(activity.chatAction);
	}
}
