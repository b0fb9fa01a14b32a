package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.lib.datastore.CircleMember;

import java.util.ArrayList;

/**
 * Handles two actions while the session screen is shown. "<package>.rquestaccepted" (extras
 * isAccepted, groupId, cellNo, isRemoval) refreshes the session's members and tells who joined or
 * left. "<package>.ShadowMeRequestDialog" (extras requestername, requesternumber, groupguid) shows
 * another user's request to be followed; the home screen registers it for this action alone.
 */
class RequestDialogReceiver extends BroadcastReceiver {
	final ShadowMeInProgressAcitivity activity;
	final Context screen;

	RequestDialogReceiver(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
		this.screen = activity;
	}

	RequestDialogReceiver(Context screen) {
		this.activity = null;
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		if (intent.getAction().equals(context.getPackageName() + ".rquestaccepted")) {
			// Answers for another session are left to that session's screen.
			if (extras.getLong("groupId") != activity.prefs.getCurrentShadowMeGroupGuid()) {
				return;
			}
			String cellNo = extras.getString("cellNo");
			activity.refreshUi();
			activity.sendSessionInfo(cellNo);
			String name = activity.dataStore.getMemberNameByContact(cellNo);
			activity.dialogHolder.titleView.setText(name != null ? name : cellNo);
			activity.dialogHolder.messageView.setText(extras.getBoolean("isRemoval") ? "left" : "joined");
			activity.requestDialog.show();
		} else {
			ShadowMeSession session = activity != null ? activity.shadowMeSession : new ShadowMeSession(screen);
			session.showRequestDialog(screen, extras.getString("requesternumber"),
					extras.getString("requestername"), false, extras.getLong("groupguid"), false, -1,
					new ArrayList<CircleMember>(), null);
		}
	}
}
