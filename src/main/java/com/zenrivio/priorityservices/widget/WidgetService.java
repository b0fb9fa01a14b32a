package com.zenrivio.priorityservices.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widgets of the app.
 */
public class WidgetService {

	/**
	 * Asks the app's widgets to redraw, after a priority call changed what they show.
	 */
	public static void updateWidget(Context context) {
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setPackage(context.getPackageName());
		context.sendBroadcast(update);
	}
}
