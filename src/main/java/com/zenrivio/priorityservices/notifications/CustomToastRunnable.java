package com.zenrivio.priorityservices.notifications;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the client defined toast: the message in its own view, centred on the screen.
 */
final class CustomToastRunnable implements Runnable {
	final String text;
	final Context context;

	CustomToastRunnable(Context context, String text)
	{
		this.context = context;
		this.text = text;
	}
	@Override
	public void run()
	{
		TextView view = new TextView(context);
		view.setText(text);
		view.setPadding(24, 16, 24, 16);
		view.setBackgroundResource(android.R.drawable.toast_frame);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
