package com.zenrivio.priorityservices.shadowme;

/**
 * Scrolls the session chat to its last message.
 */
class ScrollRunnable implements Runnable {
	final ShadowMeInProgressAcitivity activity;

	ScrollRunnable(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.chatList.setSelection(activity.chatAdapter.getCount() - 1);
	}
}
