/*
 * A Runnable that ToastHelper posts to the main looper; when run, it shows its text as a long
 * toast.
 */
package com.zenrivio.priorityservices.notifications;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final String text;
	final Context context;

	ToastRunnable(Context contex, String text) 
	{
		this.context 	 = contex;
		this.text = text;
	}
	@Override
	public void run() 
	{
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
