package com.zenrivio.lib.network;

import com.zenrivio.lib.model.Contact;

import java.util.ArrayList;

class GroupsCallbackTask implements Runnable {
	
	final FetchGroupsTask task;
	final ArrayList<Contact> groups;
	
	GroupsCallbackTask(FetchGroupsTask task, ArrayList<Contact> groups){
		this.task = task;
		this.groups = groups;
	}
	
	/**
	 * Runs on the main thread through mainHandler. groups is never null here, only possibly empty.
	 */
	@Override
	public void run() {
		task.callback.onGroupsLoaded(groups);
	}
}
