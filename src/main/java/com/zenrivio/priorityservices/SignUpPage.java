/*
 * Runs the sign-up screen shown after number verification: the user picks family and friends
 * contacts, then registers with the server. onCreate reads the creator's number, country code,
 * exit codes and name from intent extras, and, once permissions allow, loads contacts and
 * schedules a repeating location alarm. The two add buttons open ContactsList with request codes
 * 101 and 102, and onActivityResult feeds each pick through addSelectedContact into familyMembers
 * or friendsMembers, rebuilding that list's adapter. The sign-up tap runs submitSignUp, then
 * buildSignUpJson and registerUser; the reply's groups are stored by client id, and
 * launchPriorityServices replaces this task with the main screen. The member lists, the invite
 * lists buddyNumbers and buddyNames, and the signingUp flag are shared across these steps.
 */
package com.zenrivio.priorityservices;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.services.LocationUpdateService;
import com.zenrivio.lib.session.SessionManager;
import com.zenrivio.priorityservices.datastructures.FamilyMemberListAdapter;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.poller.GCMPollService;
import com.zenrivio.priorityservices.startup.SetupHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SignUpPage extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = SignUpPage.class.getSimpleName();

	Button signUpButton = null;

	private ListView familyList = null;
	FamilyMemberListAdapter familyAdapter = null;
	/**
	 * The family group is sent with client id 1 and is the only group saveGroup marks as default.
	 * familyMembers backs familyAdapter and is also the list that goes into the request.
	 */
	GroupInfo familyGroup = new GroupInfo();
	ArrayList<CircleMember> familyMembers = new ArrayList<CircleMember>();
	private ImageView addFamilyButton = null;

	private ListView friendsList = null;
	FamilyMemberListAdapter friendsAdapter = null;
	/**
	 * The friends group is sent with client id 2. friendsMembers backs friendsAdapter.
	 */
	GroupInfo friendsGroup = new GroupInfo();
	ArrayList<CircleMember> friendsMembers = new ArrayList<CircleMember>();
	private ImageView addFriendButton = null;

	/**
	 * Filled in submitSignUp, then appended by saveGroup to a copy of each group's member list, so
	 * the creator is stored as a member of all three groups.
	 */
	CircleMember creatorMember = new CircleMember();
	/**
	 * The third group, client id 3, is named by the hidden_group_name string and is sent with
	 * extraMembers as its member list.
	 */
	GroupInfo ownerGroup = new GroupInfo();
	ArrayList<CircleMember> extraMembers = new ArrayList<CircleMember>();

	private SharedPreferences preferences = null;

	DbAdapter dataStore = null;
	ProgressDialog progressDialog = null;
	/**
	 * Comes from the CreatorName extra and is sent as the creator's name in the registration
	 * request.
	 */
	private String creatorName = new String();
	ArrayList<CircleMember> contacts = null;
	ArrayList<GroupInfo> groups = null;

	/**
	 * Parallel lists: buddyNames.get(i) is the name for buddyNumbers.get(i). Only picked contacts
	 * without the app installed are added. launchPriorityServices forwards both lists to the next
	 * screen.
	 */
	ArrayList<String> buddyNumbers = null;
	ArrayList<String> buddyNames = null;

	/**
	 * Set once a request has been sent, so a repeated sign-up tap only shows signing_up_msg. The
	 * response callback resets it when the reply cannot be read.
	 */
	boolean signingUp = false;

	AppPreferences settings = null;

	JSONObject registrationJson = null;

	/**
	 * Static, so it is shared by every instance of this page. onCreate resets it, and onResume
	 * uses it so contact loading and the location alarm start once per creation after permission.
	 */
	private static boolean locationServiceStarted;
	private String countryCode = "";
	String creatorNumber = "";
	private String creatorExitCodes = "";

	/**
	 * Reread from shared preferences on each click and set to true by a successful registration.
	 * It is forwarded to the next screen.
	 */
	private boolean responseFromServer = false;
	/**
	 * Keys of the intent extras read in onCreate.
	 */
	private String userNumberKey = "CurrentUserNumber";
	private String countryCodeKey = "CurrentCountryCode";
	private String creatorExitCodesKey = "CreatorExitCodes";
	/**
	 * Stays zero until launchPriorityServices fills it from the stored default group.
	 */
	long mainGroupId = 0;
	ProgressDialog signUpDialog = null;
	/**
	 * 1 * 10 * 60 * 1000 = 600000 ms, so the location service alarm repeats every ten minutes.
	 */
	private long locationUpdateInterval = (1 * 10 * 60 * 1000);
	/**
	 * Application object. onActivityResult reads multi-contact picks from it.
	 */
	private SecureMeApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(2131296398);

		super.onCreate(savedInstanceState);

		FileLogger.logEvent(getBaseContext(), "LoggerExpo",
				"Launching signup page");
		setContentView(R.layout.signup);
		settings = AppPreferences.getInstance(getApplicationContext());
		// The verification-success toast shows only on the first opening of this page, because the
		// persisted flag is set right after it.
		if (!settings.isVerSuccessToastDisplayed()) {
			ToastHelper.showToastMessage(getApplicationContext(), getResources()
					.getString(R.string.number_verification_success));
			settings.setVerSuccessToastDisplayed(true);
		}
		

		AnalyticsHelper.trackScreen(getBaseContext(), "#Signup");
		
		// This cast throws ClassCastException unless the application object is a
		// SecureMeApplication.
		app = (SecureMeApplication) getApplicationContext();

		// assign the country code and creator number
		Bundle data = getIntent().getExtras();

		// A missing key makes Bundle.getString return null. The null-or-blank checks in onClick
		// cover creatorNumber in that case.
		if (data != null) {
			creatorNumber = data.getString(userNumberKey);
			countryCode = data.getString(countryCodeKey);
			creatorExitCodes = data.getString(creatorExitCodesKey);
			creatorName = data.getString("CreatorName");
		}
		dataStore = DbAdapter.getInstance(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		familyGroup.setGroupName("Family");
		friendsGroup.setGroupName("Friends");
		groups = new ArrayList<GroupInfo>();

		locationServiceStarted = false;

		// From Android M on, runtime permissions come first, so contact loading and the location
		// alarm wait for onResume. Earlier versions start both here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager.getInstance(this).checkPermissions();
		} else {
			new ContactsLoaderTask(this).execute();
			// Requesting location updates.
			scheduleLocationUpdates();
		}

		// Must run after setContentView, because it looks up views in R.layout.signup.
		initViews();
		settings.setPermWelcome(true);
	}

        /**
         * Schedule location updates
         */
        private void scheduleLocationUpdates() {
            Intent locationUpdateServiceIntent = new Intent(this, LocationUpdateService.class);
            // Uses request code 0 and no flags. Calling this again yields a PendingIntent equal to
            // the earlier one, so setRepeating replaces the existing alarm rather than adding a
            // second one.
            PendingIntent pintent = PendingIntent.getService(this, 0, locationUpdateServiceIntent, 0);
            AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // Request location updates
            AppLogger.info(TAG, "locationUpdateService");
            // RTC_WAKEUP with the current time fires the first run at once, then every
            // locationUpdateInterval, waking the device when needed.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), locationUpdateInterval,
                pintent);
        }

        @Override
        protected void onResume() {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Status 2 is the only value that starts contact loading and the location alarm,
                // and that happens once per creation.
                int perdStatus = PermissionManager.getInstance(this).getPermissionStatus();
                PermissionManager.getInstance(this);
                if (perdStatus == 2
                    && !locationServiceStarted) {
                    new ContactsLoaderTask(this).execute();
                    scheduleLocationUpdates();
                    locationServiceStarted = true;
                }
                // Runs on every resume on M and later, whatever the status, so PermissionManager
                // can act on it.
                PermissionManager.getInstance(this).handlePermissionStatus(perdStatus);
            }

        }

	/**
	 * Also schedules the daily confirmation alarm on every creation of this page.
	 */
	private void initViews() {

		// New lists on each creation; addSelectedContact fills them and removeBuddy prunes them.
		buddyNumbers = new ArrayList<String>();
		buddyNames = new ArrayList<String>();

		// scheduling the repeating confirmation service
		ReminderUtils
				.scheduleDailyAlarm(
						SignUpPage.this,
						"com.zenrivio.priorityservices.SendUnconfirmedNotification",  8, 0, 0, AlarmManager.INTERVAL_DAY);

		TextView getAlertsFromFamilyMembers = (TextView) findViewById(R.id.signup_info_tv);
		getAlertsFromFamilyMembers.setTypeface(UtilityManager.getFont(this,
				Typeface.NORMAL));
		TextView memberLists = (TextView) findViewById(R.id.buttonPriorityServices);
		memberLists.setTypeface(UtilityManager.getFont(this, Typeface.NORMAL));

		addFamilyButton = (ImageView) findViewById(R.id.addFamilyMemberImg);

		addFamilyButton.setOnClickListener(this);

		familyList = (ListView) findViewById(R.id.familyMembersList);
		// Starts with no callback. addSelectedContact replaces this adapter with one whose
		// callback can remove rows.
		familyAdapter = new FamilyMemberListAdapter(this, familyMembers, null);
		familyList.setAdapter(familyAdapter);

		addFriendButton = (ImageView) findViewById(R.id.addFriendImg);
		addFriendButton.setOnClickListener(this);

		friendsList = (ListView) findViewById(R.id.friendsList);
		friendsAdapter = new FamilyMemberListAdapter(this, friendsMembers, null);
		friendsList.setAdapter(friendsAdapter);

		signUpButton = (Button) findViewById(R.id.signupBtn);
		signUpButton.setTypeface(UtilityManager.getFont(this, Typeface.NORMAL));
		signUpButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Closes a still-showing progress dialog with the activity. Any exception here is
			// printed and ignored.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Refreshed from default shared preferences on every click.
		responseFromServer = preferences.getBoolean("ResponseFromServer", false);

		if (v == addFamilyButton) {

			// Each list holds at most nine members before the picker opens. A tap with nine
			// already present shows error_max_family_members; the friends branch reuses the same
			// message.
			if (familyMembers.size() >= 9) {
				ToastHelper.showToast(
						getBaseContext(),
						getBaseContext().getResources().getString(
								R.string.error_max_family_members));

			} else {
				// The picker opens only if contacts were loaded and the creator number is
				// non-blank; otherwise the matching toast explains why.
				if (contacts == null || contacts.size() == 0) {
					ToastHelper.showToast(getBaseContext(), getBaseContext()
							.getResources().getString(R.string.invite_invalid));
				} else if (creatorNumber == null
						|| creatorNumber.trim().length() == 0) {
					ToastHelper.showToast(
							getBaseContext(),
							getBaseContext().getResources().getString(
									R.string.invite_error_msg));

				} else {

					final Intent intent = new Intent(SignUpPage.this,
							ContactsList.class);
					intent.putExtra("ReturnContacts", true);
					// Passes the current numbers as the comma-joined string from buildNumberList,
					// along with the member count.
					intent.putExtra("SelectedBuddyNumbers",
							buildNumberList(familyMembers));
					intent.putExtra("MebersInGroup", familyMembers.size());
					intent.putExtra("CreatorNumberFromSignUp", creatorNumber);
					// Request code 101 makes addSelectedContact add to the family list; the
					// friends branch uses 102.
					startActivityForResult(intent, 101);
				}

			}
		} else if (v == addFriendButton) {

			if (friendsMembers.size() >= 9) {
				ToastHelper.showToast(
						getBaseContext(),
						getBaseContext().getResources().getString(
								R.string.error_max_family_members));

			} else {
				if (contacts == null || contacts.size() == 0) {
					ToastHelper.showToast(getBaseContext(), getBaseContext()
							.getResources().getString(R.string.invite_invalid));
				} else if (creatorNumber == null
						|| creatorNumber.trim().length() == 0) {
					ToastHelper.showToast(
							getBaseContext(),
							getBaseContext().getResources().getString(
									R.string.invite_error_msg));

				} else {

					final Intent intent = new Intent(SignUpPage.this,
							ContactsList.class);
					intent.putExtra("ReturnContacts", true);
					intent.putExtra("SelectedBuddyNumbers",
							buildNumberList(friendsMembers));
					intent.putExtra("MebersInGroup", friendsMembers.size());
					intent.putExtra("CreatorNumberFromSignUp", creatorNumber);
					startActivityForResult(intent, 102);
				}

			}

		} else if (v == signUpButton) {

			if (creatorNumber == null || creatorNumber.trim().length() == 0) {
				ToastHelper.showToast(
						getBaseContext(),
						getBaseContext().getResources().getString(
								R.string.invite_error_msg));
				return;
			}
			// Removes every '+' character, so "+123" becomes "123". submitSignUp strips it again,
			// which leaves the value unchanged.
			creatorNumber = creatorNumber.replace("+", "");

			// Only the first tap starts registration; later taps show signing_up_msg until a
			// failed reply resets signingUp.
			if (signingUp == false) {
				// Check if the other app is installed on the same mobile, if installed
				// show dialog to uninstall
				String securedMeApp = getResources().getString(
						R.string.secured_me_app_name);
				// If the package named by the secured_me_app_name string is installed, sign-up is
				// held back and the user is offered its uninstall screen. They must tap sign-up
				// again afterwards.
				boolean securedMeInstalled = isPackageInstalled(securedMeApp);
				if (securedMeInstalled) {
					// Show dialog to uninstall.
					showConfirmDialog();
				} else {
					submitSignUp();
				}

			} else {
				ToastHelper.showToast(getBaseContext(),
						getBaseContext().getResources().getString(
								R.string.signing_up_msg));

			}

			// Runs after every sign-up tap that passed the number check, whether or not
			// registration was started.
			NotificationHelper.cancelAllNotifications(getApplicationContext());
		}

	}

	/**
	 * Fills in the creator and the three groups, records how many members were picked, shows a
	 * blocking progress dialog and starts registration. With no push registration id it returns
	 * early, leaving signingUp false.
	 */
	final void submitSignUp() {
		creatorNumber = creatorNumber.replace("+", "");

		ownerGroup.setGroupName(getBaseContext().getResources().getString(
				R.string.hidden_group_name));
		creatorMember.setPhoneNumber(creatorNumber);
		creatorMember.setName(creatorName);
		
		String regId = AppPreferences.getInstance(this).getGcmRegId();
		// Without a push id the request would carry none, so background setup is restarted and the
		// user has to tap sign-up again later.
		if ((regId == null) || regId.isEmpty()) {
			ToastHelper.showToast(getApplicationContext(), getResources()
					.getString(R.string.gcm_reg_error));
			SetupHelper.startBackgroundTasks(getApplicationContext());
			AppLogger.logWithContext("GCMReg",
					"GCM id null during signup.", getApplicationContext());
			FileLogger.writeLog(this, "safetyapplog_1",
					"Post number verification. Error in signup. Returning. regID = " + regId);
			return;
		}
		creatorMember.setRegistrationId(regId);
		creatorMember.setConfirmed(true);
		
		
		familyGroup.setGroupAdmin(creatorNumber);
		familyGroup.setHidden(false);
		familyGroup.setActive(true);
		familyGroup.setSynced(true);
		

		
		friendsGroup.setGroupAdmin(creatorNumber);
		friendsGroup.setHidden(false);
		friendsGroup.setActive(true);
		friendsGroup.setSynced(true);
		
		ownerGroup.setGroupAdmin(creatorNumber);
		ownerGroup.setHidden(false);
		ownerGroup.setActive(true);
		ownerGroup.setSynced(true);

		
		// Zero members only sets HaveAddedOneMember to false. Exactly one member stores that
		// member's number as the SOS primary contact. Two or more, such as one family plus one
		// friend, set HaveAddedMoreMember and clear the SOS primary number.
		if (familyMembers.size() >= 1 || friendsMembers.size() >= 1) {
			if ((familyMembers.size() + friendsMembers.size()) > 1) {
				//More than 1 member signed up
				AppPreferences.getInstance(getApplicationContext()).setHaveAddedMoreMember(true);
				AppPreferences.getInstance(getApplicationContext()).setHaveAddedOneMember(false);
				AppPreferences.getInstance(getApplicationContext()).setSosPrimaryContactNumber(null);
			} else {
				//single member signed up
				ArrayList<CircleMember> buddies = familyMembers.size() == 1 ? familyMembers : friendsMembers;
				AppPreferences.getInstance(getApplicationContext()).setHaveAddedOneMember(true);
				AppPreferences.getInstance(getApplicationContext()).setSosPrimaryContactNumber(buddies.get(0).getPhoneNumber());
			}
		} else {
			AppPreferences.getInstance(getApplicationContext()).setHaveAddedOneMember(false);
		}

		
		// Show loading dialog
		progressDialog = ProgressDialog.show(SignUpPage.this, new String(),
				getBaseContext().getString(R.string.signup_dialog_msg), true);
		// Not cancelable, so the user waits until the response callback or launchPriorityServices
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		saveAndRegister(true);
		// Set only after the request has been issued; a reply that cannot be read resets it in
		// registerUser.
		signingUp = true;
	}

	/**
	 * Joins phone numbers, each followed by a comma: members 111 and 222 give "111,222,", and an
	 * empty list gives an empty string.
	 */
	private String buildNumberList(ArrayList<CircleMember> members) {
		String numberList = new String();
		Iterator<CircleMember> memberIterator = members.iterator();
		while (memberIterator.hasNext()) {
			CircleMember currentMember = memberIterator.next();
			String number = currentMember.getPhoneNumber();
			numberList = numberList + number + ",";
		}
		return numberList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Ignores cancelled picks and results with no extras. A MultipleContacts pick is read from
		// the application's data items rather than the bundle, and a single pick comes from the
		// Name, Number and appinstalled extras. requestCode is passed through so each contact
		// lands in the right list.
		if (Activity.RESULT_OK == resultCode && data != null) {
			if (data.getExtras() != null) {
				Bundle bundleContactGroup = data.getExtras();
				if (bundleContactGroup != null) {
					if (bundleContactGroup.getBoolean("MultipleContacts")) {
						ArrayList<CircleMember> arrayList = app.getDataItems();
						if (arrayList != null) {
							for (CircleMember data_item : arrayList) {
								addSelectedContact(data_item.getName(),
										data_item.getPhoneNumber(),
										data_item.isAppInstalled(),
										requestCode);
							}
						}
					} else {
						addSelectedContact(
								bundleContactGroup.getString("Name"),
								bundleContactGroup.getString("Number"),
								bundleContactGroup.getBoolean("appinstalled"), requestCode);
					}

				}
			}
		}
	}

	private void addSelectedContact(String memberToAddName,
			String memberToAddNumber, boolean appInstalled, int requestCode) {
		FileLogger.logEvent(getBaseContext(), "SignUpMembers",
				"PerformActionBasedOnSelectedContacts Name: "
						+ memberToAddName + " Number " + memberToAddNumber
						+ " App " + appInstalled + " Code " + requestCode);

		// Only contacts without the app are queued for invites, and their number is stored as
		// received, before the digits are stripped.
		if (!appInstalled) {
			buddyNumbers.add(memberToAddNumber);
			buddyNames.add(memberToAddName);
		}
		// Keeps digits only, so "+12 (34) 56-78" becomes "12345678". removeBuddy strips the queued
		// numbers the same way to match them.
		String phoneNumber = memberToAddNumber.replaceAll("\\D+", "");
		
		CircleMember buddy = new CircleMember();
		buddy.setPhoneNumber(phoneNumber);
		buddy.setName(memberToAddName);

		// Code 101 adds the contact to family and 102 to friends. The member is built first either
		// way.
		if (requestCode == 101) {
			familyList.setVisibility(View.VISIBLE);
			familyMembers.add(buddy);
			AnalyticsHelper.trackEvent(getBaseContext(), "#Signup", "Buddy Added", "from signup");
			
			// The adapter is rebuilt on each add so it carries a callback. That callback removes
			// the row at the position it is given.
			familyAdapter = new FamilyMemberListAdapter(SignUpPage.this,
					familyMembers, new IndexCallback() {

						@Override
						public void onSelected(int position) {
							// remove(position) returns the removed member, which removeBuddy uses
							// to drop its invite entry. resizeLists then shrinks the list height.
							removeBuddy(familyMembers.remove(position));	
							familyAdapter.notifyDataSetChanged();
							
							resizeLists();
						}

					});

			familyList.setAdapter(familyAdapter);
			// resizeLists comes after setAdapter because it measures rows from the new adapter.
			familyAdapter.notifyDataSetChanged();
			resizeLists();

		} else if (requestCode == 102) {
			friendsList.setVisibility(View.VISIBLE);
			friendsMembers.add(buddy);
			AnalyticsHelper.trackEvent(getBaseContext(), "#Signup", "Buddy Added", "from signup");

			friendsAdapter = new FamilyMemberListAdapter(SignUpPage.this,
					friendsMembers, new IndexCallback() {

						@Override
						public void onSelected(int position) {
							// Same removal path as the family list, applied to friendsMembers.
							removeBuddy(friendsMembers.remove(position));
							friendsAdapter.notifyDataSetChanged();
							
							resizeLists();
							
						}

					});

			friendsList.setAdapter(friendsAdapter);
			friendsAdapter.notifyDataSetChanged();
			resizeLists();
		}

	}


	/**
	 * Finds the first queued number whose digits equal the member's stored number and removes the
	 * name at the same index too, keeping the two lists aligned. A member who had the app
	 * installed was never queued, so nothing is removed for them.
	 */
	private void removeBuddy(CircleMember member) {
		for (int i = 0; i < buddyNumbers.size(); i++) {
			if (buddyNumbers.get(i).replaceAll("\\D+", "").equals(member.getPhoneNumber())) {
				buddyNumbers.remove(i);
				buddyNames.remove(i);
				return;
			}
		}
	}

    /**
     * Always rebuilds the request JSON. The network call only happens when saveToLocalDbStore is
     * true, which is what submitSignUp passes.
     */
    private void saveAndRegister(boolean saveToLocalDbStore) {
		buildSignUpJson();
		if (saveToLocalDbStore) {

			FileLogger.logEvent(getBaseContext(), "SignUP",
					"SendSignUpInfoToServer");
			registerUser(this, registrationJson, "Register");
		}

	}


	public void buildSignUpJson() {
		try {
			// Client ids 1, 2 and 3 tag the family, friends and owner groups, and saveGroup
			// matches the server reply on those ids. Only the family group gets true as the second
			// argument.
			JSONObject familyJson = MessageBuilder.buildGroupInfo(1L, true,
					familyGroup, familyMembers, false, false);
			JSONObject friendsJson = MessageBuilder.buildGroupInfo(2L, false,
					friendsGroup, friendsMembers, false, false);
			JSONObject ownerJson = MessageBuilder.buildGroupInfo(3L, false,
					ownerGroup, extraMembers, false, false);
			

			JSONArray signUpArray = new JSONArray();
			signUpArray.put(familyJson);
			signUpArray.put(friendsJson);
			signUpArray.put(ownerJson);
			
			String gcmId = AppPreferences.getInstance(getApplicationContext())
					.getGcmRegId();
			String token = AppPreferences.getInstance(getApplicationContext())
					.getVerToken();
			registrationJson = MessageBuilder.buildRegistrationRequest(
					creatorNumber, creatorName, token, gcmId, signUpArray, "1");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Saves the creator number and the full request to default shared preferences. commit
		// writes synchronously.
		preferences.edit().putString("CreatorNumber", creatorNumber).commit();
		preferences.edit()
				.putString("UserJson", registrationJson.toString()).commit();

	}

    private void registerUser(Context context, JSONObject json, String operation) {
        AnalyticsHelper.trackEvent(
            this.getBaseContext(),
            "#Signup",
            "Signup STARTS",
            "");

        
        GatewayClient gatewayClient = new GatewayClient(context);
        // The callback closes the dialog; a reply with the server's groups stores them, marks the
        // user logged in and the registration answered, starts polling for pushes and moves on to the main screen.
        gatewayClient.postJsonAsync(context, json, operation, new ResponseCallback() {
            @Override
            public void callback(JSONObject result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // The reply must contain Result.Groups; a missing key throws JSONException,
                    // which lands in the failure branch below.
                    JSONArray serverGroups = result.getJSONObject("Result").getJSONArray("Groups");
                    // Groups are saved in order 1, 2, 3. A client id missing from the reply makes
                    // findGroupById return null, and the exception goes to the failure branch.
                    saveGroup(serverGroups, 1, familyGroup, familyMembers);
                    saveGroup(serverGroups, 2, friendsGroup, friendsMembers);
                    saveGroup(serverGroups, 3, ownerGroup, extraMembers);
                } catch (Exception e) {
                    // no reply, or an error reply: the user may sign up again
                    signingUp = false;
                    ToastHelper.showToast(getBaseContext(), getString(R.string.network_error));
                    return;
                }
                FileLogger.logEvent(getBaseContext(), "SignUP",
                    "SendSignUpInfoToServer json obj : " + "Sign Up Succeeded");
                // The login flag and ResponseFromServer are set before launchPriorityServices,
                // which forwards responseFromServer to the next screen.
                settings.setLoggedIn(true);
                responseFromServer = true;
                preferences.edit().putBoolean("ResponseFromServer", true).commit();
                startService(new Intent(SignUpPage.this, GCMPollService.class));
                launchPriorityServices();
            }

        });
    }

	/**
	 * Asks the gateway about a number. When the callback's first argument is non-null, it closes
	 * the dialog, sets the creator with the name "Creator" and opens the main screen. A null first
	 * argument does nothing.
	 */
	private void lookupUser(String number) {
		Callback lookUp = new Callback() {
			@Override
			public void run(Object... args) {
				if (args[0] != null) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					SignUpPage.this.creatorMember.setPhoneNumber(creatorNumber);
					SignUpPage.this.creatorMember.setName("Creator");

					AnalyticsHelper.trackEvent(getBaseContext(), "#Signup",
							"Open Signup With Matching Buddy", "");

					launchPriorityServices();
				}
			}
		};

		GatewayClient gatewayClient = new GatewayClient(this);
		gatewayClient.lookupNumber(number, lookUp);
	}

	/**
	 * Scans linearly for the entry whose GroupClientID equals targetId and returns null when none
	 * matches, as with targetId 3 in a two-entry array.
	 */
	final JSONObject findGroupById(JSONArray groups, int targetId) throws JSONException {

		for (int i = 0; i < groups.length(); ++i) {
			JSONObject json = groups.getJSONObject(i);
			if (targetId == json.getInt("GroupClientID")) {
				return json;
			}
		}

		return null;
	}

	/**
	 * Stores one of the three groups under the id the server gave its client id, with the creator
	 * and the picked members.
	 */
	private void saveGroup(JSONArray serverGroups, int clientId, GroupInfo group,
			ArrayList<CircleMember> members) throws JSONException {
		group.setGroupGuid(findGroupById(serverGroups, clientId).getLong("GroupID"));
		// Only client id 1, the family group, becomes the default group, which
		// launchPriorityServices later reads.
		group.setDefault(clientId == 1);
		group.setConfirmed(true);
		dataStore.addShadowGroup2(group);
		// A copy is used so that adding the creator leaves the on-screen member list unchanged.
		ArrayList<CircleMember> groupMembers = new ArrayList<CircleMember>(members);
		groupMembers.add(creatorMember);
		dataStore.addGroupMembers(group.getGroupGuid(), groupMembers);
	}

	public void launchPriorityServices() {
		
		// Reads the stored default group; after a successful registration that is the family group
		// saved by saveGroup.
		long groupGUID  = dataStore.getDefaultGroup().getGroupGuid();
		
		// mainGroupId is filled only while it is not yet positive.
		if(mainGroupId <= 0) {
			mainGroupId = groupGUID;
			FileLogger.writeLog(this, "safetyapplog_1", " Post num verification. mainGroupGUID = " + mainGroupId + " groupGUID = " + groupGUID);
			
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("GroupID", mainGroupId);
		bundle.putBoolean("ResponseFromServer", responseFromServer);
		bundle.putBoolean("LaunchedFromSignUpPage", true);
		bundle.putBoolean("LaunchedFromSignUpPageOnlyOnce", true);
		// The invite lists are forwarded only when at least one picked contact lacked the app.
		if ((buddyNumbers != null) && (buddyNumbers.size() > 0)) {
			bundle.putStringArrayList("buddies", buddyNumbers);
			bundle.putStringArrayList("buddyNames", buddyNames);
		}
		SessionManager.getInstance().clear();

		AppLogger.debug("", "XXXDialog close and launch activity");

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Intent priorityServices = new Intent(SignUpPage.this,
				PriorityServicesActivity.class);
		priorityServices.putExtras(bundle);
		// NEW_TASK with CLEAR_TASK removes this page and everything below it, so Back does not
		// return to sign-up; finish() then closes this instance.
		priorityServices.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(priorityServices);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
	}

	final void resizeLists()

	{

		// Sets each ListView's height to the sum of its measured row heights plus the dividers
		// between rows, so every row shows without inner scrolling. For example, three 60 px rows
		// with a 2 px divider give 180 + 2 * 2 = 184.
		if (familyAdapter != null) {
			int totalHeight = 0;

			for (int i = 0; i < familyAdapter.getCount(); i++) {
				View listItem = familyAdapter.getView(i, null, familyList);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = familyList.getLayoutParams();
			params.height = totalHeight
					+ (familyList.getDividerHeight() * (familyAdapter
							.getCount() - 1));
			familyList.setLayoutParams(params);
		}

		if (friendsAdapter != null) {
			int totalHeight = 0;

			for (int i = 0; i < friendsAdapter.getCount(); i++) {
				View listItem = friendsAdapter.getView(i, null, friendsList);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = friendsList.getLayoutParams();
			params.height = totalHeight
					+ (friendsList.getDividerHeight() * (friendsAdapter
							.getCount() - 1));
			friendsList.setLayoutParams(params);
		}

	}

	/**
	 * Treats NameNotFoundException from getPackageInfo as the sign that the package is absent.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	private void showConfirmDialog() {
		
		// The secondary listener opens the system uninstall screen for the package, and the
		// tertiary one only closes the dialog.
		final ActionDialog contextMenuDialog = new ActionDialog(SignUpPage.this,
				getResources().getString(R.string.secured_me_installed_title),
				getResources().getString(R.string.secured_me_installed_text),
				getResources().getString(R.string.remove_app),
				getResources().getString(R.string.cancel));
		
		// Touching outside does not dismiss it, so one of the two buttons has to be used.
		contextMenuDialog.setCanceledOnTouchOutside(false);
		contextMenuDialog.show();
		
		
		View.OnClickListener confirmListener = new View.OnClickListener() {
			/**
			 * Opens the uninstall screen of the other app in case of positive button
			 **/
			@Override
			public void onClick(View view) {
				String packageURI = "package:"
						+ getResources().getString(
								R.string.secured_me_app_name);
				Uri uninstallUri = Uri.parse(packageURI);
				Intent uninstallIntent = new Intent(
						Intent.ACTION_UNINSTALL_PACKAGE, uninstallUri);
				// NEW_TASK starts the uninstall screen in its own task.
				uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(uninstallIntent);
				contextMenuDialog.cancel();
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {
			/**
			 * Cancels the dialog in case of negative button
			 **/
			@Override
			public void onClick(View view) {
				contextMenuDialog.cancel();
				
			}
		};

		contextMenuDialog.setSecondaryClickListener(confirmListener);
		contextMenuDialog.setTertiaryClickListener(cancelListener);
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        int len = grantResults.length;

        // Only request code 101 is handled; results for any other code are ignored.
        if (requestCode == 101) {
            boolean permissions_granted = false;

            // permissions_granted ends true only if every result is granted. [GRANTED, DENIED]
            // stops at index 1 with false, [GRANTED, GRANTED] ends true, and an empty array leaves
            // it false.
            for (int iter = 0; iter < len; ++iter) {
                if (grantResults[iter] != PackageManager.PERMISSION_GRANTED) {
                    // A permission was denied, the permission status is handled below.
                    permissions_granted = false;
                    break;
                }
                permissions_granted = true;
            }
            /**
             * Callback to handle the user's permission Dialog's response for
             * Location Group Permission Request
             */
            PermissionManager.getInstance(this).handlePermissionsResult(permissions,
                grantResults);
            
            // When every permission is granted, PermissionManager's dialog is dismissed; otherwise
            // PermissionManager acts on its current status.
            if (permissions_granted) {
                PermissionManager.getInstance(this).getDialog().dismiss();
            } else {
                PermissionManager.getInstance(this).handlePermissionStatus(
                    PermissionManager.getInstance(this).getPermissionStatus());
            }
        }
    }
	
}
