package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.network.GroupCallback;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Server's answer to CreateGroup: the new group is stored with the server's id, its creator as an
 * accepted member and the invited members, and the screen closes (once its invite dialog, if any, is
 * answered). The server invites the members who have the app.
 */
class GroupCreationCallback implements GroupCallback {
	final AddNewGroupActivity activity;
	final String groupName;
	final String phone;
	final String myUserId;
	final ArrayList<CircleMember> members;

	GroupCreationCallback(AddNewGroupActivity activity, String groupName, String phone, String myUserId,
			ArrayList<CircleMember> members) {
		this.activity = activity;
		this.groupName = groupName;
		this.phone = phone;
		this.myUserId = myUserId;
		this.members = members;
	}

	@Override
	public void onResult(String result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		try {
			JSONObject reply = new JSONObject(result);
			if (!reply.getBoolean("IsError")) {
				long groupId = Long.parseLong(new JSONObject(reply.getString("Result")).getString("GroupServerID"));
				GroupInfo group = new GroupInfo();
				group.setName(groupName);
				group.setCreatorNumber(phone);
				group.setGroupGuid(groupId);
				activity.dataStore.addShadowGroup2(group);
				CircleMember creator = new CircleMember();
				creator.setPhoneNumber(phone);
				creator.setName(myUserId);
				creator.setAccepted(true);
				ArrayList<CircleMember> groupMembers = new ArrayList<CircleMember>(members);
				groupMembers.add(creator);
				activity.dataStore.addGroupMembers(groupId, groupMembers);
				activity.dataStore.setGroupConfirmed(groupId, true);
				// With members to invite, the screen closes when the invite dialog is answered.
				if (activity.memberNumbers.isEmpty()) {
					activity.finish();
				}
				return;
			}
		} catch (Exception e) {
			// a reply that is not the expected JSON, such as "NetworkError"
			e.printStackTrace();
		}
		ToastHelper.showToast(activity, activity.getString(R.string.network_error));
	}
}
