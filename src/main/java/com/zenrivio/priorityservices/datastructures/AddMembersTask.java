/*
 * Runnable that carries one add-members request. GroupMemberAdder.startRequest runs it on a new
 * thread, and run posts the JSON and action through WebManager.getShadowGroupInfo with an
 * AddMembersCallback.
 */
package com.zenrivio.priorityservices.datastructures;

import android.content.Context;

import org.json.JSONObject;

import com.zenrivio.lib.network.WebManager;

class AddMembersTask implements Runnable{

	final GroupMemberAdder owner;
	final WebManager client;
	final JSONObject request;
	final String action;
	final Context context;
	
	AddMembersTask(GroupMemberAdder owner, WebManager client, JSONObject request,
			final String action, Context context) {
		this.owner = owner;
		this.client = client;
		this.request = request;
		this.action = action;
		this.context = context;
	}

	@Override
	public void run() {
		// The callback keeps a reference to this task so it can reach context for logging when the
		// reply arrives.
		client.getShadowGroupInfo(request, action, new AddMembersCallback(this));
	}

}
