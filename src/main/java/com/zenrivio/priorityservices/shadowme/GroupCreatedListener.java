package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.network.GroupCallback;

/**
 * Hands the server's answer to CreateShadowGroup to the session screen.
 */
class GroupCreatedListener implements GroupCallback {
	final ShadowMeInProgressAcitivity activity;
	final GroupRequest request;

	GroupCreatedListener(ShadowMeInProgressAcitivity activity, GroupRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResult(String result) {
		activity.handleGroupCreated(result, request);
	}
}
