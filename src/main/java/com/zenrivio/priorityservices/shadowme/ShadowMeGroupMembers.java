/*
 * Lists the members of one group, whose id, name and creator flag come from intent extras.
 * initViews loads the members from the database and, for the group's creator, drops the user's own
 * number and shows an invite button. Contacts picked through a result with request code 1 are
 * added to the list and sent through GroupMemberAdder; those without the app get an invite dialog.
 * A removal updates the server and the database, and when the group would be left too small the
 * whole group is deleted and a FinishMapIfGroupDeleted broadcast is sent. A receiver for the
 * UpdateListView action is registered in onCreate and unregistered in onDestroy.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.InviteDialog;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.GroupMemberAdder;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;

import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Shows members of a group Provides options to add/remove members to/from a group
 * 
 */
public class ShadowMeGroupMembers extends AppCompatActivity{

	private ListView membersList = null;
	GroupMembersAdapter membersAdapter = null;
	ArrayList<CircleMember> members = new ArrayList<CircleMember>();
	private GroupListUpdateReceiver updateReceiver = null;
	DbAdapter dataStore = null;
	LayoutInflater inflater = null;
	long groupId = 0;
	String currentUserNumber = null;
	boolean isCreator = false;
	private GroupMemberAdder sharingSender = new GroupMemberAdder();
	/**
	 * onActivityResult handles only results whose request code equals this value.
	 */
	int requestCode = 1;
	String groupName = null;
	Button addButton = null;
	/**
	 * Numbers of picked contacts that do not have the app; they are passed to the multi-contact
	 * invite dialog.
	 */
	private ArrayList<String> pendingNumbers = new ArrayList<String>();
	private TextView emptyView;
	private SecureMeApplication app=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.NoActionBar);
		setContentView(R.layout.group_members_list);

		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		AnalyticsHelper.
		trackScreen(this.getBaseContext(), "#Group Member view");
		app=(SecureMeApplication)getApplicationContext();
		// The null check keeps one receiver per instance; onDestroy unregisters it and clears the
		// field.
		if (updateReceiver == null) {
			updateReceiver = new GroupListUpdateReceiver(this);
		}
		// The action is prefixed with the package name so it matches only this app's own
		// UpdateListView broadcasts.
		IntentFilter iF = new IntentFilter(getPackageName()+".UpdateListView");
		this.registerReceiver(updateReceiver, iF);		
		initViews();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null) {
			this.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	/**
	 * Initialize UI components
	 */
	private void initViews() {
		dataStore = DbAdapter.getInstance(this);
		membersList = (ListView) this
				.findViewById(R.id.groupMembersList);
		membersAdapter = new GroupMembersAdapter(this, this);
		inflater = LayoutInflater.from(this);
		currentUserNumber = dataStore.getMyPhoneNumber();
		emptyView = (TextView) this.findViewById(R.id.text_empty_group_members);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, groupId stays 0, isCreator stays false and groupName stays null.
		if (bundle != null) {
			groupId = bundle.getLong("GroupID");
			isCreator = bundle.getBoolean("Creator");
			groupName = bundle.getString("GroupName");
		}
		
		String toolbarTitle = groupName;
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + toolbarTitle + "</font>"));

		addButton = (Button) this.findViewById(R.id.add_button);
		addButton.setTypeface(UtilityManager.getFont(this, 0));
		addButton.setOnClickListener(addClickListener);
		// Only the creator sees the invite button; for everyone else it is hidden and its text
		// cleared.
		if (isCreator) {
			addButton.setText(this.getBaseContext().getString(
					R.string.invite_friends));
		} else {
			addButton.setVisibility(View.GONE);
			addButton.setText("");
		}

		members = dataStore.getAllGroupMembers(groupId);
		// The user's own entry is removed only for creators, which is why removeMember's size
		// threshold is 1 for them and 2 otherwise.
		if (isCreator) {
			removeExistingMembers(members);
		}
		membersList.setAdapter(membersAdapter);

		if (members.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Remove current user number from the list
	 * @param groupMembers - members of a group
	 */
	void removeExistingMembers(ArrayList<CircleMember> groupMembers) {
		for (int i = 0; i < groupMembers.size(); i++) {
			CircleMember c = groupMembers.get(i);
			String contactNumber = c.getNumber();
			// A member matches when its number is a substring of the user's number, so "1234"
			// matches a stored "+441234".
			if (currentUserNumber != null
					&& currentUserNumber.contains(contactNumber)) {
				groupMembers.remove(c);
			}
		}
	}

	/**
	 * Remove a member from a group
	 * @param position - index in the list
	 */
	public void removeMember(int position) {
		String ph = members.get(position).getNumber();
		sendRemoveMember(members.get(position).getName(), ph, groupId);
		// The threshold is the list size at which removing one member leaves the group empty of
		// others. A non-creator seeing 2 entries, or a creator seeing 1, deletes the whole group.
		int numberOfMembers = 2;
		if (isCreator) {
			numberOfMembers = 1;
		}
		if ((currentUserNumber != null && currentUserNumber
				.equalsIgnoreCase(ph))
				|| (members.size() == numberOfMembers)) {
			// finish() does not stop this method, so the deletion broadcast below still goes out.
			dataStore.deleteShadowGroup(groupId);
			this.finish();
			broadcastGroupDeleted(groupId);
		} else {
			dataStore.deleteGroupMember(groupId, ph);
			members.remove(position);
		}
		membersAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds the contacts returned by the contact picker to the group
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK) {

				FileLogger.logEvent(this.getApplicationContext(),
						"FamilyMember", "RESULT_OK");
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String name = bundle.getString("Name");
					
					String contactNumber = bundle.getString("Number");
					boolean appInstalled=bundle.getBoolean("appinstalled");
					
					CircleMember member = new CircleMember();
					member.setName(name);
					member.setNumber(contactNumber);
					
					// In the multiple-contacts case the picked contacts are read from the
					// application's data items, not from the single Name and Number extras.
					if(bundle.getBoolean("MultipleContacts")){
						String contactsList="";
						for(CircleMember circleMember :app.getDataItems()){
							members.add(circleMember);
							if(!circleMember.isAppInstalled()){
								contactsList = contactsList+circleMember.getName()+",";
								pendingNumbers.add(circleMember.getNumber());
							}
							FileLogger.logEvent(this.getApplicationContext(),
									"FamilyMember", "ConctructJsonToAddMember:"+circleMember.getName()+", "+circleMember.getNumber());
							sharingSender.addMember(this, circleMember.getName(), circleMember.getNumber(), groupId);
						}
						String[] copyArray =new String[pendingNumbers.size()]; 
						final String numbers[] = pendingNumbers.toArray(copyArray);
						if (!contactsList.equalsIgnoreCase("")) {
							// The trailing comma is cut, so "A,B," becomes "A,B" in the dialog
							// text.
							contactsList = contactsList.substring(0, contactsList.length() - 1);
							if(pendingNumbers.size()>0){
							DialogFactory.showInviteDialog(this,
									false, (getResources().getString(R.string.add_family_friend_dialog_title) + " \n" + contactsList
											+ "?\n" + getResources().getString(R.string.add_family_friend_dialog_message)),
									2, numbers).show();
							}
						}
					}else{
						members.add(member);
						sharingSender.addMember(this, name,
								contactNumber, groupId);
						// A single contact without the app gets an invite dialog for just that
						// number.
						if (!appInstalled) {
							DialogFactory.showInviteDialog(this,
									false, (getResources().getString(R.string.add_family_friend_dialog_title) + " \n" + name
											+ "?\n" + getResources().getString(R.string.add_family_friend_dialog_message)),
									2, new String[]{contactNumber}).show();
						} 
					}
					member.setAppInstalled(appInstalled);
					// The adapter is set again so the list redraws with the added members.
					membersList.setAdapter(membersAdapter);
					if (members.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	/**
	 * record the swipe to delete action
	 * @param position - index in the list
	 */
	public void showRemoveConfirm(int position) {
		// The positive button's listener gets the row position and the dialog, and the negative
		// one gets the dialog to dismiss.
		InviteDialog inviteDialog = new InviteDialog(this,
				getResources().getString(R.string.remove_user_dialog_title),
				false,
				getResources().getString(R.string.remove_user_dialog_msg),
				getResources()
						.getString(R.string.remove_user_dialog_sub_msg),
				false, false, null);
		DeleteGroupClickListener deleteGroupListener = new DeleteGroupClickListener(
				this, position, inviteDialog);
		DismissClickListener dismisListener = new DismissClickListener(this,
				inviteDialog);
		inviteDialog.setPositiveClickListener(deleteGroupListener);
		inviteDialog.setNegativeClickListener(dismisListener);
		inviteDialog.show();
	}

	/**
	 * Clicks actions listener
	 */
	View.OnClickListener addClickListener = new GroupMembersClickListener(this);

	/**
	 * Returns the comma-separated string of member numbers
	 * @return string containing all numbers
	 */
	final String getMemberNames() {
		// Each number is followed by a comma, including the last: two members give "111,222,", and
		// an empty list gives "".
		String membersList = "";
		for (CircleMember member : members) {
			membersList += member.getNumber() + ",";
		}
		return membersList;
	}

	/**
	 * Returns whether network is available or not
	 * @return true if network is not available
	 */
	final boolean isNetworkUnavailable() {
		boolean returnValue = false;
		// This returns the inverse of UtilityManager.isOnline.
		if (!UtilityManager.isOnline(this)) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Broadcasts that the group was deleted
	 * @param groupuid of the group that is deleted
	 */
	public void broadcastGroupDeleted(long groupuid) {
		Bundle b = new Bundle();
		// Receivers read the deleted group's id under the key "groupguid".
		b.putLong("groupguid", groupuid);
		Intent fi = new Intent(getPackageName()+".FinishMapIfGroupDeleted");
		fi.putExtras(b);
		this.sendBroadcast(fi);
	}

	/**
	 * Sends a request to the gateway client to remove the member
	 * @param name of the member
	 * @param number
	 *            to remove
	 */
	public void sendRemoveMember(String name, String number, long groupUid) {
		// The request names the current user as the sender and is sent with the action
		// "RemoveMembersFromGroup".
		JSONObject request = MessageBuilder.buildGroupCellRequest(name, number, groupUid, currentUserNumber);
		sharingSender.startRequest(this, request,
				"RemoveMembersFromGroup");
		// The local row is deleted unless the number is part of the user's own number, and it is
		// keyed by the groupId field rather than by groupUid.
		if (currentUserNumber != null
				&& !currentUserNumber.contains(number)) {
			dataStore.deleteGroupMember(groupId, number);
		}
	}

	/**
	 * Finishes the activity when the home button is pressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			returnValue = true;
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
   
	
}
