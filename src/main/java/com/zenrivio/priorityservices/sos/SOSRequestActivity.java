/*
 * Lets the user pick a single SOS primary contact and saves it. Contacts load from DbAdapter into
 * two lists, both without the user's own number: tagless group members become primary candidates
 * in a horizontal list that stays hidden, and all members fill the main list. Taps on either list
 * toggle a member's selected flag through one shared counter that caps the choice at one, and a
 * search view swaps in filtered adapters. The done button writes the chosen number to
 * AppPreferences, then moves on to SOSMessage or the settings screen. On Android M and later the
 * contacts load in onResume once the permission is granted.
 */
package com.zenrivio.priorityservices.sos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.shadowme.ContactsListForShadowMe;
import com.zenrivio.priorityservices.shadowme.HorizontalListView;
import com.zenrivio.priorityservices.shadowme.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Activity controller class of SOS Request. This class
 * performs controlling of Activity for getting Primary Contact and 
 * and  other contacts from DB.
 */
public class SOSRequestActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener {

	TextView headerText = null;
	TextView messageView = null;
	TextView listHintView = null;
	Button doneButton = null;
	TextView titleView = null;
	HorizontalListView primaryListView = null;
	ListView contactsListView = null;
	PrimaryContactAdapter primaryAdapter = null;
	ContactAdapter contactsAdapter = null;
	ArrayList<CircleMember> chosenContacts = new ArrayList<CircleMember>();
	ArrayList<CircleMember> primaryCandidates = new ArrayList<CircleMember>();
	ArrayList<CircleMember> contactList = new ArrayList<CircleMember>();
	/**
	 * Null until a search or a picker result sets it; onItemClick indexes into it whenever it is
	 * non-empty, so it must match what the contact list view shows.
	 */
	ArrayList<CircleMember> filteredContacts = null;
	ArrayList<CircleMember> filteredPrimaries = null;
	DbAdapter dataStore = null;
	ArrayList<GroupInfo> allContacts = new ArrayList<GroupInfo>();
	AppPreferences appSettings = null;
	/**
	 * Number of members currently marked selected across both lists; taps refuse a new selection
	 * while it is above zero, so it stays at 0 or 1 except after picker results add more.
	 */
	int selectedCount = 0;
	/**
	 * True when the intent asked to return to the settings screen after the done button instead of
	 * going on to SOSMessage.
	 */
	boolean fromSettings = false;
	SearchView searchView = null;
	String myNumber = null;
	String sosTag = "SOS";
	String arrivedFrom = null;

	/**
	 * Set after the first contact load in onResume so later resumes do not load again;
	 * loadContacts appends to allContacts on every call.
	 */
	private boolean permissionRequested;

	private ProgressDialog progressDialog = null;

	/**
	 * Overridden method of Activity class.
	 * This method initializes activity with all its dependent views, binds action listeners and
	 * loads the contacts (on Android M and later it requests the permissions first).
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to apply to this
		// window.
		setTheme(R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_chooser);

		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.sos_actionbar_common_title) + "</font>"));
		Bundle b = this.getIntent().getExtras();
		fromSettings = false;
		// Only an explicit true under "LaunchSettingsActivity" sends the done button to settings;
		// a missing key or false keeps the SOSMessage route.
		if (b != null && b.containsKey("LaunchSettingsActivity") && b.getBoolean("LaunchSettingsActivity") == true) {
			fromSettings = true;
		}
		if (b != null && b.containsKey("ArrivedFrom")) {
			// Used only to pick the analytics event label when the done button saves a contact.
			arrivedFrom = b.getString("ArrivedFrom");
		}

		initViews();

		// On M and later the lists stay empty here; onResume loads them once the permission check
		// has granted contacts access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance(this).checkPermissions();
        } else {
			loadContacts();
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
	}

	/**
	 * This method instantiates all views to local variables. 
	 */
	private void initViews() {
		primaryListView = (HorizontalListView) findViewById(R.id.primary_contact_list);
		listHintView = (TextView) findViewById(R.id.choose_contact_hint);
		contactsListView = (ListView) findViewById(R.id.contact_list);
		messageView = (TextView) findViewById(R.id.confirm_msg);

		doneButton = (Button) findViewById(R.id.confirm_done);
		doneButton.setOnClickListener(this);
		// The data store is fetched here because loadContacts and onActivityResult both rely on
		// it.
		dataStore = DbAdapter.getInstance(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        boolean granted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                granted = true;
            }
            // Loads only the first time the permission is seen as granted; without the guard each
            // resume would append the groups to allContacts again.
            if (granted && !permissionRequested) {
                loadContacts();
                permissionRequested = true;
            }
            // The permission manager's requested flag for this permission is cleared on every
            // resume, whether or not it was granted.
            PermissionManager.getInstance(this).setPermissionRequested(Manifest.permission.WRITE_CONTACTS, false);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This method reads all contacts from DB and creates two separate lists 
	 * for showing Primary Contacts and Others.
	 */
	private void loadContacts() {
		// Click listeners are attached here rather than in initViews, so list taps do nothing
		// until the contacts have loaded.
		primaryListView.setOnItemClickListener(this);
		contactsListView.setOnItemClickListener(this);
		myNumber = dataStore.getMyPhoneNumber();
		ArrayList<GroupInfo> myGroups = dataStore.getMyGroups(false);
		ArrayList<GroupInfo> defGroups = dataStore.getDefaultGroups();
		allContacts.addAll(defGroups);
		allContacts.addAll(myGroups);

		/*
		 * Get contacts from all the defined groups to be used as primary
		 * contacts
		 */
		for (GroupInfo grpInfo : allContacts) {
			ArrayList<CircleMember> contacts = grpInfo.getMembers();
			if(contacts != null){
			for (CircleMember eachMember : contacts) {
				// A member becomes a candidate only with no tag, when not already added by list
				// equality, and with a number other than the user's own, compared ignoring case.
				if (eachMember.getTag() == null && !primaryCandidates.contains(eachMember) && !eachMember.getNumber().equalsIgnoreCase(myNumber)) {
					primaryCandidates.add(eachMember);
				}
			}
			}
		}

		// The horizontal list and its hint are hidden, yet the candidate adapter is still built,
		// and onItemClick and onClick still read primaryCandidates.
		primaryListView.setVisibility(View.GONE);
		listHintView.setVisibility(View.GONE);
		primaryAdapter = new PrimaryContactAdapter(this, primaryCandidates, 2);
		primaryListView.setAdapter(primaryAdapter);

		/*
		 * Get all the contacts to be shown in contact list
		 */
		contactList = dataStore.getAllMembers();
		// Sorting uses CircleMember's natural ordering, so the main list shows in that order.
		Collections.sort(contactList);

		// A member holding only the user's number is the key for contains and remove, so the match
		// depends on how CircleMember decides equality.
		CircleMember tempMember = new CircleMember();
		tempMember.setNumber(myNumber);
		/* Remove current user's number from the contact list */
		if (contactList.contains(tempMember))
			contactList.remove(tempMember);

		// ArrayList.remove deletes one match per call, so this repeated check removes a second
		// copy of the user's number; a third copy would remain.
		if (contactList.contains(tempMember))
			contactList.remove(tempMember);
		FileLogger.logEvent(getApplicationContext(), "SOSRequest", "Contact in CL: "+contactList.toString());
		FileLogger.logEvent(getApplicationContext(), "SOSRequest", "MyGroup in CL: "+tempMember.toString());
		contactsAdapter = new ContactAdapter(this, contactList);
		contactsListView.setAdapter(contactsAdapter);
	}

	/**
	 * Overridden method of Overridden method of OnItemClickListener. This will check the current click 
	 * event is from "Other" list item click or from "Primary candidate" horizontal list.
	 * 
	 * Each event will have pre validations of click condition.
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CircleMember cms = null;
		// The position maps into filteredContacts when a search or picker result has set it
		// non-empty, and into the full contactList otherwise.
		if (parent == contactsListView) {
			if (filteredContacts != null && !filteredContacts.isEmpty()) {
				cms = filteredContacts.get(position);
			} else {
				cms = contactList.get(position);
			}

			// Tapping the user's own number shows a message and changes no selection.
			if (cms.getNumber().equalsIgnoreCase(DbAdapter.getInstance(getBaseContext()).getMyPhoneNumber())) {
                String alreadyExist = this.getString(R.string.SOS_add_primary_msg);
                ToastHelper.showToast(getBaseContext(), alreadyExist);
            } else if (cms.getName().equalsIgnoreCase(this.getString(R.string.SOS_emergency_contact))) {
				Intent i = new Intent(this, ContactsListForShadowMe.class);
				startActivityForResult(i, 99);
			} else {
				if (!cms.isSelected()) {
					// The counter is shared with the primary list, so with a count of 1 any tap on
					// an unselected member in either list only shows the toast.
					if (selectedCount > 0) {
                        String alreadyExist = this.getString(R.string.SOS_choose_only_pr_contact);
                        ToastHelper.showToast(getBaseContext(), alreadyExist);
					} else {
						cms.setSelected(true);
						View iv = view.findViewById(R.id.contact_selector);
						iv.setVisibility(View.VISIBLE);
						selectedCount++;
					}
				} else {
					// Deselecting shows no toast and frees the single slot for another tap.
					cms.setSelected(false);
					View iv = view.findViewById(R.id.contact_selector);
					iv.setVisibility(View.GONE);
					selectedCount--;
				}
			}
		} else if (parent == primaryListView) {
			cms = primaryCandidates.get(position);
			if (!cms.isSelected()) {
				if (selectedCount > 0) {
					ToastHelper.showToast(getBaseContext(), "You can not choose more than one primary contact!");
				} else {
					// In the primary list the selection shows as a tick overlay; deselecting only
					// hides it.
					ImageView iv = ((ImageView) view.findViewById(R.id.overlay));
					iv.setImageResource(R.drawable.location_2_5_circle_tick_selected);
					iv.setVisibility(View.VISIBLE);
					cms.setSelected(true);
					selectedCount++;
				}
			} else {
				ImageView iv = ((ImageView) view.findViewById(R.id.overlay));
				iv.setImageResource(R.drawable.location_2_5_circle_tick_selected);
				iv.setVisibility(View.GONE);
				cms.setSelected(false);
				selectedCount--;
			}
		}
		// The action bar title is set to the emergency contact label after every tap, replacing
		// the title set in onCreate.
		Spanned title = Html.fromHtml(new StringBuilder().append("<font color='#ffffff'>").append("Emergency contact").append("</font>").toString());

		getSupportActionBar().setTitle(title);
	}

	/**
	 * Overridden method of Activity class.
	 * This is a callback method of the sub-activities invoked by this activity. 
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CircleMember cms = null;
		// Only an OK result from the picker started with code 99 is handled; other codes and
		// cancelled results get only the superclass call.
		if ((requestCode == 99) && (resultCode == RESULT_OK)) {
			Bundle b = data.getExtras();
			if (b != null) {
				String mulNums = b.getString("MultipleContactsString");
				// The picker returns numbers joined by commas; "111,222" gives two members, each
				// added as selected at the top of contactList and each raising selectedCount, so
				// the count can go above one.
				String[] mNums = mulNums.split(",");
				if (mNums.length > 0) {
					for (String num : mNums) {
						cms = new CircleMember();
						cms.setNumber(num);
						// Each name is looked up in the local data store by its number.
						cms.setName(dataStore.getMemberName(num));
						cms.setSelected(true);
						contactList.add(0, cms);
						selectedCount++;
					}
				}
				cms = new CircleMember();
				cms.setNumber(myNumber);
				if (contactList.contains(cms))
					;
				// Pointing filteredContacts at contactList keeps onItemClick's positions in line
				// with the adapter shown after the insertions.
				filteredContacts = contactList;
				contactsAdapter.setContacts(contactList);
				contactsListView.setAdapter(contactsAdapter);
			}
		}
	}

	/**
	 * This method binds the click event of contact confirmation button.
	 * Also does validation of selected resources as Primary contact.
	 * 
	 * Launches SOSMessage class Activity (or the settings screen) on this click event.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		String result = "";
		Bundle b = new Bundle();
		if (v == doneButton) {
			// With nothing selected the button only shows a toast and stays on this screen.
			if (selectedCount > 0) {
				// Primary candidates are scanned first: the first selected one with a number is
				// saved and the loop stops, and contactList is scanned only if the counter is
				// still above zero. With one selection the counter drops to 0 after the first hit,
				// so only that number is stored.
				for (CircleMember cms : primaryCandidates) {
					if (cms.getNumber() != null) {
						if (cms.isSelected()) {
							result += cms.getNumber() + ",";
							AppPreferences.getInstance(getApplicationContext()).setSosPrimaryContactNumber(cms.getNumber());
							chosenContacts.add(cms);
							selectedCount--;
							break;
						}
					}
				}
				if (selectedCount > 0) {
					for (CircleMember cms : contactList) {
						if (cms.getNumber() != null) {
							if (cms.isSelected()) {
								result += cms.getNumber() + ",";
								AppPreferences.getInstance(getApplicationContext()).setSosPrimaryContactNumber(cms.getNumber());
								chosenContacts.add(cms);
								selectedCount--;
								break;
							}
						}
					}
				}
				// Marks SOS contact setup as done; the number saved above is what SOSController
				// reads for calls and ShadowMe.
				AppPreferences.getInstance(getApplicationContext()).setSosContactConfigured(true);
				// Each known arrivedFrom value maps to one analytics label; unknown or missing
				// values send no event.
				if (arrivedFrom != null) {
					if (arrivedFrom.equals("zeroSelect")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Zero Contact Primary Contact Selected", "");
					} else if (arrivedFrom.equals("zeroEdit")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Zero Contact Primary Contact Edited", "");
					} else if (arrivedFrom.equals("singleEdit")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Single Contact Primary Contact Edited", "");
					} else if (arrivedFrom.equals("multipleOthers")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Multiple Contact Primary Contact Selected From Others",
								"");
					} else if (arrivedFrom.equals("multipleEdit")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Multiple Contact Banner Edited", "");
					} else if (arrivedFrom.equals("AddSettingsActivity")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Settings Primary Contact Added", "");
					} else if (arrivedFrom.equals("EditSettingsActivity")) {
						AnalyticsHelper.trackEvent(getApplicationContext(), "#Primary Contact v1", "Settings Primary Contact Edited", "");
					}
				}
				
				// Both routes start the next screen in a new task and finish this one, so back
				// navigation does not return here.
				if (!fromSettings) {
					Intent i = new Intent(getApplicationContext(), SOSMessage.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}
			} else {
				ToastHelper.showToast(getBaseContext(), "Choose an emergency contact.");
			}
		}
	}

	/**
	 * Overridden method that creates the menu with the contact search view.
	 * 
	 * @see android.support.v7.app.AppCompatActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu date) {

		getMenuInflater().inflate(R.menu.sos_activity_actions, date);

		// The search item is configured only if the inflated menu contains it, and it is looked up
		// again by its id.
		for (int i = 0; i < date.size(); ++i) {
			if (date.getItem(i).getItemId() == R.id.action_search) {
				MenuItem search = date.findItem(R.id.action_search);
				searchView = (SearchView) search.getActionView();
				searchView.setOnQueryTextListener(this);
				searchView.setSubmitButtonEnabled(true);
				// The query text view is restyled with white hint text and a small left padding.
				TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
				textView.setHintTextColor(Color.WHITE);
				textView.setPadding(5, 0, 0, 0);
				searchView.setQueryHint(getString(R.string.search_contact_string));
			}
		}
		return super.onCreateOptionsMenu(date);
	}

	/* overridden method to implement searchview. */
	@Override
	public boolean onQueryTextSubmit(String query) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard is the only submit action; returning true stops SearchView's default
		// submit handling.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		return true;
	}

	/* overridden method to implement searchview. */
	@Override
	public boolean onQueryTextChange(String newText) {
		// An analytics event is sent on every query change, including when the query is cleared.
		AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Search contact", "from contacts list");
		// Lowercasing the query lets the filters match it against lowercased names without regard
		// to case.
		newText = newText.toLowerCase(Locale.ENGLISH);
		if (!TextUtils.isEmpty(newText)) {
			filterContacts(newText, contactList);
			filterPrimaryCandidates(newText, primaryCandidates);
		} else {
			// An empty query restores both full lists with fresh adapters, and the primary list
			// stays hidden.
			filteredContacts = contactList;
			contactsListView.setVisibility(View.VISIBLE);
			contactsAdapter = new ContactAdapter(this, filteredContacts);
			contactsListView.setAdapter(contactsAdapter);
			filteredPrimaries = primaryCandidates;
			primaryListView.setVisibility(View.GONE);
			primaryAdapter = new PrimaryContactAdapter(this, filteredPrimaries, 2);
			primaryListView.setAdapter(primaryAdapter);
		}
		// Returning false lets SearchView carry on with its default handling of the change.
		return false;
	}

	private void filterPrimaryCandidates(String searchText, ArrayList<CircleMember> members) {
		ArrayList<CircleMember> mResult = new ArrayList<CircleMember>();

		// A member matches when its lowercased name or its raw number contains the query, so "55"
		// matches the number "0155"; members without a name never match.
		if (searchText != null && searchText.trim().length() > 0) {
			for (CircleMember cm : members) {
				if (cm.getName() != null) {
					String name = cm.getName().toLowerCase(Locale.getDefault());
					String number = cm.getNumber();
					if (name.contains(searchText) || number.contains(searchText)) {
						mResult.add(cm);
					}
				}
			}
		}

		// When nothing matches, the previous adapter and filteredPrimaries stay as they were, so
		// the last non-empty results remain on screen.
		if (mResult.size() != 0) {
			primaryListView.setVisibility(View.GONE);
			filteredPrimaries = mResult;
			primaryAdapter = new PrimaryContactAdapter(this, filteredPrimaries, 2);
			primaryListView.setAdapter(primaryAdapter);
		}
	}

	public void filterContacts(String searchText, ArrayList<CircleMember> members) {
		ArrayList<CircleMember> mResult = new ArrayList<CircleMember>();
		if (searchText != null && searchText.trim().length() > 0) {
			for (CircleMember cm : members) {
				if (cm.getName() != null) {
					String name = cm.getName().toLowerCase(Locale.getDefault());
					String number = cm.getNumber();
					if (name.contains(searchText) || number.contains(searchText)) {
						mResult.add(cm);
					}
				}
			}
		}
		// As with the candidates, an empty result leaves the previous list shown, and
		// filteredContacts, which onItemClick indexes, stays unchanged too.
		if (mResult.size() != 0) {

			contactsListView.setVisibility(View.VISIBLE);
			filteredContacts = mResult;
			contactsAdapter = new ContactAdapter(this, filteredContacts);
			contactsListView.setAdapter(contactsAdapter);
		}
	}

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        int PermissionCount = grantResults.length;
        PermissionManager perMan = PermissionManager.getInstance(this);

        // For request code 103 the permission manager's dialog is dismissed before the results are
        // handed over.
        if (requestCode == 103) {
            PermissionManager per = PermissionManager.getInstance(this);
            per.getDialog().dismiss();
        }

        // All results, whatever the request code, go to the permission manager; contact loading
        // itself happens in onResume.
        perMan.handlePermissionsResult(permissions, grantResults);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate just closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
