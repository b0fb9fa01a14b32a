/*
 * Handles the reject button of the ShadowMe request dialog. It marks the notification handled,
 * sends the rejection for the group through owner.sendRejection and clears local session state
 * when none is ongoing. It then closes the dialog and records analytics.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Context;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.quasarix.commonutility.util.AppState;
import com.zenrivio.priorityservices.notifications.NotificationRepository;

import org.json.JSONException;
import org.json.JSONObject;

class RejectClickListener implements android.view.View.OnClickListener {
    final ShadowMeSession owner;
	final long notifId;
	final Context context;
	final long groupId;

    RejectClickListener(ShadowMeSession owner, long notifId, Context context, long groupId) {
        this.owner = owner;
		this.notifId = notifId;
		this.context = context;
		this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        owner.app.setUserSignedUp(false);
		// -1 means the request came without a notification, so there is nothing to mark.
		if(notifId != -1){
			new NotificationRepository(context).updateNotificationStatus(notifId, true);
		}
		
		JSONObject response = new JSONObject();
		try {
				
		response.put("requestaccepted",false);
		response.put("buddyname",owner.dataStore.getMyUserId());
		response.put("groupID",groupId);
		response.put("buddyumber",owner.dataStore.getMyPhoneNumber());
		} catch(JSONException e){
			e.printStackTrace();
		}
		owner.sendRejection(groupId);
		// activeNumber is the ongoing-session value read when ShadowMeSession was built; only when
		// it is null or empty are the stored session and group id reset.
		if (owner.activeNumber == null || owner.activeNumber.equalsIgnoreCase("")) {
			// if no session active, clear the local state.
			owner.prefs.setOngoingShadowMe(null);
			owner.prefs.setCurrentShadowMeGroupGuid(-1);
		}
		owner.dialog.dismiss();
		if (owner.app.isAppHidden()) {
			ShadowMeDialogs.showWaitDialog(context);
		}
		// The watch flag is cleared after one use so later rejections log under the normal
		// ShadowMe event.
		if(AppState.watchPanicCall){
			AnalyticsHelper.trackEvent(owner.context, "Watch Panic Call", "Shadowme Rejected", "");
			AppState.watchPanicCall = false;
		}else{
			AnalyticsHelper.trackEvent(context, "#ShadowMe v2", "Shadow Me request rejected", "");
		}
    }
}
