/*
 * Runs one contact synchronisation off the calling thread. It loads contacts through
 * ReminderUtils, copies them, and hands a fresh list to SyncTask.sync together with the source and
 * forceSync values. If loading returns null nothing is synced; an empty list is still passed on.
 */
package com.zenrivio.lib.location2;

import android.content.Context;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.messaging.ReminderUtils;

import java.util.ArrayList;

final class ListSyncRunnable implements Runnable 
{
	final Context context;
	final String source;
	ArrayList<CircleMember> items;
	final boolean forceSync;
	ListSyncRunnable(Context context,String source,boolean forceSync) 
	{
		this.context=context;
		this.source=source;
		this.forceSync=forceSync;
		items=null;
	}
	@Override
	public void run() 
	{
		items =ReminderUtils.loadContacts(context) ;
		ArrayList<CircleMember> itemfirst=new ArrayList<CircleMember>();
		if(items!=null){
		for(CircleMember item:items){
				itemfirst.add(item);
		}
		SyncTask syncTask=new SyncTask();
		syncTask.sync(context,"",new ArrayList<CircleMember>(itemfirst), source, false, forceSync);
		}
	} 

}
