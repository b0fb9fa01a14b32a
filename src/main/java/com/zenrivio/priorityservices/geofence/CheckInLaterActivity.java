/*
 * Lists the default group members for the place in the "placeId" extra as selectable sections, and
 * runs a CheckInTask when the check-in button is tapped. It also shows the date the check-in lasts
 * until, taken from the "expiryDate" extra, or a week from now when that extra is absent or 0. On
 * Android M and later the list is built in onResume once WRITE_CONTACTS is granted, while older
 * versions build it in onCreate. nextPlaceLabel hands out numbered labels from a counter kept in
 * AppPreferences.
 */
package com.zenrivio.priorityservices.geofence;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.analytics.TrackedActivity;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.permissions.PermissionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CheckInLaterActivity extends TrackedActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Epoch milliseconds; 0 means the date was not given and is replaced in onCreate.
	 */
	long expiryDate;
	long placeId;
	private Button checkInButton;
	
	private PlaceAdapter adapter;
	HashMap<String, ArrayList<PlaceMember>> placeGroups;
	DbAdapter dataStore;
	String fenceId;
	String placeName;
	GeofenceHelper taskHelper;
	ProgressDialog progressDialog = null;
	/**
	 * True after onResume has built the list once.
	 */
	private boolean permissionRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CustomTheme);
		super.onCreate(savedInstanceState);
		taskHelper = new GeofenceHelper(CheckInLaterActivity.this);
		AnalyticsHelper.trackScreen(getBaseContext(), "#Checkin Later");
		setContentView(R.layout.checkin_later_layout);
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.check_in_later)+"</font>"));
		placeId = getIntent().getLongExtra("placeId", -1);
		expiryDate = getIntent().getLongExtra("expiryDate", 0);
		fenceId = getIntent().getStringExtra("fenceId");
		placeName = getIntent().getStringExtra("placeName");
	
		
		// Example: launched at noon with no extra, expiryDate becomes noon seven days later by the
		// device calendar.
		if(expiryDate == 0){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 7);
			expiryDate = c.getTimeInMillis();
		}
		
		Date expiry = new Date(expiryDate);
		// Uses the short date style of the default locale; the result fills the argument of the
		// R.string.give format.
		DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        String expFormat = df.format(expiry);
		TextView checkInMesssage = (TextView)findViewById(R.id.tvCheckInMessage);
		checkInMesssage.setText(getResources().getString(R.string.give, expFormat));
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager permissionManager = PermissionManager.getInstance(this);
			permissionManager.checkPermissions();
		}
		else
			loadPlaces();

		Button contactPickButton = (Button)findViewById(R.id.btnCheckInLater);
		contactPickButton.setOnClickListener(this);

		checkInButton = (Button)findViewById(R.id.btnSavePlaces);
		checkInButton.setOnClickListener(new CheckInLaterSaveListener(this));
		
		// The save button shows only when the intent carried a place id; btnCheckInLater is the
		// button wired to this class's onClick.
		if(placeId != -1){
			checkInButton.setVisibility(View.VISIBLE);
		}else{
			checkInButton.setVisibility(View.GONE);
		}
		
	
	}
	
	/**
	 * Unlike AddPlacesActivity, this reads the groups from the database itself, so placeGroups and
	 * dataStore stay null until the first call.
	 */
	private void loadPlaces(){
		dataStore = DbAdapter.getInstance(getApplicationContext());
		placeGroups = dataStore.getDefaultGroupMembersForPlace(placeId);
		adapter = new PlaceAdapter(getApplicationContext());
		for(String s: placeGroups.keySet()){
			adapter.addSection(s, new PlaceItemAdapter(getApplicationContext(), adapter, s, placeGroups.get(s)));
		}
		ListView places = (ListView)findViewById(R.id.lvAddPlacesList);
		places.setAdapter(adapter);
		places.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// The flag is reset only in onStart, so at most one task starts per visible session.
		if(saving)
			return;
		saving = true;
		(new CheckInTask(this)).execute();
	}
	
	boolean saving;
	
	@Override
	protected void onStart() {
		super.onStart();
		saving = false;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		PlaceMember item = (PlaceMember) l.getItemAtPosition(position);
		// Toggles the member's selection and redraws; unlike AddPlacesActivity, no selection
		// update is sent to the adapter.
		item.selected = !item.selected;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the R.string.temp_place text followed by the current counter, and stores counter +
	 * 1; with a stored index of 4 it returns the prefix plus " 4", and the next call gets 5.
	 */
	public String nextPlaceLabel()
	{
		AppPreferences pref = AppPreferences.getInstance(getApplicationContext());
		
		int index = pref.getTempPlaceNameIndex();
		String tempPrefix = getResources().getString(R.string.temp_place);
		// The new index is stored before returning, so consecutive calls get increasing numbers.
		pref.setTempPlaceNameIndex(index + 1);
		return tempPrefix + " " + index;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()){
	        case android.R.id.home:                 // Press Button Action Bar
	        	finish();
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			PermissionManager permissionManager = PermissionManager.getInstance(this);
			PermissionManager.getInstance(this);

			// The first resume with WRITE_CONTACTS granted builds the list; the flag then blocks
			// rebuilding on later resumes.
			if (permissionManager.hasPermission(
					Manifest.permission.WRITE_CONTACTS) && !permissionRequested ){
				loadPlaces();
				permissionRequested = true;
			}

			permissionManager = PermissionManager.getInstance(this);
			PermissionManager.getInstance(this);
			// Cleared on each resume so the manager may ask for the permission again.
			permissionManager.setPermissionRequested(
					Manifest.permission.WRITE_CONTACTS, false);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] aPermissionNames, int[] aGrantResults) {

		int size = aGrantResults.length;
		PermissionManager.getInstance(this);

		// Only request code 0x67 gets this handling; all results still go to
		// handlePermissionsResult.
		if(requestCode == 0x67) {
			boolean isGranted = false;
			// Ends true only if every result is granted; one denial breaks out with false, and an
			// empty array stays false.
			for (int i = 0; i < size; i++){
				if(aGrantResults[i] != PackageManager.PERMISSION_GRANTED){
					isGranted = false;
					break;
				}
				isGranted = true;
			}

			if(isGranted){
				PermissionManager.getInstance(this).getDialog().dismiss();
			}
			else{
				// On denial the request flag is cleared so the permission can be asked for again.
				PermissionManager permissionManager = PermissionManager.getInstance(this);
				PermissionManager.getInstance(this);
				permissionManager.setPermissionRequested(
						Manifest.permission.WRITE_CONTACTS, false);
			}
		}

		PermissionManager.getInstance(this).handlePermissionsResult(aPermissionNames, aGrantResults);
	}
}
