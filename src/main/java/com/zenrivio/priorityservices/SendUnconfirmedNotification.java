package com.zenrivio.priorityservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.Notif;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

/**
 * Counts engagement ticks on its own action and posts a reminder about pending group invites.
 */
public class SendUnconfirmedNotification extends BroadcastReceiver
{
	private DbAdapter dataStore = null;
	private String inviteMessage = null;
	AppPreferences settings = null;
	private int inviteCount = 0;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String intentAction = intent.getAction();
		
		// Handle the intent-action received.
		if(intentAction.equalsIgnoreCase("com.zenrivio.priorityservices.SendUnconfirmedNotification"))
		{
			dataStore = DbAdapter.getInstance(context);
			settings = AppPreferences.getInstance(context);
			
			// Built only for what its constructor does; the instance is not kept.
			new ReminderHelper(context);
			
			// Increment all engagement counters together, regardless of feature conditions.
			int userEngagementCount = settings.getUserEngagementCount() + 1;
			settings.setUserEngagementCount(userEngagementCount);
			
			int geofenceEngagementCount = settings.getGeofenceEngagementCount() + 1;
			settings.setGeofenceEngagementCount(geofenceEngagementCount);
			
			// This counter is not checked in this receiver.
			int prCallEngagementCount = settings.getPrCallEngagementCounter() + 1;
			settings.setPrCallEngagementCounter(prCallEngagementCount);
			
			// Handle the engagement notification for Group-invite related activities.
			if(settings.getUserEngagementCount() >= 2 && settings.isLoggedIn())
			{
				// Reset the counter to 0 and start further operation(s).
				settings.setUserEngagementCount(0);
				
				int unconfirmedCount = dataStore.getUnconfirmedGroupCount();
				
				dataStore.getDefaultGroups().size();
				
				// Posts only when at least one invite is pending; the wording switches between
				// singular and plural.
				if(unconfirmedCount > 0)
				{
					if(unconfirmedCount == 1)
					{
						inviteMessage = "You have " + unconfirmedCount + " " + " outstanding group invite";
					}
					else
					{
						inviteMessage = "You have " + unconfirmedCount + " " + " outstanding group invites";
					}
		
					// Post notification to Sys tray asking the user to confirm the group invites.
					Notif n = new Notif();
					n.setAction(ShadowMeGroups.class.getName());
					n.setActionBroadcast(false);
					n.setAutoCancel(true);
					n.setComplete(false);
					n.setContent(inviteMessage);
					n.setDeviceNotificationId(7101);
					n.setHasActions(false);
					n.setOngoing(false);
					n.setPriority(false);
					n.setTimestamp(System.currentTimeMillis());
					n.setTitle(context.getResources().getString(R.string.inbox_invite_title));
					
					NotificationHelper.postNotification(context, n, ShadowMeGroups.class.getName(), true, false);
				}
			}

			// An == rule at 15. Nothing is posted here; the counter is only reset.
			if(settings.getGeofenceEngagementCount() == 15 && settings.isLoggedIn())
			{
				// Reset the counter to 0.
				settings.setGeofenceEngagementCount(0);
				
			}
		}
	}

}
