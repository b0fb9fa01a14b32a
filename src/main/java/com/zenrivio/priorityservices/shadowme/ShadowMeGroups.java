package com.zenrivio.priorityservices.shadowme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.GroupMemberAdder;

import java.util.ArrayList;

/**
 * The user's circles: the groups the user created and those the user was added to. An
 * invitation not yet answered can be accepted or rejected; a group can be opened to see its
 * members, left, or, by its creator, deleted. New groups are made in AddNewGroupActivity.
 */
public class ShadowMeGroups extends AppCompatActivity {

	ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
	AppPreferences settings = null;
	DbAdapter dataStore = null;
	String phoneNumber = null;
	GatewayClient groupManager = null;
	BaseAdapter adapter = null;
	int activityRequestCode = 1;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshGroups();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shadowme_groups);
		settings = AppPreferences.getInstance(this);
		dataStore = DbAdapter.getInstance(this);
		phoneNumber = dataStore.getMyPhoneNumber();
		groupManager = new GatewayClient(this);
		adapter = new ShadowMeGroupsAdapter(this);
		((ListView) findViewById(R.id.groups_list)).setAdapter(adapter);
		findViewById(R.id.txt_addnewgroup).setOnClickListener(new ShadowMeGroupsClickListener(this));
		// Pushes that add, change or delete a group say so with "<package>.UpdateListView".
		registerReceiver(updateReceiver, new IntentFilter(getPackageName() + ".UpdateListView"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshGroups();
	}

	/**
	 * Reloads the list from the database: the user's own groups first, then the joined ones.
	 */
	void refreshGroups() {
		groups.clear();
		groups.addAll(dataStore.getMyGroups(false));
		groups.addAll(dataStore.getJoinedGroups(false));
		adapter.notifyDataSetChanged();
	}

	boolean isSignedOut() {
		return !settings.isLoggedIn();
	}

	/**
	 * Asks whether to join the group the user was invited to, sharing location or not.
	 */
	void confirmRemoveMember(int position, GroupInfo group) {
		String creatorName = dataStore.getMemberName(group.getCreatorNumber());
		DialogFactory.showAcceptDialog(this, (creatorName != null ? creatorName : group.getCreatorNumber())
				+ " added you to " + group.getName(), new RequestAcceptCallback(this, group),
				new RequestRejectCallback(this, group, position)).show();
	}

	/**
	 * Deletes the group on the server; its members are told by the server.
	 */
	void removeGroup(long groupId) {
		groupManager.fetchString(this, String.valueOf(groupId), new EmptyStringCallback(this));
	}

	/**
	 * Removes one member from a group on the server.
	 */
	void removeMembers(String name, String number, long groupId) {
		new GroupMemberAdder().startRequest(this,
				MessageBuilder.buildGroupCellRequest(name, number, groupId, phoneNumber), "RemoveMembersFromGroup");
	}

	/**
	 * Tells the home map that the group is gone, so it closes if it shows that group.
	 */
	void sendFinishMapBroadcast(long groupId) {
		Intent intent = new Intent(getPackageName() + ".FinishMapIfGroupDeleted");
		intent.putExtra("groupguid", groupId);
		sendBroadcast(intent);
	}
}
