/*
 * Saves a contact list on a background thread. The constructor captures the caller's list and the
 * DbAdapter instance, and start2 hands this object to SaveRunnable, which calls saveContacts with
 * that list.
 */
package com.zenrivio.lib.datastore;

import android.content.Context;

import java.util.ArrayList;

/**
 * Task to save a list of contacts 
 *
 */
public class DataSaveTask {
	
	ArrayList<CircleMember> items = null;
	private Context context = null;
	DbAdapter store = null;
	private boolean forceSave = false;
	
	public DataSaveTask(ArrayList<CircleMember> list, Context context, boolean forceS) {
		this.items = list;
		this.context = context;
		store = DbAdapter.getInstance(context);
		this.forceSave = forceS;
		
	}
	
	public void start2() {
		Thread thread = new Thread(new SaveRunnable(this));
		thread.start();
	}
}
