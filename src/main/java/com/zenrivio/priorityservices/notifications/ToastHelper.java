/*
 * Lets any thread ask for a toast. Both methods wrap the message in a Runnable and post it to a
 * Handler on the main looper, so the toast is created on the UI thread even when the call comes
 * from a receiver or a worker thread.
 */
package com.zenrivio.priorityservices.notifications;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Show toast messages
 *
 */
public class ToastHelper
{

	/** Shows a client defined toast.
	 * 
	 * @param context	-	The context that want to show the toast. Ex: android.content.Context of an activity.
	 * @param message	-	The custom message that would be shown in the toast. 
	 */
	public static void showToast(Context context, String message) 
	{
		new Handler(Looper.getMainLooper()).post(new CustomToastRunnable(context, message));
	}
	
	/** Shows a toast with the message given.
	 * 
	 * @param context	-	The context that want to show the toast. Ex: android.content.Context of an activity.
	 * @param message	-	The message that would be shown in the toast. 

	 */
	public static void showToastMessage(Context context, String message)
	{
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(context,message));
	}
}
