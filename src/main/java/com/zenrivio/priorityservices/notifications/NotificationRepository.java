package com.zenrivio.priorityservices.notifications;

import android.content.Context;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.Notif;

import java.util.ArrayList;

/**
 * Stores and retrieves notifications
 */
public class NotificationRepository {

	// Class members
	private DbAdapter dataStore;

	// Context object
	private Context context;

	public NotificationRepository(Context context) {
		this.context = context;
		dataStore = DbAdapter.getInstance(context);
	}

	/**
	 * Add a new notification to the repository
	 * 
	 * @param notif
	 *            The notification object
	 */

	public long addNotification(Notif notif) {
		return dataStore.addNotification(notif);

	}

	/**
	 * Get a list of notifications in a time range
	 * 
	 * @param start
	 *            The start time
	 * @param end
	 *            The end time
	 * 
	 * @return A list of notifications matching the criteria
	 */
	public ArrayList<Notif> getNotificationsInRange(long start, long end) {
		return dataStore.getNotificationsBetween(start, end);
	}

	/**
	 * Get a list of notifications before a timestamp
	 * 
	 * @param limit
	 *            The cut off time
	 * 
	 * @return A list of notifications matching the criteria
	 */
	public ArrayList<Notif> getGroupNotifications(long limit) {
		return dataStore.getNotificationsBefore(limit);

	}

	/**
	 * Get a list of notifications after a timestamp
	 * 
	 * @param start
	 *            The start time
	 * 
	 * @return A list of notifications matching the criteria
	 */
	public ArrayList<Notif> getActiveNotifications(long start) {
		return dataStore.getNotificationsAfter(start);
	}

	/**
	 * Get a single notification
	 * 
	 * @param notifId
	 *            The notification id
	 * 
	 * @return Null if no notification available, Notif object otherwise
	 */
	public Notif getNotification(long notifId) {

		return dataStore.getNotification(notifId);
	}

	/**
	 * Update the status a notification
	 * 
	 * @param notifId
	 *            The id of the notification
	 * @param completed
	 *            The status to be updated
	 * 
	 * @return The result of the update
	 */
	public int updateNotificationStatus(long notifId, boolean completed) {
		return dataStore.setNotificationComplete(notifId,
				completed);

	}

	/**
	 * Get the notification count to show it on the action bar
	 * 
	 * @return The count of total notifications available
	 */
	public int getNotificationCount() {
		return dataStore
				.getIncompleteNotificationCount();
	}

	/**
	 * Get the id for a new device notification; each caller posts its notification under it
	 * 
	 * @return The next system notification id
	 */
	public int getUnreadCount() {
		return dataStore.getNextSystemNotificationId();
	}

	/**
	 * Get the notifications in the repository
	 * 
	 * @return A list of notification contents
	 */
	public ArrayList<String> getSummaryLines() {
		return dataStore.getNotificationContents();
	}
}
