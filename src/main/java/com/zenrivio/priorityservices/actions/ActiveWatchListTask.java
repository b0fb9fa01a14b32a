/*
 * Wraps an ActiveWatchListSender with the Context it needs, so the send can run later through a
 * no-argument execute call.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;

public class ActiveWatchListTask {
	private ActiveWatchListSender watchListSender;
	private Context context;
	public ActiveWatchListTask(ActiveWatchListSender watchListSender,
			Context context) {
		this.watchListSender = watchListSender;
		this.context = context;
	}
	public void execute() {
		watchListSender.sendWatchList(context);
	}
}
