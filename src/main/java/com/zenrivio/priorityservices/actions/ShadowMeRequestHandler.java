/*
 * Answers an incoming ShadowMe request from a contact by accepting or rejecting it. Both paths put
 * the requester's number, name and group guid (taken from the contact's timestamp) in a Bundle. If
 * the app is tracking location or is resumed, the Bundle is sent as a local broadcast for an
 * on-screen receiver. Otherwise the stored ShadowMe notification is dismissed, ShadowMeNotifier is
 * told, a wait dialog appears if the app is hidden, and the answer is tracked in analytics.
 */
package com.zenrivio.priorityservices.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.util.ContactRecord;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.quasarix.commonutility.util.AppState;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.shadowme.ShadowMeDialogs;
import com.zenrivio.priorityservices.shadowme.ShadowMeNotifier;

public class ShadowMeRequestHandler {
	String pendingRequest = null;
	AppPreferences settings = null;
	SecureMeApplication app = null;
	private String number;
	private Context context;
	DbAdapter dataStore = null;
	
	public ShadowMeRequestHandler(String number, Context context) {
		this.number = number;
		this.context = context;
		// The cast requires the application Context to be a SecureMeApplication; any other
		// application class makes the constructor throw ClassCastException.
		this.app = (SecureMeApplication) this.context.getApplicationContext();
	}
	public void acceptRequest(ContactRecord contact) {
		// The active flag is set before either branch, so it is on whether the answer goes out by
		// broadcast or by notification; rejectRequest never changes this flag.
		app.setShadowmeActive(true);

		Bundle bundle = new Bundle();
		bundle.putString("requesternumber", contact.getNumber());
		bundle.putString("requestername", contact.getName());
		bundle.putLong("groupguid", contact.getTimestamp());
		if (app.isLocationActive() || app.isResumed()) {
			broadcastAccept(bundle);
		} else {
			int notifId = AppPreferences.getInstance(app)
					.getDestShadowMeNotifId();
			
			NotificationHelper.dismissNotification(context, notifId);

			ShadowMeNotifier.onRequestAccepted(context, bundle);
			if (app.isAppHidden()) {
				ShadowMeDialogs.showWaitDialog(context);
			}
			// A watch panic call is tracked under its own category and the static flag is then
			// reset, so only the first acceptance on this path after the flag is set counts as a
			// panic call.
			if(AppState.watchPanicCall) {
	    		AnalyticsHelper.trackEvent(context, "Watch Panic Call", "Shadowme Accepted", "");
	    		AppState.watchPanicCall = false;
	        } else {
	        	AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadow Me request accepted", "");
	        }
		}
	}

	public void rejectRequest(ContactRecord contact) {
		Bundle bundle = new Bundle();
		bundle.putString("requesternumber", contact.getNumber());
		bundle.putString("requestername", contact.getName());
		bundle.putLong("groupguid", contact.getTimestamp());

		if (app.isLocationActive() || app.isResumed()) {
			broadcastReject(bundle);
		} else {
			int notifId = AppPreferences.getInstance(app)
					.getDestShadowMeNotifId();
			
			NotificationHelper.dismissNotification(context, notifId);

			ShadowMeNotifier.onSessionCancelled(context, bundle);
			if (app.isAppHidden()) {
				ShadowMeDialogs.showWaitDialog(context);
			}
			
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadow Me request rejected", "");
		}
	}

	private void broadcastAccept(Bundle bundle) {
		Intent callbackIntent = new Intent();
		callbackIntent.setAction("shadowme.accept.dialog");
		callbackIntent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(callbackIntent);

	}

	private void broadcastReject(Bundle bundle) {
		Intent callbackIntent = new Intent();
		callbackIntent.setAction("shadowme.reject.dialog");
		callbackIntent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(callbackIntent);
	}
}
