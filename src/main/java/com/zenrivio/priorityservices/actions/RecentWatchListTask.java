/*
 * Binds a RecentWatchListSender to a Context so that execute sends the recent watch list without
 * any arguments.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

public class RecentWatchListTask {
	private RecentWatchListSender sender;
	private Context context;

	public RecentWatchListTask(RecentWatchListSender sender, Context context) {
		this.sender = sender;
		this.context = context;
	}

	public void execute() {
		sender.sendWatchList(context);
	}
}
