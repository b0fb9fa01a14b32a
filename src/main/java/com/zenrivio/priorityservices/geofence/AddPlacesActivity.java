/*
 * Shows the members from DbAdapter.getDefaultGroupMembersForPlace for the place in the "placeId"
 * extra as a sectioned, tappable list, with one section per group key. It starts an AddPlaceTask
 * when the place has a non-empty name. On Android M and later, onCreate only asks
 * PermissionManager to check permissions, and the list is built in onResume once the contacts
 * permission is granted; on older versions onCreate builds it directly. The saving flag stops a
 * second task from starting until the next onStart, and the permission flag keeps onResume from
 * rebuilding the list on every resume.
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
import android.widget.EditText;
import android.widget.ListView;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.analytics.TrackedActivity;
import com.zenrivio.lib.places.PlaceMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPlacesActivity extends TrackedActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	PlaceAdapter adapter;
	EditText placeNameInput;
	Button saveButton;
	/**
	 * -1 when the launching intent has no "placeId" extra.
	 */
	long placeId;
	String placeName;
	String fenceId;
	DbAdapter dataStore;
	
	/**
	 * Maps each group name to its members; filled in onCreate before any loadPlaces call, which
	 * iterates it.
	 */
	HashMap<String, ArrayList<PlaceMember>> placeGroups;
	
	MessageListener taskHelper;
	ProgressDialog progressDialog = null;
	/**
	 * Becomes true once onResume has built the list, so later resumes keep the existing adapter
	 * and its selections.
	 */
	private boolean permissionRequested ;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.CustomTheme);
		super.onCreate(savedInstanceState);
		AnalyticsHelper.trackScreen(getBaseContext(), "#Geofence creation");
		setContentView(R.layout.add_places_layout);
		
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		taskHelper = new AddPlacesMessageListener(this);
		
		placeId = getIntent().getLongExtra("placeId", -1);
		placeName = getIntent().getStringExtra("placeName");
		fenceId = getIntent().getStringExtra("fenceId");
		dataStore = DbAdapter.getInstance(getApplicationContext());
		// Loaded before the permission branch because loadPlaces, called either just below or
		// later from onResume, reads this map.
		placeGroups = dataStore.getDefaultGroupMembersForPlace(placeId);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager permissionManager = PermissionManager.getInstance(this);
			permissionManager.checkPermissions();
		}
		else
			loadPlaces();
		
		Button contactPickButton = (Button)findViewById(R.id.btnAddFromContacts);
		contactPickButton.setOnClickListener(this);
		placeNameInput = (EditText)findViewById(R.id.etAddPlaceName);
		saveButton =  (Button)findViewById(R.id.btnSavePlaces);
		saveButton.setOnClickListener(new AddPlacesSaveListener(this));
		
		// The save button shows only when the intent names an existing place; the "Add from
		// contacts" button, whose listener is this class, stays available either way.
		if(placeName != null){
			placeNameInput.setText(placeName);
			saveButton.setVisibility(View.VISIBLE);
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.save_changes_place)+"</font>"));
		}else{
			saveButton.setVisibility(View.GONE);
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.save_changes_place)+"</font>"));
		}
	}
	
	/**
	 * Builds a fresh PlaceAdapter on each call, adds one PlaceItemAdapter section per group key in
	 * the map's iteration order, and binds it to the list.
	 */
	private void loadPlaces(){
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
		String name = placeNameInput.getText().toString();
		// An empty name only shows a toast, and no task runs.
		if(name.isEmpty()){
			ToastHelper.showToast(this, "Please enter a valid place name");
		}else{
			// Guards against double taps: the flag is set before the task starts and is reset only
			// in onStart.
			if(saving)
				return;
			saving = true;
			(new AddPlaceTask(this)).execute();
		}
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
		// Flips the member's selection in place; updateSelection hands it to the adapter, and the
		// notify call redraws the rows.
		item.selected = !item.selected;
		adapter.updateSelection("", item);
		adapter.notifyDataSetChanged();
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

			// Runs once per activity instance: the first resume with WRITE_CONTACTS granted builds
			// the list and sets the flag.
			if (permissionManager.hasPermission(
					Manifest.permission.WRITE_CONTACTS) && !permissionRequested ){
				loadPlaces();
				permissionRequested = true;
			}

			permissionManager = PermissionManager.getInstance(this);
			PermissionManager.getInstance(this);
			// Cleared on every resume so PermissionManager can ask for WRITE_CONTACTS again later.
			permissionManager.setPermissionRequested(
					Manifest.permission.WRITE_CONTACTS, false);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] aPermissionNames, int[] aGrantResults) {

		int size = aGrantResults.length;
		PermissionManager.getInstance(this);

		// Only request code 0x67 is examined here; every result still goes to
		// handlePermissionsResult at the end.
		if(requestCode == 0x67) {
			boolean isGranted = false;
			// isGranted ends true only when every entry is PERMISSION_GRANTED; for [GRANTED,
			// DENIED] the loop breaks at index 1 with false, and an empty array leaves it false.
			for (int i = 0; i < size; i++){
				if(aGrantResults[i] != PackageManager.PERMISSION_GRANTED){
					isGranted = false;
					break;
				}
				isGranted = true;
			}

			if(isGranted) {
				// When all permissions are granted, the permission dialog is closed, and the next
				// onResume builds the list.
				PermissionManager.getInstance(this).getDialog().dismiss();
			}
			else{
				PermissionManager permissionManager = PermissionManager.getInstance(this);
				PermissionManager.getInstance(this);
				permissionManager.setPermissionRequested(
						Manifest.permission.WRITE_CONTACTS, false);
			}
		}

		PermissionManager.getInstance(this).handlePermissionsResult(aPermissionNames, aGrantResults);
	}
}
