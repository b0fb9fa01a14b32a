/*
 * Builds and posts system notifications from Notif objects in three variants, and cancels them.
 * postNotification groups non-priority notifications by the count of incomplete stored ones and
 * builds buttons from the notif's action table as broadcasts to SystemNotificationReciever.
 * postCompatNotification and postAlarmNotification use a caller-supplied click intent and an
 * optional LED colour. The alarm variant also schedules a "ShadowMeStop" broadcast two hours
 * later. Every post may store the notif and always broadcasts "<package>.UpdateNotifications".
 * cancelNotification undoes the alarms kept in static fields.
 */
package com.zenrivio.priorityservices.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.f.notify.PendingAlert;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.receivers.SystemNotificationReciever;
import com.zenrivio.watch.WatchNotifier;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Post Notifications
 */
public class NotificationHelper {

	// Pending auto stop alarm
	private static AlarmManager alarmManager = null;

	/**
	 * Same as postNotification with store forced to true. It returns the database id, or -1 when
	 * the insert failed.
	 */
	public static long postNotificationAndSave(Context context, Notif notif,
			String postActionClass, boolean notify) {

		return postNotification(context, notif, postActionClass, notify, true);
	}

	/**
	 * Returns the id from NotificationRepository.addNotification when store is true, otherwise -1.
	 * Priority notifs always get their own click target and a big-text style. Other notifs are
	 * grouped with the earlier incomplete notifications.
	 */
	public static long postNotification(Context context, Notif notif, String postActionClass,
			boolean notify, boolean store) {
		boolean priority = notif.isPriority();
		long ret = -1;
		NotificationRepository notificationRepository = new NotificationRepository(context);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Check for one or many notification by getting count
		int notificationCount = notificationRepository.getNotificationCount();
		// The count is read before this notif is stored, so adding 1 includes it. With 2
		// incomplete stored, notificationCount becomes 3 and the grouped path is taken.
		notificationCount++;

		// Builder object for new notification
		Notification.Builder builder = new Notification.Builder(context);

		// Setting the properties of different items in the
		// builder as per the notification object
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				notif.getBigIconResId()));
		builder.setSmallIcon(notif.getSmallIconResId());
		String notifContent = notif.getContent();

		Intent mainIntent = null;

		try {
			// The notif goes to the watch first, and any failure there is ignored so the phone
			// notification is still posted.
			WatchNotifier.getInstance(context).handleNotif(notif);

		} catch (Exception e) {
			
			
		}

		Bundle extra = notif.getExtraBundle();
		
		
		
		// If multiple notifications we need to prompt a OnlyForNotificationClick if exists. 
		if(notificationCount==1 || priority){
				// Direct target: either the broadcast action or the activity class named by
				// getAction. A non-broadcast notif with a null action leaves an empty intent.
				mainIntent = new Intent();
					if (notif.isActionBroadcast()) {
						mainIntent.setAction(notif.getAction());
					} else {

						// Create a new intent with the activity class as the
						// one passed
						if (notif.getAction() != null) {
							mainIntent.setClassName(context, notif.getAction());
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					}
				}
		else 
				{
			

				// If there is a single new notification then the view for the
				// notification can be directly shown otherwise
				// a generalised notification can be shown and on click it
				// should
				// go to the action bar again

				// Check if the notification is to be broadcasted or cannot be
				// shown directly
				mainIntent = new Intent();
				// In the grouped case the text becomes a generic line and the badge shows the
				// total, for example 3.
				notifContent = "you have new notifications";
				builder.setNumber(notificationCount);
				if (notif.isActionBroadcast()) {
					// Note on click action bar has to be shown for multiple
					// notification
					if (extra.containsKey("OnlyForNotificationClick")) {

						// The OnlyForNotificationClick extras are not kept for the click. They are
						// broadcast right away as "<package>.ShadowMeRequestDialog", and
						// mainIntent gets neither an action nor a class.
						Intent intent = new Intent(context.getPackageName()+".ShadowMeRequestDialog");
						intent.putExtras(extra);
						context.sendBroadcast(intent);
					} else {
						mainIntent.setAction(notif.getAction());
					}

				} else {

					// Create a new intent with the activity class as the one
					// passed
					mainIntent.setClassName(context, postActionClass);
					// Set the various flags
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				}

			

		}
				// Both branches create mainIntent, so a content intent is always set and carries
				// the notif's extras.
				if (mainIntent != null) {
					// Create a pending intent and add it to the builder to be fired on
					// click of the notification
					if (extra != null) {
						mainIntent.putExtras(extra);
					}
					// Request code 1 with FLAG_CANCEL_CURRENT cancels a matching earlier
					// PendingIntent and creates a new one, so a click delivers the newest
					// notification's extras.
					builder.setContentIntent(PendingIntent.getActivity(context, 1,
							mainIntent, PendingIntent.FLAG_CANCEL_CURRENT));

				}
		
		// The ticker text to be displayed when a notification arrives
		builder.setTicker(notif.getTickerText());

		// The title of the notification to be displayed
		builder.setContentTitle(notif.getTitle());

		// The content to be displayed
		builder.setContentText(notifContent);

		// Setting the timestamp for the notification
		builder.setWhen(notif.getTimestamp());

		// Auto cancellation on click
		builder.setAutoCancel(notif.isAutoCancel());

		// Setting the ongoing property on the notification
		builder.setOngoing(notif.isOngoing());

		// Setting the priority on the notification
		builder.setPriority(notif.isPriority() ? Notification.PRIORITY_MAX
				: Notification.PRIORITY_DEFAULT);

		// Extracting the list of actions for this notification and adding them
		// to the builder
		if (notif.getNotificationActions() != null) {

			Enumeration<String> enumeration = notif.getNotificationActions()
					.keys();

			// Sort the actions when the first one is Share location
			String nextCommand = enumeration.hasMoreElements() ? enumeration
					.nextElement() : "";
			// The first key has already been taken from the enumeration. When it is "Share
			// location", all keys are sorted alphabetically. Otherwise the keys are fetched again
			// so the first one is not skipped.
			if (nextCommand.equals("Share location")) {
				List list = Collections.list(notif.getNotificationActions()
						.keys());
				Collections.sort(list);
				enumeration = Collections.enumeration(list);
			} else {
				enumeration = notif.getNotificationActions().keys();
			}

			while (enumeration.hasMoreElements()) {
				String key = enumeration.nextElement();

				// Get the category,action and the notification id from the
				// action string
				String actionValue = notif.getNotificationActions().get(key);

				// Action values are read as type#subtype#group, so "A#B#42" gives type A, subtype
				// B and GroupId 42. A group part equal to no_group_action adds no GroupId. A value
				// without "#" adds only the keys set below.
				String[] values = actionValue.split("#");
				Bundle bundle = notif.getExtraBundle();

				if (values.length > 1) {
					bundle.putString(SystemNotificationReciever.typeKey,
							values[0]);
					bundle.putString(SystemNotificationReciever.subtypeKey,
							values[1]);
					if (!values[2].equalsIgnoreCase(context.getString(R.string.no_group_action))) {
						long associateGroupId = Long.parseLong(values[2]);
						bundle.putLong("GroupId",
								associateGroupId);
					}
				}
				// Find out the requester number
				String requesterNumber = null;
				// The requester number is taken from "requesternumber", falls back to
				// "PriorityCallNumber", and is passed on as "ContactNumber".
				requesterNumber = bundle.getString("requesternumber");
				if (requesterNumber == null) {
					requesterNumber = bundle.getString("PriorityCallNumber");
				}

				String contacts = bundle
						.getString("ShadowMeGroupMembersContacts");
				String names = bundle
						.getString("ShadowMeGroupMembersNames");

				// Put the data in the bundle to be passed to the broadcast
				// receiver
				bundle.putString("ContactNumber",
						requesterNumber);
				bundle.putString(
						"ShadowMeGroupMembersContacts",
						contacts);
				bundle.putString(
						"ShadowMeGroupMembersNames",
						names);

				bundle.putString("ActionToPerform",
						notif.getAction());

				// Put the notification id
				bundle.putInt("NotifId",
						notif.getDeviceNotificationId());

				// Create an intent to be broadcasted on click of each of the
				// action buttons
				Intent notificationIntent1 = new Intent(
						SystemNotificationReciever.class.getName());
				// Each button broadcasts with the receiver's class name as the action. Its extras
				// carry type, subtype, GroupId, ContactNumber, ActionToPerform and NotifId.
				notificationIntent1.putExtras(bundle);

				// A persisted counter gives every button its own request code, so
				// FLAG_CANCEL_CURRENT cannot hit the buttons of earlier notifications. A stored 5
				// gives code 5 and stores 6, and a stored -1 is first raised to 0.
				int counter = AppPreferences.getInstance(context).getCounter();
				// Create a pending intent to be fired when clicking each
				// button
				if(counter == -1){
					counter++;
				}
				
				PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
						context, counter, notificationIntent1,
						PendingIntent.FLAG_CANCEL_CURRENT);
				counter++;
				AppPreferences.getInstance(context).setCounter(counter);

				// Add the button with the relevant information
				builder.addAction(0, key, pendingIntent1);

			}
		}

		// Setting the notification sound
		builder.setSound(RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// Create a style for the notification to hold multiple
		// entries/descriptions
		Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

		// Adding a new title and the current notification content to the style
		inboxStyle.setBigContentTitle(notif.getTitle());
		inboxStyle.addLine(notif.getContent());

		// Non-priority notifs list every stored content line below the current one. The summary
		// text is the generic line only when notifications are grouped.
		if (!priority) {
			// Populate the style with other previous notifications
			List<String> summaryList = notificationRepository
					.getSummaryLines();
			for (String summaryItem : summaryList) {
				inboxStyle.addLine(summaryItem);
			}

			// Set the content of notification accordingly to be shown in the
			// shade
			if (notificationCount > 1) {
				inboxStyle.setSummaryText(notifContent);
				
			} 
		}

		// Set the style for the notification
		builder.setStyle(inboxStyle);
		
		// For a priority notif a big-text style replaces the inbox style. The last setStyle call
		// wins, so a big picture set further down overrides both.
		if (priority) {
			Notification.BigTextStyle style = new android.app.Notification.BigTextStyle()
	        .bigText(notifContent);
			builder.setStyle(style);
			
			
		}
		if (priority) {
			Notification.BigTextStyle style = new android.app.Notification.BigTextStyle()
	        .bigText(notifContent);
			builder.setStyle(style);
			
			
		}

		// Attach all the pages for the multiple page notification
		if (UtilityManager.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			// Wearable pages are added only on Lollipop and above. Each page is its own
			// notification built from a page Notif, with a big picture when its resource id is not
			// -1.
			Notification.WearableExtender extender = new Notification.WearableExtender();
			// Check if we need to extend the notification for pages
			if (notif.isMultiPage()) {
				for (Notif pageNotif : notif.getPages()) {
					NotificationCompat.Builder pageBuilder = new NotificationCompat.Builder(
							context);

					pageBuilder.setContentTitle(pageNotif.getTitle());
					pageBuilder.setContentText(pageNotif.getContent());
					if (pageNotif.getBigPictureStyle() != -1) {
						NotificationCompat.BigPictureStyle pageStyle = new NotificationCompat.BigPictureStyle();
						pageStyle
								.bigPicture(BitmapFactory.decodeResource(
										context.getResources(),
										pageNotif.getBigPictureStyle()));
						pageBuilder.setStyle(pageStyle);
					}

					extender.addPage(pageBuilder.build());

				}
			}

			builder.extend(extender);
		}

		// Check if there is a page for this notif
		if (notif.getBigPictureStyle() != -1) {
			// A value of -1 means no picture. Any other resource id makes this big picture style
			// replace every style set above.
			Notification.BigPictureStyle pageStyle = new Notification.BigPictureStyle();
			pageStyle.bigPicture(BitmapFactory.decodeResource(
					context.getResources(),

					notif.getBigPictureStyle()));

			builder.setStyle(pageStyle);
		}

		// Create the actual notification object from the builder
		Notification notification = builder.build();

		// Store the notification and the id in the object for future reference
		if (store) {
			// The stored id is also saved in AppPreferences as the current notif id, with 0 when
			// the insert returned -1.
			ret = notificationRepository.addNotification(notif);
			if (ret != -1)
				AppPreferences.getInstance(context).setNotifId(ret);
			else
				AppPreferences.getInstance(context).setNotifId(0);

		}
		

		// Fire a local broadcast for the summary screen to update its view
		Intent summaryIntent = new Intent(context.getPackageName()+".UpdateNotifications");
		// Sent even when nothing was stored or shown, so the summary screen refreshes on every
		// post.
		context.sendBroadcast(summaryIntent);

		// Show the notification in the shade
		if (notify) {
			// The device notification id decides replacement: posting again with the same id
			// updates the existing notification.
			notificationManager.notify(notif.getDeviceNotificationId(),
					notification);
		}

		return ret;
	}

	/**
	 * Post a notification with a specified action
	 * 
	 * @param context
	 *            The context that wants to post the notification
	 * @param notif
	 *            The notification item to be posted
	 * @param postActionClass
	 *            Unused
	 * @param notify
	 *            Whether or not to display the notification
	 */
	@SuppressWarnings("deprecation")
	public static long postCompatNotification(Context context, Notif notif,
			String postActionClass, boolean notify, boolean store, PendingIntent nAction,
			int ledColor) {

		boolean priority = notif.isPriority();
		long ret = -1;
		NotificationRepository notificationRepository = new NotificationRepository(
				context);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Check for the notification count to handle notification styles
		int notificationCount = notificationRepository.getNotificationCount();
		notificationCount += 1;

		// Instantiate a new builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		// Unlike postNotification there is no grouping and no action table. Priority is always
		// max, a click runs the caller's nAction, and storing does not update the notif id in
		// AppPreferences.
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				notif.getBigIconResId()));
		builder.setSmallIcon(notif.getSmallIconResId());

		// Every compat notification gets one button that broadcasts type ShadowerSideOnGoingNotif
		// and subtype GoToSession to SystemNotificationReciever. Its label is the panic details
		// text when the ticker contains "panic", and the go-to-session text otherwise.
		Intent nextScreenIntentGoToShadower = new Intent(context, SystemNotificationReciever.class);
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "ShadowerSideOnGoingNotif");
		bundle1.putString("subtype", "GoToSession");
	
		
		nextScreenIntentGoToShadower.putExtras(bundle1);
		PendingIntent goToShadowingptn = PendingIntent.getBroadcast(context
				,0,nextScreenIntentGoToShadower, 0);
		if (notif.getTickerText().contains("panic")){
			builder.addAction(0,context.getResources().getString(R.string.text_Details_Panic) , goToShadowingptn);
		} else{
			builder.addAction(0, context.getResources().getString(R.string.go_to_session), goToShadowingptn);
		}
		
		





		String notifContent = notif.getContent();

		// The ticker text to be displayed when a notification arrives
		builder.setTicker(notif.getTickerText());

		// The title of the notification to be displayed
		builder.setContentTitle(notif.getTitle());

		// The content to be displayed
		builder.setContentText(notifContent);

		// Setting the timestamp for the notification
		builder.setWhen(notif.getTimestamp());

		// Auto cancellation on click
		builder.setAutoCancel(notif.isAutoCancel());

		// Setting the ongoing property on the notification
		builder.setOngoing(notif.isOngoing());

		// Setting the priority on the notification
		builder.setPriority(Notification.PRIORITY_MAX);
		
		// A ledColor of -1 means no light. Any other colour blinks 500 ms on and 500 ms off.
		if(ledColor!=-1){
			builder.setLights(ledColor, 500,500); 
		}
		

		// Extract the action from the notification and add it to the
		// intent
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(notif.getAction());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Set the pending intent passed in
		builder.setContentIntent(nAction);

		// Setting the notification sound
		if (notif.isSound()) {
			// Sound plays only when the notif asks for it, while postNotification always sets it.
			builder.setSound(RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

		// Adding a new title and the current notification content to the style
		style.setBigContentTitle(notif.getTitle());

		style.bigText(notif.getContent());

		// Set the style for the notification
		builder.setStyle(style);

		// Create the notification
		Notification notification = builder.build();

		// The stored id is returned but not written to AppPreferences.
		if (store) {
			ret = notificationRepository.addNotification(notif);
		}

		// Fire a local broadcast for the summary screen to update its view
		Intent summaryIntent = new Intent(context.getPackageName()+".UpdateNotifications");
		context.sendBroadcast(summaryIntent);

		// Show the notification in the shade
		if (notify) {
			notificationManager.notify(notif.getDeviceNotificationId(),
					notification);
		}

		return ret;
	}

	

	/**
	 * Post a notification with a specified action
	 * 
	 * @param context
	 *            The context that wants to post the notification
	 * @param notif
	 *            The notification item to be posted
	 * @param postActionClass
	 *            Unused
	 * @param notify
	 *            Whether or not to display the notification
	 */
	@SuppressWarnings("deprecation")
	public static long postAlarmNotification(Context context, Notif notif, String postActionClass,
			boolean notify, boolean store, PendingIntent nAction, int ledColor) {

		boolean priority = notif.isPriority();
		long ret = -1;
		NotificationRepository notificationRepository = new NotificationRepository(
				context);

		// Same flow as postCompatNotification, except that the buttons come from the notif and an
		// auto-stop alarm is scheduled after posting.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Check for the notification count to handle notification styles
		int notificationCount = notificationRepository.getNotificationCount();
		notificationCount += 1;

		// Instantiate a new builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				notif.getBigIconResId()));
		builder.setSmallIcon(notif.getSmallIconResId());

		// Each PendingAlert supplies the button's icon code, its label and the PendingIntent it
		// fires.
		for (PendingAlert pa : notif.getNotifActionsWithPI().getAlerts()) {
			builder.addAction(pa.getCode(),pa.getMessage(),pa.getPendingIntent());
		}

		String notifContent = notif.getContent();

		// The ticker text to be displayed when a notification arrives
		builder.setTicker(notif.getTickerText());

		// The title of the notification to be displayed
		builder.setContentTitle(notif.getTitle());

		// The content to be displayed
		builder.setContentText(notifContent);

		// Setting the timestamp for the notification
		builder.setWhen(notif.getTimestamp());

		// Auto cancellation on click
		builder.setAutoCancel(notif.isAutoCancel());

		// Setting the ongoing property on the notification
		builder.setOngoing(notif.isOngoing());

		// Setting the priority on the notification
		builder.setPriority(Notification.PRIORITY_MAX);

		if(ledColor!=-1){
			builder.setLights(ledColor, 500,500); 
		}




		// Extract the action from the notification and add it to the
		// intent
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(notif.getAction());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Set the pending intent passed in
		builder.setContentIntent(nAction);

		// Setting the notification sound
		if (notif.isSound()) {
			builder.setSound(RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

		// Adding a new title and the current notification content to the style
		style.setBigContentTitle(notif.getTitle());

		style.bigText(notif.getContent());

		// Set the style for the notification
		builder.setStyle(style);

		// Create the notification
		Notification notification = builder.build();

		if (store) {
			ret = notificationRepository.addNotification(notif);
		}

		// Fire a local broadcast for the summary screen to update its view
		Intent summaryIntent = new Intent(context.getPackageName()+".UpdateNotifications");
		context.sendBroadcast(summaryIntent);

		// Show the notification in the shade
		if (notify) {
			notificationManager.notify(notif.getDeviceNotificationId(),
					notification);
		}
		
		
		// Trigger Autostop alarm
		
		Intent stopIntent = new Intent();
		// The "ShadowMeStop" broadcast carries TerminateWODialog set to true. FLAG_ONE_SHOT lets
		// the PendingIntent be sent only once.
		stopIntent.putExtra("TerminateWODialog", true);
		stopIntent.setAction("ShadowMeStop");
		PendingIntent nextScreenIntentStop = PendingIntent.getBroadcast(context
				,0,stopIntent, PendingIntent.FLAG_ONE_SHOT);
		// Kept in the static field so that cancelNotification can cancel this alarm later in the
		// same process.
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		// The alarm fires 120 minutes after posting: 60 * 1000 * 120 = 7,200,000 ms.
		long autoStopTime = cal.getTimeInMillis() + (60 * 1000) * 120;
		// Above API 22, setAndAllowWhileIdle lets the alarm fire during Doze. Older versions use
		// set.
		if (Build.VERSION.SDK_INT > 22) {
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					autoStopTime, nextScreenIntentStop);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, autoStopTime,
					nextScreenIntentStop);
		}
		

		return ret;
	}

	/**
	 * Cancel a posted notification
	 * 
	 * @param context
	 *            The context that created the notification
	 * @param id
	 *            The id of the notification to be dismissed
	 */

	public static void cancelNotification(Context context, int id) {
		// Cancelling goes beyond the shade: stopLedAlarm is called first, and afterwards the
		// auto-stop alarm from postAlarmNotification is cancelled.
		LedAlarmManager.stopLedAlarm(context);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.cancel(id);
		
		
		
		// The stop intent is rebuilt with the same action and request code 0 as in
		// postAlarmNotification, which is what AlarmManager.cancel matches on. Extras are not part
		// of that match.
		Intent stopIntent = new Intent();
		stopIntent.putExtra("TerminateWODialog", true);
		stopIntent.setAction("ShadowMeStop");
		PendingIntent nextScreenIntentStop = PendingIntent.getBroadcast(context
				,0,stopIntent, PendingIntent.FLAG_ONE_SHOT);
		// Skipped when no alarm notification has been posted in this process since the last
		// cancel.
		if(alarmManager!=null){
			alarmManager.cancel(nextScreenIntentStop);
			alarmManager=null;
		}
	}

	/**
	 * Cancel a posted notifications
	 * 
	 * @param context
	 *            The context that created the notification
	 */
	public static void cancelAllNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Removes every notification from this app but leaves the LED and auto-stop alarms
		// scheduled.
		notificationManager.cancelAll();
	}

	/**
	 * Dismisses a particular notification based on the id
	 * 
	 * @param context
	 *            The context
	 * @param notifId
	 *            The notification id to be dismissed
	 */
	public static void dismissNotification(Context context, int notifId) {
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only removes the notification from the shade. Unlike cancelNotification, it leaves the
		// alarms running.
		notificationManager.cancel(notifId);
	}
}
