/*
 * Builds the settings screen. It binds the layout's views and gives the profile, shared-contact
 * and help labels one typeface. Each switch and checkbox starts from its flag in AppPreferences,
 * and onCheckedChanged writes every later toggle back. The location switch is handed to
 * SettingsSwitchListener. The primary-contact section is filled by updateSharedWithView, which is
 * reached through refreshPermissionState from onCreate, onResume and the permission result; from
 * API 23 this happens only once WRITE_CONTACTS is held. shareLocationData collects groups from
 * getShareTargets into one JSON request and posts it through a new GatewayClient.
 */
package com.zenrivio.priorityservices.shadowme;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.permissions.PermissionManager;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Show settings, Primary contact
 * 
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * All the text views
	 */
	TextView headerText = null, emptyText = null, labelText = null,
			nameLabel = null, phoneLabel = null, statusText = null,
			statusDetailText = null, emailText = null, locationText = null,
			regionText = null, infoText = null, helpText = null,
			helpDetailText = null, helpLinkText = null, sharedNameText = null,
			sharedPhoneText = null, sharedStatusText = null,
			sharedInfoText = null, sharedSummaryText = null,
			sharedContactText = null, learnMoreText = null;
	ImageView backImage = null,addImage = null,
			contactImage = null;
	RelativeLayout sharedLayout = null, unsharedLayout = null;
	/**
	 * Switch for location sharing
	 */
	Switch locationSwitch = null;

	/**
	 * These switches are bound in onCreate and each mirrors one AppPreferences flag, which
	 * onCheckedChanged keeps in sync.
	 */
	private Switch notifySwitch = null;
	private Switch checkinSwitch = null;
	private Switch vibrateSwitch = null;
	private Switch emergencySwitch = null;
	private Switch shareSwitch = null;
	private Switch trackSwitch = null;

	private CheckBox contactCheckBox = null;
	/**
	 * Database of the app
	 */
	private DbAdapter dataStore = null;
	/**
	 * Reset when the screen is created or paused
	 */
	private int pendingFlag = 0;
	/**
	 * Retry limit
	 */
	private final int retryLimit = 5;
	/**
	 * App preferences access
	 */
	AppPreferences settings = null;
	/**
	 * Name of the primary contact
	 */
	private String sharedName = null;
	/**
	 * Number of primary contact
	 */
	private String sharedNumber = null;
	/**
	 * View of shared contact
	 */
	private View sharedLayoutView = null;

	/**
	 * Value of the ArrivedFrom extra of the incoming intent
	 */
	String arrivedFrom = "";
	/**
	 * All click actions
	 */
	View.OnClickListener clickListener = new PrimaryContactClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		setTheme(R.style.NoActionBar);
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Without the extra, arrivedFrom keeps its empty default.
		if (bundle != null && bundle.containsKey("ArrivedFrom")) {
			arrivedFrom = bundle.getString("ArrivedFrom");
		}
		// Runtime permissions exist only from API 23, so older releases skip the check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager.getInstance(this).checkPermissions();
		}
		
		
		AnalyticsHelper.
		trackScreen(this.getBaseContext(), "#Settings");
		this.setContentView(R.layout.activity_settings);
		
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		String toolbarTitle = getResources().getString(R.string.settings);
		// The title is wrapped in a font tag so it renders white on the action bar.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + toolbarTitle + "</font>"));

		headerText = (TextView) this
				.findViewById(R.id.header_settings);
		labelText = (TextView) this
				.findViewById(R.id.user_profile);
		nameLabel = (TextView) this
				.findViewById(R.id.user_name);
		phoneLabel = (TextView) this
				.findViewById(R.id.user_phone_number);
		statusText = (TextView) this
				.findViewById(R.id.user_status);
		statusDetailText = (TextView) this
				.findViewById(R.id.user_status_detail);
		emailText = (TextView) this
				.findViewById(R.id.user_email);
		locationText = (TextView) this
				.findViewById(R.id.text_location);
		sharedNameText = (TextView) this
				.findViewById(R.id.shared_contact);
		sharedPhoneText = (TextView) this
				.findViewById(R.id.shared_phone);
		sharedStatusText = (TextView) this
				.findViewById(R.id.text_update_status);
		emptyText = (TextView) this
				.findViewById(R.id.text_empty_view);
		// These views are all forced visible here; updateSharedWithView then hides either
		// sharedLayout or unsharedLayout, depending on whether a primary contact number is stored.
		emptyText.setVisibility(View.VISIBLE);
		sharedInfoText = (TextView) this
				.findViewById(R.id.shared_info_text);
		sharedInfoText.setVisibility(View.VISIBLE);
		sharedSummaryText = (TextView) this
				.findViewById(R.id.shared_summary_text);
		sharedSummaryText.setVisibility(View.VISIBLE);
		sharedLayout = (RelativeLayout) this
				.findViewById(R.id.primary_contact_layout);
		sharedLayout.setVisibility(View.VISIBLE);
		unsharedLayout = (RelativeLayout) this
				.findViewById(R.id.unshare_main_layout);
		unsharedLayout.setVisibility(View.VISIBLE);
		sharedLayoutView = this
				.findViewById(R.id.shared_layout);
		sharedLayoutView.setVisibility(View.VISIBLE);
		sharedContactText = (TextView) this
				.findViewById(R.id.shared_contact_name);
		contactImage = (ImageView) this
				.findViewById(R.id.shared_contact_image);
		backImage = (ImageView) this
				.findViewById(R.id.back_image);
		backImage.setClickable(true);
        addImage = (ImageView) this
				.findViewById(R.id.add_image);
		addImage.setClickable(true);
		learnMoreText = (TextView) this.findViewById(R.id.learn_more);
		learnMoreText.setClickable(true);
		learnMoreText.setOnClickListener(clickListener);
		
		backImage.setOnClickListener(clickListener);
		addImage.setOnClickListener(clickListener);
		
		helpText = (TextView) this
				.findViewById(R.id.help_us_understand);
		helpDetailText = (TextView) this
				.findViewById(R.id.help_detail);
		helpLinkText = (TextView) this
				.findViewById(R.id.help_link);

        Typeface font = com.zenrivio.lib.location2.UtilityManager.getFont(this, 0);
		// settings must be assigned before refreshPermissionState, because updateSharedWithView
		// reads the primary contact number from it; the layouts it toggles are already bound
		// above.
		settings = AppPreferences.getInstance(this);
		refreshPermissionState();
		headerText.setTypeface(font);
		labelText.setTypeface(font);
		nameLabel.setTypeface(font);
		phoneLabel.setTypeface(font);
		statusText.setTypeface(font);
		statusDetailText.setTypeface(font);
		emailText.setTypeface(font);
		locationText.setTypeface(font);
		sharedNameText.setTypeface(font);
		sharedPhoneText.setTypeface(font);
		sharedStatusText.setTypeface(font);

		helpText.setTypeface(font);
		helpDetailText.setTypeface(font);
		helpLinkText.setTypeface(font);

		dataStore = DbAdapter
				.getInstance(this);
		locationSwitch = (Switch) findViewById(R.id.toggle_location);
		locationSwitch.setOnCheckedChangeListener(this);
		locationSwitch.setChecked(settings.isLocShared());

		notifySwitch = (Switch) findViewById(R.id.toggle_notification);
		notifySwitch.setOnCheckedChangeListener(this);
		// As with the switches below, setChecked fires onCheckedChanged when the stored flag
		// differs from the default, which writes the same value back to settings.
		notifySwitch.setChecked(settings.isEntryExitNotifications());

		checkinSwitch = (Switch) findViewById(R.id.toggle_checkin);
		checkinSwitch.setOnCheckedChangeListener(this);
		checkinSwitch.setChecked(settings.isCheckinNotification());

		vibrateSwitch = (Switch) findViewById(R.id.vibrate_mode);
		vibrateSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setChecked(settings.isTipOfTheDay());

		emergencySwitch = (Switch) findViewById(R.id.emergency_mode);
		emergencySwitch.setOnCheckedChangeListener(this);
		emergencySwitch.setChecked(settings.isAppReminders());

		shareSwitch = (Switch) findViewById(R.id.share_emergency);
		shareSwitch.setOnCheckedChangeListener(this);
		shareSwitch.setChecked(settings.isPriorityCallNotification());

		trackSwitch = (Switch) findViewById(R.id.toggle_track);
		trackSwitch.setOnCheckedChangeListener(this);
		trackSwitch.setChecked(settings.isShadowMeNotification());

		locationSwitch
				.setOnCheckedChangeListener(new SettingsSwitchListener(this));

		contactCheckBox = (CheckBox) findViewById(R.id.contact_checkBox1);

		
		AppPreferences appSettings = AppPreferences.getInstance(getApplicationContext());
		// The checkbox is set before its listener is attached, so restoring its state does not
		// call onCheckedChanged.
		contactCheckBox.setChecked(appSettings.isSmsForPriCall());
		contactCheckBox.setOnCheckedChangeListener(this);

		CheckBox friendCheckbox = (CheckBox) findViewById(R.id.friend_checkBox);
		friendCheckbox.setOnCheckedChangeListener(this);
		friendCheckbox.setChecked(settings.isPriorityCallFromCircleMembers());

		Button pwdButton = (Button) findViewById(R.id.change_password);
		pwdButton.setOnClickListener(new SettingsButtonListener(this));
		// pendingFlag is also reset in onPause, so every new creation starts at 0.
		pendingFlag = 0;
	}

	@Override
	protected void onPause() {
		pendingFlag = 0;
		super.onPause();
	}

	/**
	 * Share the location data to all the app users
	 */
	final void shareLocationData() {
		String num = dataStore.getMyPhoneNumber();
		ArrayList<GroupInfo> groups = getShareTargets();
		JSONObject request = null;

		try {
			// The request has the shape {CellNo, IsLocationShared: [{GroupID, Flag}, ...]}, with
			// one array entry per target group; three groups give a three-entry array.
			request = new JSONObject();
			request.put("CellNo", num);
			JSONArray groupData = new JSONArray();
			for (GroupInfo group : groups) {
				JSONObject groupInfo = new JSONObject();
				groupInfo.put("GroupID", group.getGroupId());
				groupInfo.put("Flag", group.getFlag());
				groupData.put(groupInfo);
			}
			request.put("IsLocationShared", groupData);
		} catch (Exception e) {
			// the request is sent as far as it was built
		}
		// If a put fails part-way, request holds only what was added before the exception and is
		// still posted.
		postRequest(request);
	}

	/**
	 * Posts the message to the gateway client for processing
	 * 
	 * @param message
	 *            to post
	 */
	private void postRequest(JSONObject message) {
		// A new GatewayClient is built for each post, and DebugLogCallback receives the outcome.
		GatewayClient gatewayservice = new GatewayClient(this);

		gatewayservice.submitData(this, message, new DebugLogCallback(this));
	}

	/**
	 * Returns all groups which the user needs to share location with
	 * 
	 * @return
	 */
	public ArrayList<GroupInfo> getShareTargets() {
		ArrayList<GroupInfo> allGroups = new ArrayList<GroupInfo>();
		ArrayList<GroupInfo> defaultGroups = dataStore
				.getDefaultGroups();

		ArrayList<GroupInfo> myGroups = dataStore
				.getMyGroups(false);

		ArrayList<GroupInfo> otherGroups = dataStore
				.getJoinedGroups(false);

		// Own groups equal (by GroupInfo.equals) to a default group are dropped so defaults are
		// not listed twice. Joined groups are appended without this filtering. Example: defaults
		// [A], mine [A,B], joined [C] gives [A,B,C].
		myGroups.removeAll(defaultGroups);
		allGroups.addAll(defaultGroups);
		allGroups.addAll(myGroups);
		allGroups.addAll(otherGroups);
		return allGroups;

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Dispatch is by view id; each branch stores isChecked in its own preference, and ids that
		// match no branch are ignored.
		if (button.getId() == R.id.toggle_location) {
			// the location switch has its own listener
		} else if (button.getId() == R.id.toggle_notification) {
			if (isChecked) {
				settings.setEntryExitNotifications(true);
			} else {
				settings.setEntryExitNotifications(false);
			}
		} else if (button.getId() == R.id.toggle_checkin) {
			if (isChecked) {
				settings.setCheckinNotification(true);
			} else {
				settings.setCheckinNotification(false);
			}
			
		} else if (button.getId() == R.id.vibrate_mode) {
			if (isChecked) {
				settings.setTipOfTheDay(true);
			} else {
				settings.setTipOfTheDay(false);
			}
			
		} else if (button.getId() == R.id.emergency_mode) {
			if (isChecked) {
				settings.setAppReminders(true);
			} else {
				settings.setAppReminders(false);
			}
			
		} else if (button.getId() == R.id.share_emergency) {
			if (isChecked) {
				settings.setPriorityCallNotification(true);
			} else {
				settings.setPriorityCallNotification(false);
			}
		} else if (button.getId() == R.id.toggle_track) {
			if (isChecked) {
				settings.setShadowMeNotification(true);
			} else {
				settings.setShadowMeNotification(false);
			}
		} else if (button.getId() == R.id.friend_checkBox) {
			if (isChecked) {
				settings.setPriorityCallFromCircleMembers(true);
			} else {
				settings.setPriorityCallFromCircleMembers(false);
			}
		}

		else if (button.getId() == R.id.contact_checkBox1) {
			if (isChecked) {
				settings.setSmsForPriCall(true);
			} else {
				settings.setSmsForPriCall(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 23, WRITE_CONTACTS is requested again on every resume while it is missing; when
		// it is held, the view is refreshed here. Older releases refresh the primary contact
		// view on every resume.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager permissionManager = PermissionManager.getInstance(this);
			PermissionManager.getInstance(this);
			if (!permissionManager.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
				permissionManager = PermissionManager.getInstance(this);
				PermissionManager.getInstance(this);
				permissionManager.requestPermission(Manifest.permission.WRITE_CONTACTS, false);
			} else {
				updateSharedWithView();
			}
		} else {
			refreshPermissionState();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// For request code 103, the grant counts only when there is at least one result and all of
		// them are granted, so an empty result array is treated as a denial.
		PermissionManager.getInstance(this);
		switch (requestCode) {
		case 103:
			boolean isPermissionGranted  = grantResults.length > 0;
			for(int res : grantResults) {
				if(res != PackageManager.PERMISSION_GRANTED) {
					isPermissionGranted = false;
					break;
				}
			}
			if(isPermissionGranted) {
				// On grant, the permission manager's dialog is dismissed and the contact view is
				// refreshed; on denial WRITE_CONTACTS is requested again.
				PermissionManager.getInstance(this).getDialog().dismiss();
				refreshPermissionState();
			} else {
				PermissionManager.getInstance(this).requestPermission(Manifest.permission.WRITE_CONTACTS,false);
			}
			break;
		}

		// Every result, including code 103, is also passed on to the permission manager.
		PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantResults);
	}

	/**
	 * Shows the primary contact once it can be: on API 23+ it needs WRITE_CONTACTS, and requests
	 * it if it is missing. Earlier releases refresh directly.
	 */
	private void refreshPermissionState() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager permissionManager = PermissionManager.getInstance(this);
			PermissionManager.getInstance(this);
			if (!permissionManager.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
				permissionManager = PermissionManager.getInstance(this);
				PermissionManager.getInstance(this);
				permissionManager.requestPermission(Manifest.permission.WRITE_CONTACTS, false);
			} else {
				updateSharedWithView();
			}
		} else {
			updateSharedWithView();
		}

	}

	private void updateSharedWithView() {
		// With no stored number, sharedLayout shows the prompt to set a primary contact and
		// unsharedLayout is hidden; with a number, the visibility is reversed.
		if (settings.getSosPrimaryContactNumber() == null) {
			sharedLayout.setVisibility(View.VISIBLE);
			unsharedLayout.setVisibility(View.GONE);
			sharedSummaryText.setText(R.string.set_primary_contact);
		} else {
			sharedLayout.setVisibility(View.GONE);
			unsharedLayout.setVisibility(View.VISIBLE);
			sharedNumber=settings.getSosPrimaryContactNumber();
			sharedName=DbAdapter.getInstance(this
					).getMemberName(sharedNumber);
			// A number with no member name in the database is shown as the name itself.
			if (sharedName == null) {
				sharedName = sharedNumber;
			}
			Bitmap contactPhoto=UtilityManager.getContactPhoto(this, sharedNumber);
			// The image is replaced only when a photo is found; otherwise the view keeps whatever
			// image it already had.
			if(contactPhoto != null)
			contactImage.setImageBitmap(contactPhoto);
			sharedContactText.setText(sharedName);
			// The summary is summary1 + " " + name + " " + summary2, using the same fallback name
			// as the label.
			sharedSummaryText.setText(getResources().getString(
					R.string.offline_alert_summary1)
					+ " "
					+ sharedName
					+ " "
					+ getResources().getString(
							R.string.offline_alert_summary2));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		// The action-bar home arrow closes the screen; other items go to the default handling.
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
