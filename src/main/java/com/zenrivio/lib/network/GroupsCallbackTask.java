/*
 * Main-thread runnable that delivers the member list FetchGroupsHandler parsed to the fetch's
 * GroupsCallback. The list is captured at construction, unlike GeoFenceCallbackTask's field read.
 */
package com.zenrivio.lib.network;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

class GroupsCallbackTask implements Runnable {
	
	final FetchGroupsTask task;
	final ArrayList<CircleMember> groups;
	
	GroupsCallbackTask(FetchGroupsTask task, ArrayList<CircleMember> groups){
		this.task = task;
		this.groups = groups;
	}
	
	@Override
	public void run() {
		task.callback.onGroupsLoaded(groups);
	}
}
