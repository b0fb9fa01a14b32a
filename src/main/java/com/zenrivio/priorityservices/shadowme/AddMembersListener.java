package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

/**
 * Once the server has added the members to the running session, they are stored in its group
 * and shown in the member ribbon; the server invites them.
 */
class AddMembersListener extends AddMembersCallback {
	final ShadowMeInProgressAcitivity activity;

	AddMembersListener(ShadowMeInProgressAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String result) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (ResponseParser.isError(result)) {
			ToastHelper.showToast(activity, activity.getString(R.string.network_error));
		} else {
			activity.dataStore.addGroupMembers(activity.groupId, members);
			activity.setupMemberRibbon();
		}
	}
}
