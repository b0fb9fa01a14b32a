package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

class FetchGroupsHandler implements LocationCallback {
	
	final FetchGroupsTask task;
	
	FetchGroupsHandler(FetchGroupsTask task){
		this.task = task;
	}
	
	/**
	 * Writes the shared geoFenceData field, and hands this reply, parsed, to the callback on the
	 * main thread. A reply that is no list yields an empty one.
	 */
	@Override
	public void onResponse(final String responseData) {
		this.task.gateway.geoFenceData = responseData;
		final ArrayList<CircleMember> deviceList = GatewayClient.parseContactsOf(this.task.gateway, responseData);
		this.task.gateway.mainHandler.post(new GroupsCallbackTask(this.task, deviceList));
	}
}
