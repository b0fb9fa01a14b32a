/*
 * Binds a GroupWatchListLoader to a Context so that execute triggers a group list refresh without
 * further arguments.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

public class GroupWatchListTask {
	private GroupWatchListLoader loader;
	private Context context;

	public GroupWatchListTask(GroupWatchListLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	public void execute() {
		loader.refreshGroupList(context);
	}
}
