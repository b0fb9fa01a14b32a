/*
 * Shows a map editor page, loaded from the FenceEditor.html asset, in a WebView and drives it from
 * native buttons by calling page functions. searchByAddress serves the address box, saveFenceNew
 * serves add place and check in later, and saveFenceEdit saves an edited fence. Each save records
 * a code in pendingAction and shows a progress dialog when online, and the page calls back through
 * the FenceJsInterface bound as "androidInterface". The host activity must implement
 * FragmentListener; the arguments "editMode", "viewMode", "fenceId" and "latlong" choose which
 * panels show, which fence is edited and where the map starts. Address suggestions come from the
 * platform Geocoder.
 */
package com.zenrivio.priorityservices.geofence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class GeofenceFragment extends Fragment implements View.OnClickListener {

	/**
	 * The host activity, cast in onAttach.
	 */
	FragmentListener listener;
	WebView webView;
	ProgressDialog progressDialog = null;
	/**
	 * Holds "1" for add place, "2" for check in later and "3" for save edits; null until one of
	 * those buttons runs.
	 */
	String pendingAction = null;
	boolean editMode;
	/**
	 * When set, every panel and the search controls are hidden, and editMode is forced to false.
	 */
	public boolean viewMode;

	View editPanel;
	View searchPanel;
	/**
	 * Text in "latitude,longitude" form, for example "48.85,2.35", or "0,0" when no location is
	 * known.
	 */
	String latLng;
	/**
	 * Filled in onActivityCreated from the stored phone number and passed to the page on every
	 * save.
	 */
	String accountId;
	String deviceId;
	String fenceId;
	AddressAdapter addressAdapter;
	/**
	 * Taken in onAttach so database, preference, analytics and toast calls use the application
	 * context.
	 */
	private Context appContext;
	protected boolean ready;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater
				.inflate(R.layout.fence_layout, container, false);
		setupViews(rootView);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity){
		try {
			// Any host that does not implement FragmentListener fails here with a
			// ClassCastException.
			listener = (FragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnProgramListNavigationListener");
		}

		appContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	// global reference to the progress bar
	ProgressBar progressBar;
	Button checkInLaterButton;
	Button addPlaceButton;
	AutoCompleteTextView addressInput;
	private ImageButton searchButton;
	private Button saveButton;

	// Add setup views
	private void setupViews(View rootView) {
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(true);
		addressInput = (AutoCompleteTextView) rootView
				.findViewById(R.id.actvSearchAddress);
		addressAdapter = new AddressAdapter(this,
				getActivity(),
				R.layout.address_item_layout,
				R.id.tlAddressItem);
		addressInput.setAdapter(addressAdapter);
		addressInput.setOnClickListener(new AddressFieldClickListener(this));
		addressInput.setOnItemClickListener(new AddressItemClickListener(this));
		searchButton = (ImageButton) rootView.findViewById(R.id.btnSearchAddress);
		searchButton.setOnClickListener(this);

		editPanel = rootView.findViewById(R.id.llEditPanel);
		searchPanel = rootView.findViewById(R.id.rlSearchPanel);
		saveButton = (Button) rootView.findViewById(R.id.btnSaveFenceEdits);
		saveButton.setOnClickListener(this);
		checkInLaterButton = (Button) rootView.findViewById(R.id.btnCheckLater);
		checkInLaterButton.setOnClickListener(this);
		checkInLaterButton.setEnabled(false);
		addPlaceButton = (Button) rootView.findViewById(R.id.btnAddPlace);
		addPlaceButton.setOnClickListener(this);
		addPlaceButton.setEnabled(false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs after onActivityCreated has set the flags. Edit mode shows the edit panel, view
		// mode hides both panels, and create mode shows the search panel with focus in the address
		// box.
		if (editMode) {
			editPanel.setVisibility(View.VISIBLE);
			searchPanel.setVisibility(View.INVISIBLE);
		}
		else if (viewMode) {
			editPanel.setVisibility(View.GONE);
			searchPanel.setVisibility(View.GONE);
		} else {
			editPanel.setVisibility(View.INVISIBLE);
			searchPanel.setVisibility(View.VISIBLE);
			addressInput.requestFocus();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The arguments bundle must be set; both flags default to false when their keys are
		// absent.
		editMode = getArguments().getBoolean("editMode");
		viewMode = getArguments().getBoolean("viewMode");
		if (viewMode) {
			addressInput.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			editPanel.setVisibility(View.GONE);
			searchPanel.setVisibility(View.GONE);
			// View mode wins over edit mode, so onStart takes the view branch.
			editMode = false;
		}
		fenceId = getArguments().getString("fenceId");

		// The GPS location, with fallback, sets the starting point; no provider or no fix leaves
		// "0,0".
		LocationProvider lp = LocationUtilityManager.getLocationWithFallback(getActivity().getApplicationContext(), "gps");
		if (lp != null) {
			Location loc = lp.getLocation();
			latLng = loc != null ? loc.getLatitude() + "," + loc.getLongitude()
					: "0,0";
		} else {
			latLng = "0,0";
		}
		
		// A "latlong" argument overrides the device location.
		if(getArguments().containsKey("latlong")){
			latLng = getArguments().getString("latlong");
		}
		// The page starts loading before accountId and deviceId are read; the saves that use them
		// come later, from clicks.
		loadWebView();

		accountId = DbAdapter.getInstance(appContext).getMyPhoneNumber();
		deviceId = AppPreferences.getInstance(appContext).getUserAccessToken();
	 
		super.onActivityCreated(savedInstanceState);
	}

	private static String fenceEditorHtml;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		// Layer type 1 is View.LAYER_TYPE_SOFTWARE, so the WebView draws without hardware
		// acceleration.
		webView.setLayerType(1, null);
		webView.getSettings().setJavaScriptEnabled(true);
		// Script is enabled and the interface added before loading, so the page can reach
		// "androidInterface" from its first script.
		webView.addJavascriptInterface(new FenceJsInterface(this),
				"androidInterface");
		webView.setWebViewClient(new FenceWebViewClient(this));
		webView.setWebChromeClient(new FenceChromeClient(this));

		// The template is read once per process and shared by all instances; a failed read leaves
		// it null, and the read is tried again on the next load.
		if(fenceEditorHtml == null){
			// look for template file in assets
			AssetManager assetManager = getActivity().getAssets();
			try {
				InputStream faultTemplateStream = assetManager
						.open("FenceEditor.html", AssetManager.ACCESS_BUFFER);
				fenceEditorHtml = streamToString(faultTemplateStream);
				faultTemplateStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Using the asset folder as base URL lets relative links in the page resolve to other
		// asset files.
		webView.loadDataWithBaseURL("file:///android_asset/", fenceEditorHtml,"text/html", "utf-8",null);
	}

	/**
	 * Reads the whole stream as UTF-8 text; returns an empty string for null.
	 */
	public static String streamToString(InputStream unencodedHtml)
			throws IOException {
		if (unencodedHtml != null) {
			Writer writer = new StringWriter();

			// Reads 1024 characters at a time until end of stream; the caller still owns and
			// closes the stream.
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(
					unencodedHtml, "UTF-8"));
			int count;
			while ((count = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, count);
			}
			return writer.toString();
		}
		return "";
	}

	// Escapes text for use inside a single-quoted JavaScript string.
	private static String escapeJs(String text) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again;
		// "it's" becomes "it\'s" and "a\b" becomes "a\\b".
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	private long lastClickTime;
	@Override
	public void onClick(View v) {

		// ignore clicks that come within 3 seconds of the previous one
		if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
			// The time is refreshed even for ignored clicks, so steady tapping keeps clicks
			// ignored: with clicks at 0 s, 2 s and 4 s only the first runs, because 4 − 2 is under
			// 3.
			lastClickTime = SystemClock.elapsedRealtime();
			return;
		} else {
			lastClickTime = SystemClock.elapsedRealtime();
		}
		
		
		switch (v.getId()) {
		case R.id.btnSearchAddress:
			String address = addressInput.getText().toString();
			// The typed text is escaped so a quote in it cannot end the JavaScript string early.
			webView.loadUrl("javascript:searchByAddress('" + escapeJs(address) + "')");
			
			AnalyticsHelper.trackEvent(appContext,"#Geofence","Search for a place", address);
			break;

		case R.id.btnCheckLater:
			performCheckInLater();
			break;

		case R.id.btnAddPlace:
			performAddPlace();
			break;

		case R.id.btnSaveFenceEdits:
			// The dialog shows only when online, but the page call below runs either way;
			// onDestroy dismisses the dialog if it is still showing.
			if(UtilityManager.isOnline(getActivity())){
				String progressString = getString(R.string.dialog_saving_place);
				progressDialog = DialogFactory.createProgressDialog(getActivity(),progressString);
				progressDialog.show();
			}else{
				Toast.makeText(appContext, "Cant create place without internet connection", Toast.LENGTH_SHORT).show();
			}

			webView.loadUrl("javascript:saveFenceEdit('" + accountId + "','"
					+ deviceId + "','" + fenceId + "')");
			// Code "3" matches the edit branch of GeoFenceActivity.onFragmentResult.
			pendingAction = "3";
			
			AnalyticsHelper.trackButtonClick(appContext, "Places/Save Changes");

			break;
		}
	}

	private void performCheckInLater() {
		if(UtilityManager.isOnline(getActivity())){
			String progressString = getString(R.string.dialog_checkinlater);
			progressDialog = DialogFactory.createProgressDialog(getActivity(),progressString);
			progressDialog.show();
		}else{
			Toast.makeText(appContext, "Cant check in later without internet connection", Toast.LENGTH_SHORT).show();
		}

		// The third argument is 1 here and 2 in performAddPlace; pendingAction "2" matches the
		// check-in-later branch of GeoFenceActivity.onFragmentResult.
		webView.loadUrl("javascript:saveFenceNew('" + accountId + "','"
				+ deviceId + "',1)");
		pendingAction = "2";
		
		AnalyticsHelper.trackButtonClick(appContext, "Places/Check In Later");
	}

	private void performAddPlace() {

		if(UtilityManager.isOnline(getActivity())){
			String progressString = getString(R.string.dialog_create);
			progressDialog = DialogFactory.createProgressDialog(getActivity(),progressString);
			progressDialog.show();
		}else{
			Toast.makeText(appContext, "Cant create place without internet connection", Toast.LENGTH_SHORT).show();
		}

		AppLogger.info("GeofenceFragment", "loadind url");

		// Third argument 2; pendingAction "1" matches the add-place branch in GeoFenceActivity.
		webView.loadUrl("javascript:javascript:saveFenceNew('" + accountId + "','"
				+ deviceId + "',2)");
		pendingAction = "1";
		
		AnalyticsHelper.trackButtonClick(appContext, "Places/Add a Place");
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the address box's window token, so it acts on the window that box is attached to.
		imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
	}

	/**
	 * Returns up to 10 matches for the text, or an empty list when no Geocoder is present or the
	 * lookup throws. The lookup is synchronous and can block on the network.
	 */
	final List<Address> autoComplete(String address) {

		List<Address> addresses = new ArrayList<Address>();
		if (Geocoder.isPresent()) {
			try {
				Geocoder geoCoder = new Geocoder(getActivity());
				addresses = geoCoder.getFromLocationName(address, 10);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return addresses;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the WebView's cache, disk files included, each time the fragment stops.
		webView.clearCache(true);
	}
}
