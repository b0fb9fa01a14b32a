package com.zenrivio.priorityservices;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenrivio.lib.cache.ContactCache;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.photo.ContactPhotoLoader;
import com.zenrivio.priorityservices.startup.SetupHelper;

import java.util.ArrayList;

/**
 * The phone book. Without extras it is the priority-call list: a row's button calls a contact who
 * has the app and invites one who has not. With "ReturnContacts" it is a picker that returns the
 * chosen contact ("Name", "Number", "appinstalled"); "SelectedBuddyNumbers" are already chosen,
 * "CreatorNumberFromSignUp" cannot be chosen, and "FilterContact" hides the members of group
 * "GroupID". "UpdateContacts" reads the phone book again before showing it.
 */
public class ContactsList extends Activity {

	ArrayList<CircleMember> displayedContacts = null;
	ArrayList<CircleMember> unfilteredContacts = null;
	ArrayList<CircleMember> allContacts = null;
	DbAdapter contactStore = null;
	ContactCache helper = null;
	SecureMeApplication app = null;
	ContactPhotoLoader contactHelper = null;
	LayoutInflater inflater = null;
	ContactsAdapter2 contactsAdapter = null;
	ListView contactsListView = null;
	ProgressDialog progressDialog = null;
	Dialog dialog = null;
	View.OnClickListener bannerClickListener = null;
	View.OnClickListener inviteClickListener = null;
	String selectedNumbers = null;
	String creatorNumber = null;
	String inviteName = null;
	long groupId = 0;
	int checkedCount = 0;
	boolean returnContacts = false;
	boolean filterContacts = false;
	boolean fromBanner = false;
	boolean phonePermissionPending = false;
	boolean updateContacts = false;
	boolean contactsShown = false;
	private RefreshContactsReceiver refreshReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			returnContacts = extras.getBoolean("ReturnContacts");
			selectedNumbers = extras.getString("SelectedBuddyNumbers");
			creatorNumber = extras.getString("CreatorNumberFromSignUp");
			filterContacts = extras.getBoolean("FilterContact");
			groupId = extras.getLong("GroupID");
			updateContacts = extras.getBoolean("UpdateContacts");
		}
		inflater = getLayoutInflater();
		contactStore = DbAdapter.getInstance(this);
		helper = ContactCache.getInstance();
		app = (SecureMeApplication) getApplication();
		// An app user's button returns the contact in picker mode; otherwise the button calls or
		// invites.
		bannerClickListener = new ContactItemClickListener(this);
		inviteClickListener = new PriorityCallClickListener(this);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		findViewById(R.id.contacts_refresh).setOnClickListener(new ContactsRefreshListener(this));

		refreshReceiver = new RefreshContactsReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter(getPackageName() + ".RefreshContacts"));

		// From M on, the contacts are shown in onResume once the contacts permission is held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager.getInstance(this).checkPermissions();
		} else {
			showContacts();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !contactsShown
				&& PermissionManager.getInstance(this).hasPermission(Manifest.permission.WRITE_CONTACTS)) {
			showContacts();
		}
	}

	/**
	 * Shows the stored contacts, or reads the phone book first when none are stored yet.
	 */
	void showContacts() {
		contactsShown = true;
		if (updateContacts || contactStore.getAllMembers() == null) {
			startBackgroundLoad();
		} else {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_contacts));
			new ContactsListLoaderTask(this).execute();
		}
	}

	/**
	 * Reads, stores and syncs the phone book off the UI thread, then refreshes the list through
	 * RefreshContactsReceiver.
	 */
	void startBackgroundLoad() {
		dialog = ProgressDialog.show(this, "", getString(R.string.loading_contacts));
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ContactsLoadRunnable(ContactsList.this).run();
				sendBroadcast(new Intent(getPackageName() + ".RefreshContacts").setPackage(getPackageName()));
			}
		}).start();
	}

	/**
	 * Every stored contact, for the end-of-list divider.
	 */
	ArrayList<CircleMember> loadContacts() {
		return contactStore.getAllMembers();
	}

	/**
	 * Offers to invite a contact without the app by SMS or by sharing the invite text. The picker
	 * returns such a contact instead, so there it shows nothing and returns false.
	 */
	boolean showInviteDialog(String number, String message) {
		if (returnContacts) {
			return false;
		}
		String text = SetupHelper.buildMessage(getApplicationContext(), -1);
		InviteDialog inviteDialog = new InviteDialog(this, new SpannableString(message), false,
				getResources().getDrawable(R.drawable.contact_invite), getResources().getDrawable(R.drawable.chat_icon),
				false, false);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		inviteDialog.setFirstIconClickListener(new SmsInviteBannerClickListener(this, number, text, inviteDialog));
		inviteDialog.setSecondIconClickListener(new WhatsAppInviteClickListener(this, text, true, inviteDialog,
				Intent.createChooser(shareIntent, inviteName)));
		inviteDialog.show();
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionManager manager = PermissionManager.getInstance(this);
		manager.handlePermissionsResult(permissions, grantResults);
		// A priority call waiting for the phone permission is placed by the next tap.
		phonePermissionPending = false;
		manager.handlePermissionStatus(manager.getPermissionStatus());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
