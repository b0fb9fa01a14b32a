/*
 * Runs the screen for one live shadow session, in which a shadowee shares location and shadowers
 * follow it on a map and chat with it. onCreate finds the views and calls setUpSession.
 * setUpSession registers broadcast receivers and reads the launch extras. For a shadowee with no
 * stored group id, it also posts a group-creation request, and the server reply later reaches
 * handleGroupCreated. Session state lives in AppPreferences (current group id, ongoing-session
 * JSON, SOS flags) and in DbAdapter (group, members, locations, chat), and most methods re-read
 * those stores rather than trusting fields. refreshUi, refreshMarkers and showChatHistory rebuild
 * the view from those stores, and endSession and finishSession tear the session down.
 */
package com.zenrivio.priorityservices.shadowme;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quasarix.commonutility.logging.AppLog;
import com.quasarix.commonutility.logging.FileLogger;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.watch.WatchNotifier;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.datastore.LocationInfo;
import com.zenrivio.lib.datastore.ShadowMeInfo;
import com.zenrivio.lib.datastore.SessionData;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.actions.EndSessionTask;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.datastructures.ShadowMeItem;
import com.zenrivio.priorityservices.notifications.NotificationHelper;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;
import com.zenrivio.priorityservices.receivers.GpsAlarmReceiver;
import com.zenrivio.priorityservices.receivers.LocationAlarmReceiver;
import com.zenrivio.priorityservices.route.RouteDrawer;
import com.zenrivio.priorityservices.tracking.ActivityTracker;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and long-click listener, so onClick and onItemClick tell
 * sources apart by comparing the view or adapter against fields. The many package-private fields
 * are read and written by the listener and receiver classes that get this activity in their
 * constructors.
 */
public class ShadowMeInProgressAcitivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static, so the last recording path belongs to the class rather than the instance;
	 * makeRecordingPath overwrites it and toggleRecording passes it on when a recording stops.
	 */
	static String recordingPath = null;
	ImageView cameraIcon, moreMembersButton;
	double destLatitude, destLongitude;
	/**
	 * Static flag: set true at the end of setUpSession, false in finishSession and onBackPressed.
	 */
	public static boolean sessionActive = false;

	private String lastSessionName = null;

	GroupRequest groupRequest;

	ShadowMeListAdapter memberAdapter = null;
	TextView titleText = null;
	RelativeLayout panelLayout = null;

	ProgressDialog progressDialog = null, sessionDialog = null;

	boolean busy = false;

	ChatMessageUploader messageUploader = null;

	String currentUserKey = null;

	private SecureMeApplication secureMeApp = null;
	Bitmap currentBitmap = null;
	private float density;

	SecureMeApplication appContext = null;
	ArrayList<RibbonItem> ribbonItems = new ArrayList<RibbonItem>();
	String myNumber = null, myName = null;
	/**
	 * Extras key under which the launching intent carries the number of the user who sent the
	 * request.
	 */
	private String requesterNumberKey = "RequesterNumber";
	Handler handler;

	ShadowMeSession shadowMeSession = null;
	ShadowMeState shadowMeState = null;
	ArrayList<CircleMember> members = new ArrayList<CircleMember>();
	ArrayList<CircleMember> addContactList = new ArrayList<CircleMember>();
	String shadowersList = null;
	/**
	 * Static count of shadower markers placed by the locate action; dispatchShadoweeAction adds
	 * one per marker and, when it is above zero, fits the camera to every stored marker.
	 */
	public static int locatedCount = 0;

	/**
	 * Action codes compared in dispatchShadoweeAction and dispatchShadowerAction; a code that
	 * matches none of the branches is ignored.
	 */
	int locateAction = 0, navigateAction = 2, nearByAction = 1, priorityCallAction = 33, chatAction = 4,
			priorityCallAllAction = 3;

	ArrayList<Marker> markers;
	/**
	 * Listener objects built together with the activity: addMembersCallback is handed to
	 * addMembers, and the two MessageListeners go to the shadowee and shadower exit calls in
	 * endSession.
	 */
	private AddMembersCallback addMembersCallback = new AddMembersListener(this);
	private MessageListener sendListener = new ShadoweeExitListener(this);
	private MessageListener exitListener = new ShadowerExitListener(this);
	String noGroupMessage = "No such group";

	int ribbonCollapsedHeight = 60;
	/**
	 * Static value handed to the watch notifier when endSession reports the termination.
	 */
	static boolean terminatedFlag = false;

	private RequestDialogReceiver requestDialogReceiver = null;
	private CloseSessionReceiver closeSessionReceiver = null;

	private MarkerUpdateReceiver markerUpdateReceiver = null;
	private DestinationPathReceiver destinationPathReceiver = null;
	private DrawRouteReceiver drawRouteReceiver = null;
	private LocationUpdateReceiver locationUpdateReceiver = null;
	private TerminationReceiver terminationReceiver = null;

	public TextView navigateText = null;
	int ribbonExpandedHeight = 30;
	Button sessionButton = null;
	View mapCard = null, bottomBar = null;
	/**
	 * True from opening the destination panel until the next search; searchAddresses uses it to
	 * log the search event once per opening.
	 */
	private boolean searchingDestination = false;

	DialogHolder dialogHolder = null;
	Dialog requestDialog = null;
	private String shadowAcceptanceKey = "ShadowMeAcceptance";

	List<LatLng> routePoints = new ArrayList<LatLng>();

	RouteDrawer routeDrawer = null;
	String otherName = null;
	String otherNumber = null;
	/**
	 * Markers keyed by member number, so refreshMarkers and the locate action can remove a
	 * member's old marker before adding a new one; locate also fits the camera to all of its
	 * values.
	 */
	HashMap<String, Marker> markerByNumber = new HashMap<String, Marker>();
	LocationInfo shadoweeLocation = null;
	double shadoweeLat = 0.0;
	double shadoweeLng = 0.0;

	boolean acceptedFromNotification = false;
	boolean locationPending = false;

	/**
	 * Group id for this instance, set from preferences in setUpSession and from the server reply
	 * in handleGroupCreated; several methods read the preference directly instead of this field.
	 */
	long groupId = 0L;
	public DbAdapter dataStore = null;
	boolean cameraPending = false, recording = false;

	ImageView chatBackIcon = null, recordIcon = null, sendIcon = null;
	public LinearLayout locateLayout = null, navigateLayout = null, nearByLayout = null, chatLayout = null;
	public ImageView locateIcon = null, nearByIcon = null, priorityCallIcon = null, chatIcon = null;

	ListView chatList = null;
	HorizontalListView memberRibbon = null;
	com.zenrivio.priorityservices.datastructures.ShadowMeListAdapter chatAdapter = null;

	private boolean showChatWindow = false;

	public EditText messageInput = null;

	MediaRecorder mediaRecorder = null;
	/**
	 * Backing list for chatAdapter; showChatHistory clears and refills it, while the text, voice
	 * and camera paths append to it.
	 */
	ArrayList<ShadowMeItem> chatItems = new ArrayList<ShadowMeItem>();
	String sessionNote = "";
	String[] shadoweeMenu = { "Locate", "NearBy", "Priority Call", "Chat" };
	String[] shadowerMenu = { "Navigate", "Priority Call", "Chat" };
	LocationInfo myLocation = null;
	private boolean addMembersDone = false;
	public boolean isShadowee = false;

	AppPreferences prefs = null;
	private SessionEndReceiver sessionEndReceiver = null;
	private ProcessMarkerReceiver processMarkerReceiver = null;

	GoogleMap map = null;

	ImageView mapToggleButton;
	SlidingDrawer ribbonDrawer = null;
	TextView collapseText = null;
	ImageView ribbonToggle = null;
	RelativeLayout mapPanel = null;
	ImageView expandButton = null;
	LinearLayout ribbonActions = null;
	RelativeLayout searchPanel = null;
	RelativeLayout mapControls = null;
	LinearLayout addContactsLayout = null;
	LinearLayout chatInputLayout = null;
	LinearLayout chatToolsLayout = null;
	ImageView searchIcon = null;
	ImageView clearSearchIcon = null;
	AutoCompleteTextView destinationSearch = null;
	TextView markerNameText = null;
	private ImageView markerPhoto = null;
	TextView markerUpdatedText = null;
	TextView markerAccuracyText = null;
	TextView markerExtraText = null;
	List<NearbyPlace> nearbyPlaces = null;
	PlaceAdapter placeAdapter = null;
	/**
	 * Number of the user who sent the request, taken from the launch extras; refreshMarkers is
	 * called with it once setup ends.
	 */
	private String requesterNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so the views inflated from the
		// layout take it.
		setTheme(2131296580);
		super.onCreate(savedInstanceState);
		setContentView(2130903168);

		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		appContext = (SecureMeApplication) getApplicationContext();

		prefs = AppPreferences.getInstance(this);

		AppLogger.logWithContext("Robin", "ShadowMeInProgress Called", this);

		FileLogger.logEvent(getApplicationContext(), "Morgan", "Indide ShadowmeInprogress");

		AnalyticsHelper.trackScreen(getApplicationContext(), "ShadowMe Session");

		// A panic session, whether sent or received, gets its own title and action-bar colour;
		// refreshUi repeats this check, so the bar follows later changes to the SOS flags.
		if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedReceiver()
				|| AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender()) {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Panic Session</font>"));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(2131492979)));
		} else {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Shadow me</font>"));
		}
		handler = new Handler();
		markers = new ArrayList<Marker>();

		// When opened for chat, the group id in the extras must match the stored current group, or
		// the user is told the session is gone and the screen finishes; finish only schedules the
		// close, so the setup below still runs.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			if (extras.containsKey("ForShadowMeChat")) {
				long groupidForChat = extras.getLong("ForShadowMeChat");
				if (groupidForChat != AppPreferences.getInstance(getBaseContext()).getCurrentShadowMeGroupGuid()) {
					ToastHelper.showToast(getBaseContext(), "Session is no longer valid");
					finish();
				}
			}
		}
		// Views must be found before setUpSession, which sets their icons and listeners.
		initMapAndViews();

		setUpSession();

		// Runtime permission checks only exist from Android M on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionManager.getInstance(this).checkPermissions();
		}
		ActivityTracker.track(this);
	}

	/**
	 * Called from onCreate and again from onNewIntent, so it re-reads the current intent extras
	 * every time; each receiver object is created only once, but all of them are registered on
	 * every call.
	 */
	private void setUpSession() {

		locateIcon.setImageResource(2130837741);
		nearByIcon.setImageResource(2130837770);
		priorityCallIcon.setImageResource(2130837797);
		chatIcon.setImageResource(2130837614);

		messageInput.addTextChangedListener(new MessageTextWatcher(this));

		sendIcon.setOnClickListener(this);

		recordIcon.setOnClickListener(this);

		cameraIcon.setOnClickListener(this);

		ribbonToggle.setOnClickListener(this);

		mapPanel.setOnClickListener(this);

		chatList.setOnItemClickListener(this);

		dataStore = DbAdapter.getInstance(this);
		chatAdapter = new com.zenrivio.priorityservices.datastructures.ShadowMeListAdapter(this);
		chatList.setAdapter(chatAdapter);
		// Own number and user id from the local store; later code uses them to pick out the user's
		// own messages, markers and ribbon entry.
		myNumber = dataStore.getMyPhoneNumber();
		myName = dataStore.getMyUserId();

		myLocation = dataStore.getMemberLocation(myNumber);

		currentUserKey = prefs.getOngoingShadowMe();

		shadowMeSession = new ShadowMeSession(this);

		Bundle extras = getIntent().getExtras();

		messageUploader = new ChatMessageUploader(this);

		secureMeApp = (SecureMeApplication) getApplicationContext();
		// Location is marked active while this screen is up; onPause and onDestroy clear the flag
		// and onResume sets it again.
		secureMeApp.setLocationActive(true);

		placeAdapter = new PlaceAdapter(this, this, 2130903134, 2131558597);
		destinationSearch.setAdapter(placeAdapter);

		destinationSearch.setOnItemClickListener(new DestinationSelectListener(this));

		// One receiver serves two actions, request dialogs and acceptances; both action strings
		// are prefixed with the package name, so senders must build the same strings.
		if (requestDialogReceiver == null) {
			requestDialogReceiver = new RequestDialogReceiver(this);
		}

		IntentFilter filter = new IntentFilter(getBaseContext().getPackageName() + ".ShadowMeRequestDialog");
		registerReceiver(requestDialogReceiver, filter);

		IntentFilter intentFilter = new IntentFilter(getBaseContext().getPackageName() + ".rquestaccepted");
		registerReceiver(requestDialogReceiver, intentFilter);

		if (closeSessionReceiver == null) {
			closeSessionReceiver = new CloseSessionReceiver(this);
		}

		IntentFilter closeSessionFilter = new IntentFilter(getBaseContext().getPackageName() + ".CloseShadowMESession");
		registerReceiver(closeSessionReceiver, closeSessionFilter);

		if (markerUpdateReceiver == null) {
			markerUpdateReceiver = new MarkerUpdateReceiver(this);
		}

		IntentFilter updateMarkerFilter = new IntentFilter(getPackageName() + ".UpdateMarker");
		registerReceiver(markerUpdateReceiver, updateMarkerFilter);

		if (destinationPathReceiver == null) {
			destinationPathReceiver = new DestinationPathReceiver(this);
		}

		IntentFilter destinationPathFilter = new IntentFilter(getPackageName() + ".PlotDestinationPath");
		registerReceiver(destinationPathReceiver, destinationPathFilter);

		if (drawRouteReceiver == null) {
			drawRouteReceiver = new DrawRouteReceiver(this);
		}

		IntentFilter drawRouteFilter = new IntentFilter(getPackageName() + ".DrawRoute");
		registerReceiver(drawRouteReceiver, drawRouteFilter);

		if (locationUpdateReceiver == null) {
			locationUpdateReceiver = new LocationUpdateReceiver(this);
		}

		// Unlike the other actions, this one is prefixed with the class's simple name only, not
		// the package name, so a broadcaster must use exactly that string.
		IntentFilter locationFilter = new IntentFilter(getClass().getSimpleName() + ".UpdateUserLocation");
		registerReceiver(locationUpdateReceiver, locationFilter);

		if (sessionEndReceiver == null) {
			sessionEndReceiver = new SessionEndReceiver(this);
		}
		// Action is the package name, the class's simple name and the suffix joined by dots.
		IntentFilter sessionEndFilter = new IntentFilter(getPackageName() + "." + getClass().getSimpleName() + ".StartSessionEnd");
		registerReceiver(sessionEndReceiver, sessionEndFilter);

		if (processMarkerReceiver == null) {
			processMarkerReceiver = new ProcessMarkerReceiver(this);
		}

		IntentFilter processMarkerFilter = new IntentFilter(getPackageName() + "." + getClass().getSimpleName() + ".processshowmarkerofshadowee");
		registerReceiver(processMarkerReceiver, processMarkerFilter);

		// All role and session decisions below come from the launch extras; with no extras, the
		// title, button text, watch notice and chat window setup are skipped.
		if (null != extras) {
			shadowersList = extras.getString("ShadowersList");
			isShadowee = extras.getBoolean("isShadowee");
			FileLogger.logEvent(getApplicationContext(), "Casey_1121481", "In ShadowMeInprogressActivity.java inside init() isCurrentUserShadowee Flag:"+isShadowee);
			acceptedFromNotification = extras.getBoolean("AcceptedFromNotification");
			showChatWindow = extras.getBoolean("ShowChatWindow");
			// The group id comes from preferences, not from the extras; zero or less means no
			// group has been created yet.
			groupId = prefs.getCurrentShadowMeGroupGuid();
			FileLogger.logEvent(getApplicationContext(), "ShadowSessionIdUpdate", "From Appsettings Group Id " + groupId);
			requesterNumber = extras.getString(requesterNumberKey);

			// With a known group, ownership decides the role: the owner gets the Shadowers title
			// and the owner's button text. Without a group, the isShadowee extra decides instead.
			if (groupId > 0) {
				GroupInfo group = getGroup(groupId);
				if (group != null && group.getOwnerNumber().equalsIgnoreCase(myNumber)) {
					titleText.setText("Shadowers");
					sessionButton.setText(getResources().getString(2131099781));
				} else {
					titleText.setText("Shadowing");
					sessionButton.setText(getResources().getString(2131100219));
				}
			} else {
				if (isShadowee) {
					titleText.setText("Shadowers");
					sessionButton.setText(getResources().getString(2131099781));
				} else {
					titleText.setText("Shadowing");
					sessionButton.setText(getResources().getString(2131100219));
				}
			}

			// A shadower who has just accepted tells the watch about the session, reading the
			// shadowee's start position from the stored JSON under CreatorLocation as Lat and Lng
			// strings; a JSON failure only skips that notice.
			boolean launchedFromAccept = extras.getBoolean("isLaunchedFromAccept");
			if(!isShadowee && launchedFromAccept){
				try {
					JSONObject jsonMsg = new JSONObject(prefs.getCurShadoweeLoc());

					String requesterName = dataStore.getMemberNameByContact(requesterNumber);

					JSONObject locationMessage = jsonMsg.getJSONObject("CreatorLocation");
					String locationLatitude = null;
					String locationLongitude = null;

					locationLatitude = locationMessage.getString("Lat");
					locationLongitude = locationMessage.getString("Lng");
					FileLogger.logEvent(this, "GCShadowMeRequest", "sendShadowMeStateResponse Called in Shadow Me Progress");
					WatchNotifier.getInstance(getApplicationContext()).sendShadowMeState("true", "0", !isShadowee, requesterNumber, requesterName, locationLatitude, locationLongitude, "");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Opened straight into chat: history is loaded and the list shown, while the chat
			// input and map toggle are hidden.
			if(showChatWindow){	
				chatAdapter.setData(chatItems, myNumber,lastSessionName);
				chatList.setAdapter(chatAdapter);
				showChatHistory(groupId);
				chatList.setVisibility(View.VISIBLE);
				chatInputLayout.setVisibility(View.GONE);
				mapToggleButton.setVisibility(View.GONE);
			}
		}

		lastSessionName = myName;

		// Rebuilds ribbon, markers, visibility and title from the stored group before the request
		// dialog views are collected.
		refreshUi();

		setupDialog(dialogHolder = new DialogHolder(this));

		expandButton.setOnClickListener(new ExpandRibbonListener(this));

		locateLayout.setOnClickListener(new LocateListener(this));

		navigateLayout.setOnClickListener(new NavigateListener(this));

		nearByLayout.setOnClickListener(new NearByListener(this));

		chatLayout.setOnClickListener(new ChatListener(this));

		// A shadowee with no group yet starts creation here: the request is built, the creating
		// dialog shown, and the request posted only if it carries a context.
		if (isShadowee && prefs.getCurrentShadowMeGroupGuid() <= 0) {
			startGroupRequest(lastSessionName, shadowersList, dataStore.getMyPhoneNumber(), dataStore.getMyUserId());
			if (groupRequest.getContext() != null) {
				authenticateRequest(groupRequest);
			}
		}

		if (requesterNumber != null) {
			refreshMarkers(requesterNumber);
		}

		onSessionReady();

		// The session is marked live only after every step of setup has run.
		sessionActive = true;
	}

	private void initMapAndViews() {
		SupportMapFragment option = (SupportMapFragment) getSupportFragmentManager().findFragmentById(2131558974);
		routeDrawer = new RouteDrawer(this);
		// The child with id 1 inside the map fragment's view must use RelativeLayout params, since
		// they are cast on the next line.
		View locationButton = option.getView().findViewById(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
		// Density turns dp into pixels: at density 2.0 the margin is (int)(80 * 2.0 + 0.5) = 160
		// px, with the 0.5 rounding to nearest. slideFromBottom reuses the same field.
		density = getBaseContext().getResources().getDisplayMetrics().density;
		// Lift the map's location button above the bottom bar
		params.bottomMargin = (int)(80 * density + 0.5f );

		locationButton.setLayoutParams(params);

		// Every later marker, camera and polyline call goes through this map object.
		map = option.getMap();

		mapToggleButton = (ImageView) findViewById(2131558993);
		mapToggleButton.setOnClickListener(this);
		locateLayout = (LinearLayout) findViewById(2131558996);
		navigateLayout = (LinearLayout) findViewById(2131558998);
		nearByLayout = (LinearLayout) findViewById(2131559001);
		chatLayout = (LinearLayout) findViewById(2131559003);

		locateIcon = (ImageView) findViewById(2131558997);
		nearByIcon = (ImageView) findViewById(2131558999);
		priorityCallIcon = (ImageView) findViewById(2131559002);
		chatIcon = (ImageView) findViewById(2131559004);

		navigateText = (TextView) findViewById(2131559000);

		memberRibbon = (HorizontalListView) findViewById(2131558982);
		expandButton = (ImageView) findViewById(2131558986);
		ribbonActions = (LinearLayout) findViewById(2131558985);
		collapseText = (TextView) findViewById(2131559005);
		sessionButton = (Button) findViewById(2131558988);

		searchPanel = (RelativeLayout) findViewById(2131558969);
		mapControls = (RelativeLayout) findViewById(2131558981);

		ribbonToggle = (ImageView) findViewById(2131558968);

		// mapPanel and panelLayout are the same view found twice: one gets the click listener, the
		// other is hidden and shown by toggleDestinationPanel.
		mapPanel = (RelativeLayout) findViewById(2131558966);
		panelLayout = (RelativeLayout) findViewById(2131558966);
		titleText = (TextView) findViewById(2131558967);
		addContactsLayout =  (LinearLayout)findViewById(2131558991);
		chatInputLayout = (LinearLayout) findViewById(2131558995);
		chatToolsLayout = (LinearLayout) findViewById(2131558976);
		ribbonDrawer = (SlidingDrawer)findViewById(2131558990);
		searchIcon = (ImageView) findViewById(2131558971);
		clearSearchIcon = (ImageView) findViewById(2131558972);
		addContactsLayout.setOnClickListener(this);
		destinationSearch = (AutoCompleteTextView) findViewById(2131558970);
		searchIcon.setOnClickListener(this);
		clearSearchIcon.setOnClickListener(this);
		mapCard = findViewById(2131558984);
		bottomBar = findViewById(2131558905);
		sessionButton.setOnClickListener(this);

		chatList = (ListView) findViewById(2131558975);
		sendIcon = (ImageView) findViewById(2131558980);
		messageInput = (EditText) findViewById(2131558977);
		recordIcon = (ImageView) findViewById(2131558978);
		cameraIcon = (ImageView) findViewById(2131558979);
		sendIcon = (ImageView) findViewById(2131558980);
		moreMembersButton = (ImageView) findViewById(2131558983);

		findViewById(2131558971).setOnClickListener(this);
	}

	/**
	 * Routes an action code by role, reading the group id from preferences; with no group (id zero
	 * or less) every action is ignored.
	 */
	void dispatchAction(int selectedAction) {
		long groupId = prefs.getCurrentShadowMeGroupGuid();
		if (groupId > 0) {
			if (isShadowee) {
				dispatchShadoweeAction(selectedAction, groupId);
			} else {
				dispatchShadowerAction(selectedAction, groupId);
			}
		}
	}

	/**
	 * Builds the request dialog and keeps its child views in the holder, so later code can fill
	 * title, message and icons without looking them up again.
	 */
	private void setupDialog(DialogHolder dialogHolder) {
		requestDialog = new Dialog(ShadowMeInProgressAcitivity.this);
		requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestDialog.setContentView(2130903167);

		dialogHolder.titleView = (TextView) requestDialog.findViewById(2131558959);
		dialogHolder.iconView = (ImageView) requestDialog.findViewById(2131558957);
		dialogHolder.messageView = (TextView) requestDialog.findViewById(2131558960);

		dialogHolder.subtitleView = (TextView) requestDialog.findViewById(2131558961);
		dialogHolder.actionView = requestDialog.findViewById(2131558962);
		dialogHolder.leftIcon = (ImageView) requestDialog.findViewById(2131558964);
		dialogHolder.rightIcon = (ImageView) requestDialog.findViewById(2131558965);
	}

	/**
	 * setupMemberRibbon and refreshMarkers both reload members from the stored group before
	 * loadMembers adjusts the add-contacts row. With a destination already entered,
	 * moveToGroupLocation then clears the map and redraws the markers and the route.
	 */
	void refreshUi() {
		setupMemberRibbon();
		refreshMarkers(requesterNumber); 
		updateVisibility();
		loadMembers();
		if (prefs.isSosInitiatedReceiver() || prefs.isSosInitiatedSender()) {
			sessionButton.setBackgroundResource(2130837807);
		} else {
			sessionButton.setBackgroundResource(2130837609);
		}

		if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedReceiver()
				|| AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender()) {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Panic Session</font>"));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(2131492979)));
		} else {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Shadow me</font>"));
		}

		if(prefs.getCurrentShadowMeGroupGuid() > 0 && prefs.isDestinationEntered()){
			moveToGroupLocation(prefs.getCurrentShadowMeGroupGuid());
		}
	}

	/**
	 * Returns the group owner's number, or an empty string when no group id is stored; getGroup
	 * marks any loaded group active, so the isActive test passes whenever the row exists.
	 */
	private String getOtherNumber() {
		String number = "";
		long groupId = prefs.getCurrentShadowMeGroupGuid();
		if (groupId > 0) {
			GroupInfo group = getGroup(groupId);
			if (group.isActive()) {
				number = group.getOwnerNumber();
			}
		}

		return number;
	}

	/**
	 * For the owner, it shows the add-contacts row and adds a placeholder member named Add
	 * Contacts to addContactList on each call; for anyone else, it hides the row and takes the
	 * members from the group.
	 */
	private void loadMembers(){

		long groupId = prefs.getCurrentShadowMeGroupGuid();
		if (groupId > 0) {
			GroupInfo group = getGroup(groupId);
			if (group.isActive()) {
				if(group.getOwnerNumber().equalsIgnoreCase(myNumber)){
					CircleMember member = new CircleMember();
					member.setName("Add Contacts");
					addContactList.add(member);
					addContactsLayout.setVisibility(View.VISIBLE);
				}else{
					addContactsLayout.setVisibility(View.GONE);
					members = group.getMembers();
				}
			}
		}
	}

	/**
	 * Rebuilds the member ribbon from the stored group, leaving the user out of the adapter's
	 * list; the adapter flag is true unless this user owns the group. The more-members button
	 * shows when the group has more than two members, self included; for example, an owner and two
	 * shadowers make three, so it shows.
	 */
	void setupMemberRibbon() {
		getIntent().getExtras();
		long groupId = prefs.getCurrentShadowMeGroupGuid();
		if (groupId > 0) {
			GroupInfo group = getGroup(groupId);
			boolean is_shadower = true; 
			if (group != null && group.getOwnerNumber().equalsIgnoreCase(myNumber)) {
				is_shadower = false;
			}

			if (group.isActive()) {
				members = group.getMembers();
				memberAdapter = new ShadowMeListAdapter(this, this.groupId, withoutSelf(members),
						is_shadower);

				if(members.size()>2){
					moreMembersButton.setVisibility(View.VISIBLE);
				}
				else {
					moreMembersButton.setVisibility(View.GONE);
				}
				memberRibbon.setAdapter(memberAdapter);
				// The ribbon starts scrolled 20 px in.
				memberRibbon.setScrollX(20);
			}
		}
	}

	/**
	 * A shadowee keeps the ribbon, map card and actions. A shadower loses them and gets the
	 * navigate layout in place of locate, with the navigate label set but hidden.
	 */
	private void updateVisibility() {
		if (isShadowee) {
			addContactsLayout.setVisibility(View.VISIBLE);
			ribbonDrawer.setVisibility(View.VISIBLE);
			mapCard.setVisibility(View.VISIBLE);
			ribbonActions.setVisibility(View.VISIBLE);
		} else {
			ribbonDrawer.setVisibility(View.GONE);
			addContactsLayout.setVisibility(View.GONE);
			mapCard.setVisibility(View.GONE);
			ribbonActions.setVisibility(View.GONE);
			locateLayout.setVisibility(View.GONE);
			navigateLayout.setVisibility(View.VISIBLE);
			nearByIcon.setImageResource(2130837760);
			navigateText.setText("Navigate");
			navigateText.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes each member's old marker, then draws new ones from stored locations and centres the
	 * camera. One inflated marker view is reused for every member: its picture and avatar are
	 * overwritten on each pass, and createMarker snapshots it into a bitmap straight away, so each
	 * marker keeps its own image.
	 */
	void refreshMarkers(String selectedUserNumber) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View marker = inflater.inflate(2130903087, null);
		ImageView picture = null, avatar = null;
		LocationInfo info = null;

		// With no group row, the current members field is drawn instead.
		GroupInfo group = getGroup(prefs.getCurrentShadowMeGroupGuid());
		String my_number = DbAdapter.getInstance(getApplicationContext()).getMyPhoneNumber();
		if (group != null) {
			members = group.getMembers();
		}
		for (CircleMember member : members) {
			Marker m = markerByNumber.get(member.getNumber());
			if (m != null) {
				m.remove();
			}
		}
		// Creator number of the session; it picks which of the two drawing rules below applies.
		String sessionUserNumber = DbAdapter.getInstance(getApplicationContext()).getCreatorNo(prefs.getCurrentShadowMeGroupGuid());

		for (CircleMember member : members) {
			String memberNumber = member.getNumber();
			info = dataStore.getMemberLocation(memberNumber);
			picture = (ImageView) marker.findViewById(2131558657);
			avatar = (ImageView) marker.findViewById(2131558656);
			currentBitmap = null;
			currentBitmap = UtilityManager.getContactPhoto(getBaseContext(), memberNumber);
			// The user's own stored location may be missing;
			// LocationUtilityManager.getLocationWithFallback with "gps" then supplies one,
			// converted to a LocationInfo for this pass only and not saved.
			if (memberNumber != null && myNumber != null && myNumber.equalsIgnoreCase(memberNumber)
					&& ((info == null) || (info.getLatitude() == null) || (info.getLatitude().equals("")))) {
				LocationProvider provider = LocationUtilityManager.getLocationWithFallback(getApplicationContext(), "gps");
				if (provider != null) {
					info = LocationUtilityManager.toLocationInfo(provider);
				}
			}
			if(currentBitmap!=null){
				picture.setImageBitmap(currentBitmap);
			}
			if (info != null && info.getLatitude() != null && info.getLongitude() != null) {

				// First rule, when the creator is unknown or is this user: draw this user and
				// every member who accepted and was not removed. The else branch covers every
				// other user.
				if (sessionUserNumber == null || sessionUserNumber.equalsIgnoreCase("")
						|| myNumber.equalsIgnoreCase(sessionUserNumber)) {
					if (memberNumber.equalsIgnoreCase(myNumber)) {
						avatar.setImageResource(2130837745);
						if (currentBitmap == null) {
							picture.setImageResource(2130837718);
						}
						Marker m = addMarkerIfVisible(info, marker, memberNumber);
						if (m != null) {
							markerByNumber.put(memberNumber, m);
						}
					} else if (!member.isRemoved() && member.isAccepted()) {
						avatar.setImageResource(2130837744);
						if (currentBitmap == null) {
							picture.setImageResource(2130837703);
						}
						Marker m = addMarkerIfVisible(info, marker, memberNumber);
						if (m != null) {
							markerByNumber.put(memberNumber, m);
						}
					}
				} else {
					// Another user owns the session: only the owner and this user are shown
					if (!memberNumber.equalsIgnoreCase(sessionUserNumber)
							&& !memberNumber.equalsIgnoreCase(myNumber))
						continue;

					// The creator and this user get different default pictures when there is no
					// contact photo.
					if (memberNumber.equalsIgnoreCase(sessionUserNumber)) {
						avatar.setImageResource(2130837745);
						if (currentBitmap == null) {
							picture.setImageResource(2130837598);
						}
					} else {
						if (memberNumber.equalsIgnoreCase(my_number)) {
							avatar.setImageResource(2130837744);
							if (currentBitmap == null) {
								picture.setImageResource(2130837861);
							}
						} else {
							avatar.setImageResource(2130837744);
							if (currentBitmap == null) {
								picture.setImageResource(2130837703);
							}
						}
					}

					Marker m = addMarkerIfVisible(info, marker, memberNumber);
					if (m != null) {
						markerByNumber.put(memberNumber, m);
					}
				}
			}
		}

		// Camera target: a shadowee centres on its own stored location and a shadower on the
		// owner's; if that is missing the owner's location is tried again, and with neither the
		// camera does not move.
		info = null;
		if (isShadowee) {
			if (myNumber.length() > 0) {
				info = dataStore.getMemberLocation(myNumber);
			}
		} else {
			String otherNumber = getOtherNumber();
			if (otherNumber.length() > 0) {
				info = dataStore.getMemberLocation(otherNumber);
			}
		}

		if (info != null && info.getLatitude() != null && info.getLongitude() != null) {

			// Stored coordinates are strings, so a non-numeric value throws NumberFormatException
			// here.
			LatLng point = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));

			String number = getOtherNumber();
			moveCameraIfVisible(AppPreferences.getInstance(getBaseContext())
					.getCurrentShadowMeGroupGuid(), number, point);
		} else {
			String otherNumber = getOtherNumber();
			if (otherNumber.length() > 0) {
				info = dataStore.getMemberLocation(otherNumber);
			}

			if (info != null && info.getLatitude() != null && info.getLongitude() != null) {
				LatLng point = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));

				moveCameraIfVisible(
						AppPreferences.getInstance(getBaseContext()).getCurrentShadowMeGroupGuid(),
						otherNumber, point);
			}
		}
	}

	/**
	 * Visibility rule shared with moveCameraIfVisible: the group owner sees every marker, others
	 * see all markers only while location sharing is on, and otherwise only their own. Any
	 * exception, such as a missing group row, is logged and returns null, which callers treat as
	 * no marker.
	 */
	private Marker addMarkerIfVisible(LocationInfo info, View marker, String number) {

		Marker m = null;
		try {
			long sessionId = AppPreferences.getInstance(getBaseContext())
					.getCurrentShadowMeGroupGuid();
			GroupInfo group = DbAdapter.getInstance(this).getShadowGroup(sessionId);
			if (group.getOwnerNumber().equalsIgnoreCase(DbAdapter.getInstance(this).getMyPhoneNumber())) {
				m = createMarker(info, marker);
			} else if (AppPreferences.getInstance(this).isLocShared()) {
				m = createMarker(info, marker);
			} else if (DbAdapter.getInstance(this).getMyPhoneNumber()
					.equalsIgnoreCase(number)) {
				m = createMarker(info, marker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
	}

	/**
	 * Snapshots the given view into a bitmap and places it at the stored coordinates; anchor (0.4,
	 * 1.0) puts the map point on the bottom edge, 40% from the left. The snapshot also replaces
	 * currentBitmap, which onDestroy recycles.
	 */
	public Marker createMarker(LocationInfo info, View marker) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info
				.getLongitude())));
		currentBitmap = captureViewBitmap(this, marker);

		options.icon(BitmapDescriptorFactory.fromBitmap(currentBitmap));

		options.anchor(0.4f, 1.0f);
		Marker m = map.addMarker(options);
		return m;
	}

	/**
	 * The three working menu items act only while the app reports location as active. Recording
	 * and camera check the runtime permission on M and newer and request it instead of acting when
	 * it is missing. Home closes the screen, unknown ids go to the superclass, and handled ids
	 * return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 2131559175:

			if (secureMeApp.isLocationActive()) {
				loadChatHistory(groupId);
			}
			break;

		case 2131559176:

			if (secureMeApp.isLocationActive()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.RECORD_AUDIO)) {
						toggleRecording();
					}
					else
					{
						PermissionManager.getInstance(this).requestPermission(Manifest.permission.RECORD_AUDIO, true);

					}
				}
				else
				{
					toggleRecording();
				}

			}
			break;
		case 2131559177:

			if (secureMeApp.isLocationActive()) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.CAMERA)) {
						launchCamera();

					}else{

						PermissionManager.getInstance(this).requestPermission(Manifest.permission.CAMERA,true);
					}
				}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					launchCamera();
				}
			}
			break;

		case 2131559178:
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Binds the adapter to chatItems and refills that same list from the store, so the adapter
	 * shows the refreshed history.
	 */
	private void loadChatHistory(long groupId){
		chatAdapter.setData(chatItems, myNumber,lastSessionName);
		chatList.setAdapter(chatAdapter);
		showChatHistory(groupId);
	}

	//For Dates and messages in listview format
	public void showChatHistory(long groupId) {

		// Rebuilds chatItems from stored messages, adding a date header before the first message
		// and wherever two neighbours fall on different days. For example, messages at 10:00 and
		// 11:00 on day A and 09:00 on day B give: header A, message, message, header B, message.
		// Days are compared as dd-MM-yyyy strings, and headers are shown in the longer format. An
		// exception is only logged and leaves the list partly filled; with no messages, the list
		// is just cleared and the adapter is not notified.
		try {
			Log.d("Exceptional","getchathistory has been called");
			ArrayList<SessionData> items = dataStore.getChatMessages(groupId);
			chatItems.clear();
			if (items != null && items.size() > 0) {
				SessionData item = items.get(0);

				SimpleDateFormat fm = new SimpleDateFormat("dd MMMM yyyy, EEEE");
				String date = fm.format(new Date(item.getLocation().getTimestamp()));

				chatItems.add(createDateHeader(date));
				chatItems.add(createChatItem(item));

				for (int i = 1; i < items.size(); i++) {
					SessionData current = items.get(i - 1);
					SessionData item2 = items.get(i);

					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
					String previousDate = formatter.format(new Date(current.getLocation().getTimestamp()));
					String currentDate = formatter.format(new java.util.Date(item2.getLocation().getTimestamp()));

					if (previousDate.equals(currentDate)) {
						chatItems.add(createChatItem(item2));
					} else {
						date = fm.format(new Date(item2.getLocation().getTimestamp()));
						chatItems.add(createDateHeader(date));
						chatItems.add(createChatItem(item2));
					}
				}
				chatAdapter.notifyDataSetChanged();
				scrollChatToBottom();
			}
		} catch (Exception e) {
			Log.d("Exceptional","exception in getchathistory");
		}
	}

	/**
	 * A header item holds the date text in path, type other and zero coordinates; onItemClick
	 * ignores zero coordinates, so tapping a header does nothing.
	 */
	private ShadowMeItem createDateHeader(String date) {
		ShadowMeItem item = new ShadowMeItem();
		item.setPath(date);
		item.setName("");
		item.setLatitude(0.0);
		item.setLongitude(0.0);
		item.setContact("");
		item.setType("other");
		item.setCaption("");
		return item;
	}

	/**
	 * Own messages are found by stripping + from the user's number and testing whether the result
	 * contains the stored number, so a stored number without the country code still matches. Own
	 * messages take their sender name from a string resource and others from the contacts store.
	 */
	private ShadowMeItem createChatItem(SessionData item) {
		double latitude = 0, longitude = 0;
		String name = null;
		if (myNumber.replace("+", "").contains(item.getPhoneNumber())) {
			name = getApplicationContext().getString(2131100055);
		} else {
			name = dataStore.getMemberNameByContact(item.getPhoneNumber());
		}

		String dateTime = new SimpleDateFormat("HH:mm dd-MMM-yy").format(new Date(item.getLocation().getTimestamp()));
		String time = new SimpleDateFormat("hh:mm a").format(new Date(item.getLocation().getTimestamp()));
		try {

			LocationInfo info = item.getLocation();
			// A US-locale format parses the coordinates, so a dot is the decimal separator on any
			// device; on a parse failure they stay 0, and the item opens nothing when tapped.
			NumberFormat numberFormat = NumberFormat
					.getInstance(Locale.US);
			Number numberLatitude = numberFormat.parse(info.getLatitude());
			Number numberLongitude = numberFormat.parse(info.getLongitude());
			latitude = Double.parseDouble(numberLatitude.toString());
			longitude = Double.parseDouble(numberLongitude.toString());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Fields are reused: path holds the stored user name, name holds the sender plus
		// date-time, type holds the session id, and caption holds the 12-hour time.
		ShadowMeItem chatItem = new ShadowMeItem();
		chatItem.setPath(item.getUserName());
		chatItem.setName(name + " " + dateTime);
		chatItem.setLatitude(latitude);
		chatItem.setLongitude(longitude);
		chatItem.setContact(item.getPhoneNumber());
		chatItem.setType(item.getSessionId());
		chatItem.setCaption(time);
		return chatItem;
	}

	/**
	 * Posted to the list's queue rather than run at once, so it runs after the current update has
	 * been handled.
	 */
	private void scrollChatToBottom() {
		chatList.post(new ScrollRunnable(this));
	}

	/**
	 * Starts the priority-call screen for one number with priority level 1, a preset message and a
	 * send-location flag; appinstalled tells that screen whether the callee has the app, and
	 * NEW_TASK is set on the intent.
	 */
	private void startPriorityCall(String number) {
		boolean isShadowMeContact = dataStore.isAppInstalled(number);
		String contact = dataStore.getMemberNameByContact(number);
		Intent intent = new Intent(this, PriorityCallProcessingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("contact", contact);
		bundle.putString("vertoken", AppPreferences.getInstance(getBaseContext()).getVerToken());
		bundle.putString("KEY_ORIGINAL_NUMBER", number);
		bundle.putInt("PriorityLevel", 1);
		bundle.putString("redialerScreen", "true");
		bundle.putString("message", "It's important, please pick up.");
		bundle.putBoolean("sendlocation", true);
		bundle.putBoolean("appinstalled", isShadowMeContact);

		AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "from contact list");

		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Request code 1 is matched in onActivityResult. cameraPending is set only after the launch
	 * succeeds, and a missing camera app is silently ignored.
	 */
	private void launchCamera() {
		try {
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(cameraIntent, 1);
			cameraPending = true;
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * First call: toast, mark recording, refresh the menu, start the recorder and a
	 * RecordingTimer. Second call: stop and release the recorder, then add the recorded file to
	 * the chat. stop can throw when nothing was captured, so it is caught and release still runs.
	 * The icon then follows the new state.
	 */
	void toggleRecording() {
		if (recording == false) {
			ToastHelper.showToast(this, getResources().getString(2131099930));
			recording = true;
			invalidateOptionsMenu();
			startRecording();
			new RecordingTimer(this,30000L, 7000L).start();
		} else {
			recording = false;
			invalidateOptionsMenu();
			if (mediaRecorder != null) {
				try {
					mediaRecorder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaRecorder.release();
				mediaRecorder = null;
			}
			loadVoiceMessages(recordingPath);
		}

		if (recording) {
			recordIcon.setImageDrawable(getResources().getDrawable(2130837725));
		} else {
			recordIcon.setImageDrawable(getResources().getDrawable(2130837724));
		}
	}

	/**
	 * Builds audio chat items through ChatMessageUploader and appends them, so earlier history
	 * stays in the list; both the given path and the static recordingPath are passed.
	 */
	public void loadVoiceMessages(String path) {
		chatList.setVisibility(View.VISIBLE);
		long groupId = prefs.getCurrentShadowMeGroupGuid();
		ArrayList<ShadowMeItem> items = ChatMessageUploader.createAudioMessages(path, this, myNumber, myName, groupId, recordingPath);
		chatItems.addAll(items);
		chatAdapter.setData(chatItems,myNumber,myName);
		chatAdapter.notifyDataSetChanged();
		scrollChatToBottom();
	}

	/**
	 * Creates a fresh recorder writing to a new file from makeRecordingPath. If prepare or start
	 * fails, the error is only printed and the recorder stays assigned, so toggleRecording's stop
	 * path still releases it.
	 */
	public void startRecording() {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.reset();
		mediaRecorder.setAudioSource(1);
		mediaRecorder.setOutputFormat(0);
		mediaRecorder.setAudioEncoder(0);
		mediaRecorder.setOutputFile(makeRecordingPath());

		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the SecureMe/Media folder under external storage, creating it if needed, then a file
	 * name unique per group, user and moment. For example, group 42 at time T gives
	 * .../SecureMe/Media/42_<own number>_T.mp3. The result is also kept in the static
	 * recordingPath.
	 */
	public String makeRecordingPath() {
		recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/SecureMe/Media/";
		File file = new File(recordingPath);

		if (!file.exists()) {
			file.mkdirs();
		}

		recordingPath += groupId + "_" + myNumber + "_" + System.currentTimeMillis() + ".mp3";
		return recordingPath;
	}

	/**
	 * Moves the camera under the same rule as addMarkerIfVisible, so a user who cannot see a
	 * marker is not taken to its position; errors are logged and leave the camera where it was.
	 */
	private void moveCameraIfVisible(long sessionId, String number, LatLng latLng) {
		try {
			GroupInfo group = DbAdapter.getInstance(this).getShadowGroup(sessionId);
			if (group.getOwnerNumber().equalsIgnoreCase(DbAdapter.getInstance(this).getMyPhoneNumber())) {
				moveCamera(latLng);
			} else if (AppPreferences.getInstance(this).isLocShared()) {
				moveCamera(latLng);
			} else if (DbAdapter.getInstance(this).getMyPhoneNumber()
					.equalsIgnoreCase(number)) {
				moveCamera(latLng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * moveCamera jumps to zoom 17 at once, then animateCamera runs the same update.
	 */
	private void moveCamera(LatLng latLng) {
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);
		map.moveCamera(update);
		map.animateCamera(update);
	}

	/**
	 * Handles three returns: code 1 from the camera launched by launchCamera, code 99 carrying a
	 * comma-separated MultipleContactsString, and code 98 from FindPlacesActivity. Results that
	 * are not RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ArrayList<ShadowMeItem> items = null;
		String path = null;
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				cameraPending = false;
				// The photo's file path is resolved from the returned content URI, so data must be
				// non-null here.
				path = UtilityManager.getFilePath(data.getData(), this);
				chatList.setVisibility(View.VISIBLE);
				items = ChatMessageUploader.createMediaMessages(data, this, myNumber, path, myName, prefs.getCurrentShadowMeGroupGuid());
				chatItems.addAll(items);
				chatAdapter.setData(chatItems,myNumber,myName);
				chatAdapter.notifyDataSetChanged();
				scrollChatToBottom();

			}
		}else if (requestCode == 99 && resultCode == RESULT_OK) {

			Bundle extras = data.getExtras();
			if(extras!=null){
				// Numbers arrive comma-separated, and empty parts are skipped: "a,,b" gives two
				// new members, each unaccepted and named from the contacts store.
				String[] multipleSelectionString = extras.getString("MultipleContactsString").split(",");
				ArrayList<CircleMember> multipleCircleMembers=new ArrayList<CircleMember>();

				if(multipleSelectionString.length > 0){
					for (String string : multipleSelectionString) {
						if(!TextUtils.isEmpty(string)){
							CircleMember multipleSelectionCircleMember = new CircleMember();
							multipleSelectionCircleMember.setNumber(string);
							multipleSelectionCircleMember.setName(dataStore.getMemberNameByContact(string));
							multipleSelectionCircleMember.setAccepted(false);
							multipleCircleMembers.add(multipleSelectionCircleMember);	

						}
					}
				}
				// addMembers shows a progress dialog and posts to the server; the analytics below
				// count the members requested, not those the server confirmed.
				addMembers(multipleCircleMembers, addMembersCallback);
				long sessId = members.size() / 2L;
				addMembersDone = true;
				if (addMembersDone == false) {
					addMembersDone = true;
				} else {
					if (multipleCircleMembers.size() > 0) {
						if (AppPreferences.getInstance(this.getApplicationContext()).isOlaTriggered()) {
							AnalyticsHelper.trackEvent(this.getApplicationContext(),
									"#ShadowMe v2 KITE v4", "ShadowMe Add Contact InSession", String.valueOf(multipleCircleMembers.size()));
						} else {
							AnalyticsHelper.trackEvent(this.getApplicationContext(),
									"#ShadowMe v2", "ShadowMe Add Contact InSession", String.valueOf(multipleCircleMembers.size()));
						}
						AppLogger.info("SM", "ShadowMe Add Contact InSession");
					}
				}
			}
		}

		else if (requestCode == 98 && resultCode == RESULT_OK) {
			// Selections arrive separated by semicolons. An AddressProgressRunnable is posted to
			// the UI thread first; then the entry members calls openMembers and every other entry
			// runs its own SelectionTask.
			String selected = data.getStringExtra("MultipleSelectionString");

			String[] string = selected.split(";");

			if (string.length > 0) {
				runOnUiThread(new AddressProgressRunnable(this));

				for (String selection : string) {
					if (selection.equalsIgnoreCase("members")) {
						openMembers();
					} else {
						new SelectionTask(this, selection).execute(new Void[0]);
					}
				}
			}
		}
	}

	private void openMembers() {
	}

	/**
	 * Renders a view that is not attached to a window into a bitmap. It sets wrap-content params,
	 * measures with the screen width and height, lays the view out, and draws it into an ARGB_8888
	 * bitmap of its measured size. context must be an Activity, since it is cast to reach the
	 * display metrics.
	 */
	public static Bitmap captureViewBitmap(Context context, View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(metrics.widthPixels, metrics.heightPixels);
		view.layout(60, 60, metrics.widthPixels, metrics.heightPixels);

		view.buildDrawingCache();

		Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Releases what setUpSession registered, except requestDialogReceiver, which onPause
	 * unregisters. Each field is nulled after unregistering so it is not unregistered twice. It
	 * also resets the shadow screen state to 0, stops any running recording and dismisses the
	 * progress dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		secureMeApp.setLocationActive(false);
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (closeSessionReceiver != null) {
			unregisterReceiver(closeSessionReceiver);
			closeSessionReceiver = null;
		}

		if (markerUpdateReceiver != null) {
			unregisterReceiver(markerUpdateReceiver);
			markerUpdateReceiver = null;
		}

		if (locationUpdateReceiver != null) {
			unregisterReceiver(locationUpdateReceiver);
			locationUpdateReceiver = null;
		}

		if (destinationPathReceiver != null) {
			unregisterReceiver(destinationPathReceiver);
			destinationPathReceiver = null;
		}

		if (drawRouteReceiver != null) {
			unregisterReceiver(drawRouteReceiver);
			drawRouteReceiver = null;
		}

		if (sessionEndReceiver != null) {
			unregisterReceiver(sessionEndReceiver);
			sessionEndReceiver = null;
		}

		if (processMarkerReceiver != null) {
			unregisterReceiver(processMarkerReceiver);
			processMarkerReceiver = null;
		}
		AppPreferences.getInstance(this).setShadowScreenState(0);

		// Stop and release a recording that is still running
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Re-registers what onPause removed: a new requestDialogReceiver, since onPause nulls it, and
	 * a local-broadcast termination receiver. The ribbon is rebuilt only once setup has created an
	 * adapter. The screen-on time stored here is read by onPause to add up time on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(isShadowee){
			locateIcon.setImageResource(2130837741);
			nearByIcon.setImageResource(2130837770);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837614);
		}else{
			locateIcon.setImageResource(2130837760);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837614);
		}

		AppPreferences.getInstance(this).setLongPref("shadowsessionscreenON", (System.currentTimeMillis()));

		if (secureMeApp == null) {
			secureMeApp = (SecureMeApplication) getApplicationContext();
		}

		secureMeApp.setLocationActive(true);

		if (requestDialogReceiver == null) {
			requestDialogReceiver = new RequestDialogReceiver(this);
		}

		IntentFilter filter = new IntentFilter(getBaseContext().getPackageName() + ".ShadowMeRequestDialog");
		registerReceiver(requestDialogReceiver, filter);

		IntentFilter intentFilter = new IntentFilter(getBaseContext().getPackageName() + ".rquestaccepted");
		registerReceiver(requestDialogReceiver, intentFilter);
		terminationReceiver = new TerminationReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(terminationReceiver,
				new IntentFilter("com.gc.shadomemeTermination"));

		if (memberRibbon != null && memberAdapter != null) {
			setupMemberRibbon();
			loadMembers();
		}

		// On M and newer, pending permissions are requested again; a shadower with no
		// ongoing-session JSON in preferences has no session to show, so the screen closes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionRequestId=PermissionManager.getInstance(this).getRequestCode();
			PermissionManager.getInstance(this).requestPermissions(permissionRequestId);
			currentUserKey = prefs.getOngoingShadowMe();
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				isShadowee = extras.getBoolean("isShadowee");
			}

			if (currentUserKey == null  && !isShadowee)
				finish();
		}
	}

	/**
	 * Adds the time since onResume to a running total: a total of 60000 ms, resumed at 1000000 and
	 * paused at 1045000, becomes 60000 + 45000 = 105000.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		long totalMillisSpent = prefs.getLongPref("shadowsessionscreenONDuration");
		long currentTime = System.currentTimeMillis();
		long postOnScreenMillis = prefs.getLongPref("shadowsessionscreenON");
		long duration = (currentTime - postOnScreenMillis);
		totalMillisSpent = totalMillisSpent + duration;

		prefs.setLongPref("shadowsessionscreenONDuration", totalMillisSpent);

		secureMeApp.setLocationActive(false);

		if (requestDialogReceiver != null) {
			unregisterReceiver(requestDialogReceiver);
			requestDialogReceiver = null;
		}
		// Pairs with the local registration in onResume; the global requestDialogReceiver is
		// unregistered just above.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(terminationReceiver);
	}

	/**
	 * Builds the server payload for a new group and shows the creating dialog; handleGroupCreated
	 * dismisses it on success and on network error.
	 */
	private void startGroupRequest(String requesterName, String requesterNumber, String groupName,
			String groupGuid) {

		ShadowMeRequestBuilder builder = new ShadowMeRequestBuilder(this);

		groupRequest = new GroupRequest().build(requesterName, requesterNumber, groupName, groupGuid,
				this, builder, dataStore);

		showCreatingDialog(this);
	}

	/**
	 * The dialog cannot be closed by a touch outside or by back, so it stays until code dismisses
	 * it.
	 */
	public void showCreatingDialog(Context context) {
		sessionDialog = DialogFactory.createTitledProgressDialog(context, "Creating session",
				"Please wait...");
		sessionDialog.setCanceledOnTouchOutside(false);
		sessionDialog.show();

		sessionDialog.setCancelable(false);
	}

	/**
	 * The new intent replaces the old one so setUpSession reads its extras; members is cleared
	 * first so nothing from the previous session is drawn.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		members.clear();
		setUpSession();
		AppLog.debug("", "OnNew Intent");
	}

	/**
	 * Camera and record taps are handled by plain if statements first; the chain below then picks
	 * one target, comparing most views by field and the search, clear-search and map-toggle views
	 * by id.
	 */
	@Override
	public void onClick(View view) {
		if (view == cameraIcon) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.CAMERA)) {
					launchCamera();
				}else{

					PermissionManager.getInstance(this).requestPermission(Manifest.permission.CAMERA,true);
				}
			}else{
				launchCamera();
			}


		}

		if (view == recordIcon) {	

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.RECORD_AUDIO)) {
					toggleRecording();
				}else{

					PermissionManager.getInstance(this).requestPermission(Manifest.permission.RECORD_AUDIO,true);
				}
			}else{
				toggleRecording();
			}
		}

		if (view == sendIcon) {
			sendTextMessage(messageInput.getText().toString());
		} else if (view == chatBackIcon) {
			chatBackIcon.setImageResource(2130837613);
			mapToggleButton.setVisibility(View.GONE);
			chatInputLayout.setVisibility(View.GONE);
			chatList.setVisibility(View.VISIBLE);
			invalidateOptionsMenu();
			showChatHistory(prefs.getCurrentShadowMeGroupGuid());
		} else if (view == ribbonToggle) {
			toggleRibbonExpanded(false);
		} else if (view == mapPanel) {
			toggleRibbonExpanded(false);
		} else if (view == sessionButton) {
			endSessionTask();
		} else if (view == addContactsLayout) {
			destinationSearch.setText("");

			toggleDestinationPanel();
		} else if (view.getId() == 2131558971) {

			// Search icon: runs the search, then toggles the panel shut.
			searchDestination();
			toggleDestinationPanel();
		} else if (view.getId() == 2131558972) {
			View viewFocus = this.getCurrentFocus();
			if (viewFocus != null) {
				InputMethodManager methodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				methodManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
			}
			toggleDestinationPanel();
		} else if(view.getId() == 2131558993){
			toggleRibbonExpanded(true);		
		}
	}

	/**
	 * Asks the server for a geofence at the chosen point for this user and the current group;
	 * DestinationUpdateListener receives the reply.
	 */
	void updateDestination(double latitude, double longitude) {
		new GatewayClient(getBaseContext()).createGeoFence(latitude, longitude, myNumber, prefs.getCurrentShadowMeGroupGuid(),
				new DestinationUpdateListener(this));
	}

	private void startSearchThread(String place, Context context, Handler handler) {
		new DestinationSearchThread(this, context, place).start();
	}

	/**
	 * Uses the search panel's visibility as its state. Opening hides the map controls, ribbon
	 * drawer and panel and arms searchingDestination, while closing restores them; the drawer is
	 * closed first either way.
	 */
	final void toggleDestinationPanel() {
		ribbonDrawer.close();
		if (searchPanel.getVisibility() == View.GONE) {

			if (AppPreferences.getInstance(this.getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(this.getApplicationContext(),
						"#ShadowMe v2 KITE v4", "ShadowMe Destination Clicked", "");
			} else {
				AnalyticsHelper.trackEvent(this.getApplicationContext(),
						"#ShadowMe v2", "ShadowMe Destination Clicked", "");
			}
			AppLogger.info("SM", "ShadowMe Destination Clicked");

			searchingDestination = true;
			searchPanel.setVisibility(View.VISIBLE);
			mapControls.setVisibility(View.GONE);
			ribbonDrawer.setVisibility(View.GONE);
			panelLayout.setVisibility(View.GONE);
		} else {
			searchPanel.setVisibility(View.GONE);
			mapControls.setVisibility(View.VISIBLE);
			ribbonDrawer.setVisibility(View.VISIBLE);
			panelLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Offline, it only shows a toast. Online, it tells the watch, records the ended group id,
	 * marks the session not running and cancels notifications. The shadowee then stops GPS
	 * requests, cancels the GPS alarm and sends a group update, while the shadower cancels the
	 * location alarm and reports its exit. Exceptions are logged, not rethrown.
	 */
	public void endSession() {
		try {
			if (!UtilityManager.isOnline(this.getApplicationContext())) {
				ToastHelper.showToast(this.getBaseContext(),
						this.getBaseContext().getResources().getString(2131100032));
			} else {
				WatchNotifier.getInstance(this.getApplicationContext()).sendShadowMeTerminated(terminatedFlag);
				FileLogger.logEvent(this, "GCShadowMeRequest",
						"shadowMeTerminatedFromAppNotif Called in Shadow Me Progress");

				AppPreferences.getInstance(this.getBaseContext())
						.setEndedGroupId(String.valueOf(prefs.getCurrentShadowMeGroupGuid()));
				AppPreferences.getInstance(this).setSessionRunning(false);

				// Notification ids 1 up to the stored count are cancelled; a count of 0 cancels
				// none.
				int notified = AppPreferences.getInstance(this).getNotificationCount();
				for (int i = 1; i <= notified; i++) {
					NotificationHelper.cancelNotification(this, i);
				}

				if (isShadowee) {

					FileLogger.logEvent(this, "ShadowMeExitError", "Exit Following " + groupId+" , "+members+" AppGID: "+prefs.getCurrentShadowMeGroupGuid());

					Intent locationIntent = new Intent("StopGpsLocationRequest");
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
							locationIntent);

					// The alarm is cancelled only if this intent and request code 0 match the ones
					// used when it was set, since PendingIntent matching compares them.
					Intent gpsAlarmIntent = new Intent(GpsAlarmReceiver.class.getName());
					PendingIntent pendingGpsAlarmIntent = PendingIntent.getBroadcast(getBaseContext(),
							0, gpsAlarmIntent, 0);
					((AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE))
							.cancel(pendingGpsAlarmIntent);

					FileLogger
					.logEvent(getApplicationContext(), "Casey_ShadowMe_Exit",
							"Inside HandleWhenEndSessionIsClicked() for Shadowee: group Id is "
									+ prefs.getCurrentShadowMeGroupGuid());

					// The shadowee tells the group it has left; sendListener receives the reply.
					shadowMeSession.sendGroupUpdate(ShadowMeInProgressAcitivity.this, prefs.getCurrentShadowMeGroupGuid(),
							members, sendListener);

					cancelNotifications();

				} else {

					try {
						long sessionId = prefs.getCurrentShadowMeGroupGuid();
						cancelNotifications();
						Intent alarmReceiverIntent = new Intent(LocationAlarmReceiver.class.getName());
						PendingIntent pendingAlarmReceiverIntent = PendingIntent.getBroadcast(
								getBaseContext(), 0, alarmReceiverIntent, 0);
						((AlarmManager) getBaseContext().getSystemService(
								Context.ALARM_SERVICE)).cancel(pendingAlarmReceiverIntent);
						ShadowMeAnalytics.reportExitForShadower(getApplicationContext());

						AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2",
								"Exit Count", "Shadower");
						AppLogger.info("SM", "Exit Count");
						FileLogger
						.logEvent(getApplicationContext(),
								"Casey_ShadowMe_Exit",
								"Inside HandleWhenEndSessionIsClicked() for Shadower: group Id is "
										+ sessionId);
						GatewayClient client = new GatewayClient(getBaseContext());
						// The shadower reports its exit to the server; exitListener handles the
						// reply.
						client.updateLocationSettings(sessionId, myNumber, exitListener);

					} catch (NullPointerException e) {
						e.printStackTrace();
						FileLogger.logEvent(getApplicationContext(), "Casey_ShadowMe_Exit",
								"Inside HandleWhenEndSessionIsClicked() catch block for Shadower:"
										+ e.getMessage());
						FileLogger.writeLog(this, "safetyapplog_2",
								"ShadowMeIProgressActivity. ShadowMe_Exit issue. HandleWhenEndSessionIsClicked.  NPE exception =  "+e.getMessage());
					}
				}
				// Reached on both role paths once online; offline, nothing changes besides the
				// toast.
				AppPreferences.getInstance(this).setSessionStatus("false");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			FileLogger.logEvent(this.getApplicationContext(), "Casey_ShadowMe_Exit",
					"Inside HandleWhenEndSessionIsClicked() Catch block:" + e2.getMessage());
			FileLogger.writeLog(this, "safetyapplog_2",
					"ShadowMeIProgressActivity. ShadowMe_Exit issue. HandleWhenEndSessionIsClicked.  exception =  "+e2.getMessage());
		}
	}

	/**
	 * Clears all local session state. It deletes the group and route rows, resets the session
	 * preferences (the current group id becomes -1) and empties the stored trigger-URL map. It
	 * then finishes, cancels notifications, clears the three SOS flags and turns shadowee GPS off.
	 * The id is read before it is reset, so the right rows are deleted.
	 */
	public final void finishSession() {
		long sessionId = prefs.getCurrentShadowMeGroupGuid();
		if (dataStore != null) {
			dataStore.deleteShadowGroup(sessionId);
			dataStore.deleteShadowMeInfo(sessionId);
		}
		sessionActive = false;
		prefs.setLastShadoweeInviteContact("");
		prefs.setSessionAccepted(false);
		prefs.setOngoingShadowMe(null);
		prefs.setCurrentShadowMeGroupGuid(-1L);
		prefs.setLocShared(false);
		new HashMap<String, String>();
		Map<String, String> pendingInvites = prefs.getShadowMeTriggerUrls();
		pendingInvites.clear();
		prefs.setShadowMeTriggerUrls(pendingInvites);
		finish();
		cancelNotifications();
		if (!isShadowee) {
			ShadowMeAnalytics.reportShadowerSessionDuration(this);
		}
		FileLogger.logEvent(getApplicationContext(), "ShadowMeExitError",
				"In FinishInProgressActivity");
		if (AppPreferences.getInstance(getBaseContext()).isSosInitiatedSender()) {
			AppPreferences.getInstance(getBaseContext()).setSosInitiatedSender(false);
		}
		if (AppPreferences.getInstance(getBaseContext()).isSosInitiatedReceiver()) {
			AppPreferences.getInstance(getBaseContext()).setSosInitiatedReceiver(false);
		}
		if (AppPreferences.getInstance(getBaseContext()).isSosShadowMeInitiated()) {
			AppPreferences.getInstance(getBaseContext()).setSosShadowMeInitiated(false);
		}
		prefs.setShadowMeSession("OFF");
		secureMeApp.toggleShadoweeGps(false, getBaseContext(), true);
	}

	/**
	 * Uses the member ribbon's visibility as its state. Collapsing slides the ribbon, controls,
	 * button, card and bottom bar up and out; expanding brings them back, with the card and
	 * actions only for a shadowee. The more-members button moves only when members has more than
	 * two entries, matching setupMemberRibbon.
	 */
	void toggleRibbonExpanded(boolean fromMapButton) {
		if (memberRibbon.getVisibility() == View.VISIBLE) {
			if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2 KITE v4", "ShadowMe Collapse Ribbon", "");
			} else {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2", "ShadowMe Collapse Ribbon", "");
			}
			AppLogger.info("SM", "ShadowMe Collapse Ribbon");
			collapseText.setVisibility(View.GONE);
			Log.d("Shadow", " UpArrow");
			ribbonToggle.setImageResource(2130837590);
			ribbonDrawer.setVisibility(View.GONE);
			slideFromTop(memberRibbon, true);
			if (members.size() > 2) {
				slideFromTop(moreMembersButton, true);
			}
			slideFromTop(mapControls, true);
			slideFromTop(ribbonActions, true);
			slideFromTop(sessionButton, true);
			slideFromTop(mapCard, true);
			slideFromTop(bottomBar, true);
			if (!fromMapButton) {
				chatInputLayout.setVisibility(View.VISIBLE);
			} else {
				chatInputLayout.setVisibility(View.GONE);
				mapToggleButton.setImageResource(2130837862);
				if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
					AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2 KITE v4", "ShadowMe Map Expand", "");
				} else {
					AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2", "ShadowMe Map Expand", "");
				}
				AppLogger.info("SM", "ShadowMe Map Expand");
			}
		} else {
			if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2 KITE v4", "ShadowMe Expand Ribbon", "");
			} else {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2", "ShadowMe Expand Ribbon", "");
			}
			AppLogger.info("SM", "ShadowMe Expand Ribbon");
			ribbonToggle.setImageResource(2130837591);
			if (isShadowee) {
				ribbonDrawer.animate().alpha(128.0F).setDuration(700L).setListener(new DrawerFadeListener(this));
				slideFromTop(mapCard, false);
				slideFromTop(ribbonActions, false);
			}
			slideFromTop(memberRibbon, false);
			slideFromTop(sessionButton, false);
			slideFromTop(bottomBar, false);
			if (members.size() > 2) {
				slideFromTop(moreMembersButton, false);
			}
			slideFromTop(mapControls, false);
			if (!fromMapButton) {
				chatInputLayout.setVisibility(View.VISIBLE);
			} else {
				slideFromBottom(chatInputLayout, false);
				mapToggleButton.setImageResource(2130837863);
				if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
					AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2 KITE v4", "ShadowMe Map Collapse", "");
				} else {
					AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2", "ShadowMe Map Collapse", "");
				}
				AppLogger.info("SM", "ShadowMe Map Collapse");
			}
		}
	}

	/**
	 * Echoes the message into the local chat at once, then queues it for upload under the current
	 * group id and clears the input. Coordinates come from the best available fix, and (0,0)
	 * counts as unknown. An empty message only shows a toast.
	 */
	private void sendTextMessage(String message) {
		if (message.length() > 0) {
			ShadowMeItem item = new ShadowMeItem();
			item.setPath(message);
			item.setName(getBaseContext().getString(2131100055) + " " + UtilityManager.getCurrentTime());
			item.setCaption(UtilityManager.getCurrentTime());
			LocationProvider provider = LocationUtilityManager.getLocationWithFallback(this, "gps");
			Location location = null;
			if (provider != null) {
				location = provider.getLocation();
			}
			double latitude;
			double longitude;
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			} else {
				longitude = 0.0;
				latitude = 0.0;
			}
			// -10000 marks a message sent without a known location
			if (latitude == 0.0 && longitude == 0.0) {
				item.setLatitude(-10000.0);
				item.setLongitude(-10000.0);
			} else {
				item.setLatitude(latitude);
				item.setLongitude(longitude);
			}
			item.setContact(myNumber);
			item.setType("Text");
			chatItems.add(item);
			chatAdapter.setData(chatItems, myNumber, lastSessionName);
			chatList.setAdapter(chatAdapter);
			chatAdapter.notifyDataSetChanged();
			scrollChatToBottom();
			ChatMessageUploader.queueChatMessage(message, getBaseContext(), myNumber, myName, prefs.getCurrentShadowMeGroupGuid(), "Text");
			messageInput.setText("");
		} else {
			ToastHelper.showToast(this, getResources().getString(2131099872));
		}
	}

	/**
	 * Stores source and destination for a session. routeId -1 means replace: the existing row's id
	 * is kept, the row is deleted and re-added with the new values, so with -1 a row for the
	 * session is expected to exist. Any other id is used as given.
	 */
	public void saveRoute(double destinationLatitude, double destinationLongitude, LocationInfo info, long sessionId,
			long routeId) {
		ShadowMeInfo route = new ShadowMeInfo();
		if (routeId == -1L) {
			route.setId(dataStore.getShadowMeInfo(sessionId).getId());
			dataStore.deleteShadowMeInfo(sessionId);
		} else {
			route.setId(routeId);
		}
		route.setDestinationLatitude(String.valueOf(destinationLatitude));
		route.setDestinationLongitude(String.valueOf(destinationLongitude));
		route.setGroupId(sessionId);
		route.setSourceLatitude(info.getLatitude());
		route.setSourceLongitude(info.getLongitude());
		dataStore.addShadowMeInfo(route);
	}

	/**
	 * Adds one geodesic segment, 10 px wide, per consecutive pair of points: n points give n - 1
	 * segments, and 0 or 1 points draw nothing.
	 */
	public void drawPolyline(List<LatLng> points, int color) {
		for (int i = 0; i < points.size() - 1; i++) {
			LatLng start = points.get(i);
			LatLng end = points.get(i + 1);
			map.addPolyline(new PolylineOptions()
					.add(new LatLng(start.latitude, start.longitude), new LatLng(end.latitude, end.longitude))
					.width(10.0F).color(color).geodesic(true));
		}
	}

	/**
	 * Each branch first sets the action icons so the chosen action shows as selected.
	 */
	private void dispatchShadoweeAction(int selectedAction, long sessionId) {
		GroupInfo group;
		if (sessionId != 0L) {
			group = getGroup(sessionId);
		} else {
			group = null;
		}
		new ArrayList<CircleMember>();
		// Locate: each accepted, non-removed member other than the owner who has a location gets
		// an info card (photo, name, last update, accuracy) in place of its marker. The camera
		// then fits all markers with 200 px padding and the ribbon collapses. Members without a
		// location are only logged.
		if (selectedAction == locateAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Locate", "");
			} else if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2 KITE v4", "ShadowMe Locate", "Shadowee");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "ShadowMe Locate", "Shadowee");
			}
			AppLogger.info("SM", "ShadowMe Locate");
			locateIcon.setImageResource(2130837740);
			nearByIcon.setImageResource(2130837770);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837614);
			for (CircleMember member : group.getMembers()) {
				if (!member.isRemoved() && member.isAccepted()
						&& !group.getOwnerNumber().equalsIgnoreCase(member.getNumber())) {
					LocationInfo info = member.getLocation();
					Marker marker = markerByNumber.get(member.getNumber());
					if (info != null && info.getLatitude() != null) {
						LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(2130903111, null, false);
						markerNameText = (TextView) layout.findViewById(2131558744);
						markerUpdatedText = (TextView) layout.findViewById(2131558745);
						markerAccuracyText = (TextView) layout.findViewById(2131558746);
						markerExtraText = (TextView) layout.findViewById(2131558747);
						markerPhoto = (ImageView) layout.findViewById(2131558503);
						Bitmap bitmap = UtilityManager.getContactPhoto(getApplicationContext(), member.getNumber());
						if (bitmap == null) {
							markerPhoto.setImageResource(2130837703);
						} else {
							markerPhoto.setImageBitmap(bitmap);
						}
						markerNameText.setText(member.getName());
						String lastUpdated = UtilityManager.formatTime(info.getTimestamp(), "MMM dd HH:mm:ss");
						markerUpdatedText.setText("Last Updated: " + lastUpdated);
						if (info.getAccuracy() != null) {
							markerAccuracyText.setText("Accuracy: " + info.getAccuracy());
						} else {
							markerAccuracyText.setVisibility(View.GONE);
						}
						markerExtraText.setVisibility(View.GONE);
						// The card is never attached, so it is measured unbounded and laid out at
						// its own size before its drawing cache is built.
						layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
						layout.setDrawingCacheEnabled(true);
						layout.buildDrawingCache();
						Bitmap drawingCache = layout.getDrawingCache();
						if (marker != null) {
							marker.remove();
						}
						LatLng position = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
						new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(drawingCache));
						MarkerOptions options = new MarkerOptions();
						options.position(new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude())));
						currentBitmap = captureViewBitmap(this, layout);
						options.icon(BitmapDescriptorFactory.fromBitmap(currentBitmap));
						// A horizontal anchor of 0.15 puts the map point near the card's left
						// edge, on its bottom.
						options.anchor(0.15F, 1.0F);
						Marker memberMarker = map.addMarker(options);
						group.getMembers();
						markerByNumber.put(member.getNumber(), memberMarker);
						locatedCount++;
						continue;
					}
					FileLogger.logEvent(getApplicationContext(), "LocateError", "LocInfo Null");
				}
			}
			// With any located marker, the bounds take in every marker in markerByNumber, the
			// user's own included.
			if (locatedCount > 0) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Map.Entry<String, Marker> entry : markerByNumber.entrySet()) {
					builder.include(entry.getValue().getPosition());
				}
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
				map.animateCamera(update);
				toggleRibbonExpanded(true);
			} else {
				locateIcon.setImageResource(2130837740);
				nearByIcon.setImageResource(2130837770);
				priorityCallIcon.setImageResource(2130837797);
				chatIcon.setImageResource(2130837614);
				Toast.makeText(getApplicationContext(),
						"Location data of shadower is not available...try after sometime", Toast.LENGTH_SHORT).show();
				FileLogger.logEvent(getApplicationContext(), "LocateError", "NoBody Accepted");
			}
		} else if (selectedAction == nearByAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2 KITE v4", "ShadowMe Near By", "Shadowee");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "ShadowMe Near By", "Shadowee");
			}
			AppLogger.info("SM", "ShadowMe Near By");
			locateIcon.setImageResource(2130837741);
			nearByIcon.setImageResource(2130837715);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837614);
			LocationInfo info = dataStore.getMemberLocation(myNumber);
			destLatitude = Double.parseDouble(info.getLatitude());
			destLongitude = Double.parseDouble(info.getLongitude());
			startActivityForResult(new Intent(this, FindPlacesActivity.class), 98);
		} else if (selectedAction == chatAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Chat", "Shadowee");
			} else if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2 KITE v4", "ShadowMe Chat", "Shadowee");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "ShadowMe Chat", "Shadowee");
			}
			AppLogger.info("SM", "ShadowMe Chat");
			if (hasOtherMembers()) {
				locateIcon.setImageResource(2130837741);
				nearByIcon.setImageResource(2130837770);
				priorityCallIcon.setImageResource(2130837797);
				chatIcon.setImageResource(2130837613);
				if (chatList.getVisibility() == View.VISIBLE) {
					chatList.setVisibility(View.GONE);
					chatInputLayout.setVisibility(View.VISIBLE);
					chatToolsLayout.setVisibility(View.GONE);
					mapToggleButton.setVisibility(View.VISIBLE);
				} else {
					chatList.setVisibility(View.VISIBLE);
					chatInputLayout.setVisibility(View.GONE);
					chatToolsLayout.setVisibility(View.VISIBLE);
					mapToggleButton.setVisibility(View.GONE);
				}
				loadChatHistory(sessionId);
			}
		} else if (selectedAction == priorityCallAllAction) {
			locateIcon.setImageResource(2130837741);
			nearByIcon.setImageResource(2130837770);
			priorityCallIcon.setImageResource(2130837796);
			chatIcon.setImageResource(2130837614);
			ArrayList<CircleMember> list = dataStore.getAllGroupMembers(sessionId);
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Panic Call", "Shadowee");
			} else if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2 KITE v4", "Shadow Me Priority Call", "Shadowee");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "Shadow Me Priority Call", "Shadowee");
			}
			AppLogger.info("SM", "Shadow Me Priority Call");
			CircleMember excluded = new CircleMember();
			excluded.setNumber(group.getOwnerNumber());
			list.remove(excluded);
			if (list.contains(dataStore.getMyPhoneNumber())) {
				excluded.setNumber(dataStore.getMyPhoneNumber());
				list.remove(excluded);
			}
			if (list.size() == 1) {
				startPriorityCall(list.get(0).getNumber());
			} else {
				Intent intent = new Intent(getBaseContext(), ContactsListForShadowMe.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SentFromShadowMePrcall", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (selectedAction == priorityCallAction && sessionId > 0L && group.isActive()) {
			startPriorityCall(group.getOwnerNumber());
		}
	}

	/**
	 * Navigate hands the owner's stored location to the maps app as a navigation target, priority
	 * call rings the owner, and chat switches between the chat list and the map.
	 */
	private void dispatchShadowerAction(int selectedAction, long sessionId) {
		GroupInfo group = getGroup(sessionId);
		if (selectedAction == navigateAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedReceiver()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Navigate", "Shadower");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "ShadowMe Navigate", "Shadower");
			}
			AppLogger.info("SM", "ShadowMe Navigate");
			locateIcon.setImageResource(2130837714);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837614);
			LocationInfo info = dataStore.getGroupMember(sessionId, group.getOwnerNumber()).getLocation();
			// For example, an owner at 12.5, 77.6 gives google.navigation:q=12.5,77.6, and the
			// intent is limited to the Google Maps package.
			Uri uri = Uri.parse("google.navigation:q=" + info.getLatitude() + "," + info.getLongitude());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			startActivity(intent);
		} else if (selectedAction == priorityCallAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedReceiver()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Panic Call", "Shadower");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "Shadow Me Priority Call", "Shadower");
			}
			AppLogger.info("SM", "Shadow Me Priority Call");
			locateIcon.setImageResource(2130837760);
			priorityCallIcon.setImageResource(2130837796);
			chatIcon.setImageResource(2130837614);
			// Tests the groupId field, not sessionId, so the call needs setUpSession or
			// handleGroupCreated to have set it.
			if (groupId != 0L && group.isActive()) {
				startPriorityCall(group.getOwnerNumber());
			}
		} else if (selectedAction == chatAction) {
			if (AppPreferences.getInstance(getApplicationContext()).isSosInitiatedReceiver()) {
				AnalyticsHelper.trackEvent(getBaseContext(), "#Panic v1", "Panic ShadowMe Chat", "Shadower");
			} else {
				AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe v2", "ShadowMe Chat", "Shadower");
			}
			AppLogger.info("SM", "ShadowMe Chat");
			locateIcon.setImageResource(2130837760);
			priorityCallIcon.setImageResource(2130837797);
			chatIcon.setImageResource(2130837613);
			if (chatList.getVisibility() == View.VISIBLE) {
				chatList.setVisibility(View.GONE);
				chatInputLayout.setVisibility(View.VISIBLE);
				chatToolsLayout.setVisibility(View.GONE);
				mapToggleButton.setVisibility(View.VISIBLE);
			} else {
				chatList.setVisibility(View.VISIBLE);
				chatInputLayout.setVisibility(View.GONE);
				chatToolsLayout.setVisibility(View.VISIBLE);
				mapToggleButton.setVisibility(View.GONE);
			}
			loadChatHistory(sessionId);
		}
	}

	/**
	 * Back first closes an open chat list, restoring the map view and expanding the ribbon if it
	 * is hidden; only with no chat open does it leave the screen. sessionActive is cleared either
	 * way.
	 */
	@Override
	public void onBackPressed() {
		sessionActive = false;
		if (chatList.getVisibility() == View.VISIBLE) {
			chatList.setVisibility(View.GONE);
			chatInputLayout.setVisibility(View.VISIBLE);
			mapToggleButton.setVisibility(View.VISIBLE);
			chatToolsLayout.setVisibility(View.GONE);
			chatIcon.setImageResource(2130837614);
			if (memberRibbon.getVisibility() != View.VISIBLE) {
				toggleRibbonExpanded(false);
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Posts the request payload through the request's own context; GroupCreatedListener gets both
	 * this activity and the request.
	 */
	private void authenticateRequest(GroupRequest request) {
		new GatewayClient(request.getContext()).postJson(request.getContext(), request.getPayload(),
				new GroupCreatedListener(this, request));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// False leaves long presses unconsumed.
		return false;
	}

	/**
	 * Loads the group row and marks the returned object active in memory, so any isActive test
	 * after getGroup passes when the row exists; null comes back when it does not.
	 */
	GroupInfo getGroup(long sessionId) {
		GroupInfo group = DbAdapter.getInstance(getBaseContext()).getShadowGroup(sessionId);
		if (group != null) {
			group.setActive(true);
		}
		return group;
	}

	/**
	 * Visibility changes at once and the animation plays over it, for 700 ms either way. Hiding
	 * slides from the view's height to its height plus 70 dp: at height 100 px and density 2, that
	 * is 100 to 100 + 140 = 240. Showing slides from its height to 0.
	 */
	private void slideFromBottom(View view, boolean hide) {
		TranslateAnimation animation;
		if (hide) {
			animation = new TranslateAnimation(0.0F, 0.0F, view.getHeight(),
					view.getHeight() + (int) (70.0F * density + 0.5F));
			view.setVisibility(View.GONE);
		} else {
			animation = new TranslateAnimation(0.0F, 0.0F, view.getHeight(), 0.0F);
			view.setVisibility(View.VISIBLE);
		}
		animation.setDuration(700L);
		view.startAnimation(animation);
	}

	/**
	 * Hiding moves the view up by its own height, and showing moves it back down into place, over
	 * 700 ms; a view of height 0 does not visibly move.
	 */
	private void slideFromTop(View view, boolean hide) {
		TranslateAnimation animation;
		if (hide) {
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -view.getHeight());
			view.setVisibility(View.GONE);
		} else {
			animation = new TranslateAnimation(0.0F, 0.0F, -view.getHeight(), 0.0F);
			view.setVisibility(View.VISIBLE);
		}
		animation.setDuration(700L);
		view.startAnimation(animation);
	}

	/**
	 * Chat taps open the item's image with its position only when the coordinates are real: -10000
	 * shows a no-location toast, and a 0 in either value (date headers, parse failures) does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == chatList) {
			ShadowMeItem item = chatItems.get(position);
			double latitude = item.getLatitude();
			double longitude = item.getLongitude();
			String path = item.getPath();
			if (latitude != -10000.0 && longitude != -10000.0) {
				if (latitude != 0.0 && longitude != 0.0) {
					showImage(item, path);
				}
			} else {
				ToastHelper.showToast(getBaseContext(),
						getBaseContext().getResources().getString(2131099837));
			}
		}
	}

	/**
	 * Starts one ShortenUrlTask per number with a non-null URL, passing the number, the URL and
	 * the requester name.
	 */
	private void sendInviteLinks(Map map, String requesterName) {
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			String number = entry.getKey().toString();
			String url = entry.getValue().toString();
			if (url != null) {
				new ShortenUrlTask(this).execute(new String[]{number, url, requesterName});
			}
		}
	}

	/**
	 * WebViewInviteLinks holds, as a string, a JSON array of objects with CellNo and Url; a
	 * repeated CellNo keeps the last URL. A missing key or malformed array is only printed.
	 */
	private void handleNonAppUsers(JSONObject result, String requesterName) {
		try {
			String inviteLinks = result.getString("WebViewInviteLinks");
			JSONArray links = new JSONArray(inviteLinks);
			if (links.length() > 0) {
				Map map = new HashMap<>();
				for (int i = 0; i < links.length(); i++) {
					JSONObject link = links.getJSONObject(i);
					map.put(link.getString("CellNo"), link.getString("Url"));
				}
				sendInviteLinks(map, requesterName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback gets the member list first, then a progress dialog shows while geofences for
	 * the new members are synced on the server, along with the panic-sender flag.
	 */
	private void addMembers(ArrayList<CircleMember> newMembers, AddMembersCallback callback) {
		callback.setMembers(newMembers);
		progressDialog = DialogFactory.createTitledProgressDialog(this, "Adding member", "Please wait...");
		progressDialog.show();
		boolean panicActive = AppPreferences.getInstance(getApplicationContext()).isSosInitiatedSender();
		new GatewayClient(getBaseContext()).syncGeoFences(groupId, newMembers, panicActive, callback);
	}

	/**
	 * Copies the list and removes the first entry equal to a member built from the user's own
	 * number and user id, as CircleMember.equals decides; the input list is not changed.
	 */
	private ArrayList<CircleMember> withoutSelf(ArrayList<CircleMember> list) {
		ArrayList<CircleMember> others = new ArrayList<CircleMember>();
		others.addAll(list);
		CircleMember self = new CircleMember();
		if (dataStore == null) {
			dataStore = DbAdapter.getInstance(getBaseContext());
		}
		self.setNumber(dataStore.getMyPhoneNumber());
		self.setName(dataStore.getMyUserId());
		others.remove(self);
		return others;
	}

	/**
	 * Returns up to 10 geocoder matches for the place, or an empty list when no Geocoder is
	 * present or the lookup throws IOException. The search event is logged once per panel opening.
	 */
	final List<Address> searchAddresses(String place) {
		if (searchingDestination) {
			if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2 KITE v4", "ShadowMe Destination Search",
						"");
			} else {
				AnalyticsHelper.trackEvent(getApplicationContext(), "#ShadowMe v2", "ShadowMe Destination Search", "");
			}
			AppLogger.info("SM", "ShadowMe Destination Search");
			searchingDestination = false;
		}
		List<Address> addresses = new ArrayList<Address>();
		if (Geocoder.isPresent()) {
			try {
				addresses = new Geocoder(this).getFromLocationName(place, 10);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return addresses;
	}

	/**
	 * Passes the item's path, coordinates, contact and display name to ShowImageActivity.
	 */
	private void showImage(ShadowMeItem item, String path) {
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putExtra("ImagePath", path);
		intent.putExtra("Latitude", item.getLatitude());
		intent.putExtra("Longitude", item.getLongitude());
		intent.putExtra("Contact", item.getContact());
		intent.putExtra("GroupName", item.getName());
		startActivity(intent);
	}

	/**
	 * Joins numbers with a trailing comma: members a and b give "a,b,", and an empty list gives an
	 * empty string.
	 */
	private String joinNumbers(ArrayList<CircleMember> list) {
		Iterator iterator = list.iterator();
		String numbers = "";
		while (iterator.hasNext()) {
			numbers = numbers + ((CircleMember) iterator.next()).getNumber() + ",";
		}
		return numbers;
	}

	/**
	 * Redraws the map for a session that has a destination. It parses the stored destination,
	 * clears the map, redraws markers, saves the owner's current location as the route source and
	 * draws the route. Any failure, including no stored route, silently stops the rest.
	 */
	void moveToGroupLocation(long sessionId) {
		try {
			ShadowMeInfo route = dataStore.getShadowMeInfo(sessionId);
			double destinationLatitude = Double.parseDouble(route.getDestinationLatitude());
			double destinationLongitude = Double.parseDouble(route.getDestinationLongitude());
			GroupInfo group = getGroup(sessionId);
			if (group != null) {
				map.clear();
				members = group.getMembers();
				refreshMarkers(group.getOwnerNumber());
			}
			GroupInfo ownerGroup = getGroup(sessionId);
			LocationInfo info = dataStore.getMemberLocation(ownerGroup.getOwnerNumber());
			if (info != null && info.getLatitude() != null && info.getLongitude() != null) {
				saveRoute(destinationLatitude, destinationLongitude, info, sessionId, -1L);
				shadoweeLat = Double.parseDouble(info.getLatitude());
				shadoweeLng = Double.parseDouble(info.getLongitude());
				routeDrawer.drawRoute(shadoweeLat, shadoweeLng, destinationLatitude, destinationLongitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the stored session and chat notification ids, resets both to -1, then cancels two
	 * fixed ids.
	 */
	private void cancelNotifications() {
		NotificationHelper.cancelNotification(this, prefs.getShadowSessionNotifIds());
		prefs.setShadowSessionNotifIds(-1);
		NotificationHelper.cancelNotification(this, prefs.getChatNotificationId());
		prefs.setChatNotificationId(-1);
		NotificationHelper.cancelNotification(this, 9019);
		NotificationHelper.cancelNotification(this, 9018);
	}

	final void clearNotifications() {
		NotificationHelper.cancelNotification(this, 3002);
		NotificationHelper.cancelNotification(this, 3003);
	}

	/**
	 * Offline, it only shows a toast. With a destination already set, the map is cleared and
	 * markers redrawn so the old route disappears. A non-empty place starts a background search
	 * and shows a progress dialog, while empty text shows a toast.
	 */
	final void searchDestination() {
		if (!UtilityManager.isOnline(this.getApplicationContext())) {
			ToastHelper.showToast(this.getBaseContext(),
					this.getBaseContext().getResources().getString(2131100032));
		} else {

			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager inputMM = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (prefs.isDestinationEntered()) {

				GroupInfo group = null;
				if (groupId > 0) {
					group = getGroup(groupId);
				}

				if (group != null) {
					map.clear();
					members = group.getMembers();
					refreshMarkers(group.getOwnerNumber());
				}
			}

			String place = destinationSearch.getText().toString();

			if(place != null && !place.equalsIgnoreCase("")){
				startSearchThread(place, this, handler);

				if (AppPreferences.getInstance(this.getApplicationContext()).isOlaTriggered()) {
					AnalyticsHelper.trackEvent(this.getApplicationContext(),
							"#ShadowMe v2 KITE v4", "ShadowMe Destination Set", "");
				} else {
					AnalyticsHelper.trackEvent(this.getApplicationContext(),
							"#ShadowMe v2", "ShadowMe Destination Set", "");
				}
				AppLogger.info("SM", "ShadowMe Destination Set");

				progressDialog = DialogFactory.createProgressDialog(this, getString(2131100119));
				progressDialog.show();
			}else{
				ToastHelper.showToast(this.getBaseContext(),this.getBaseContext().getResources().getString(2131099862));
			}
		}
	}

	/**
	 * Shadowers always pass. A shadowee passes only when the stored group has at least one
	 * accepted, non-removed member whose number is not its own; no group gives false.
	 */
	final boolean hasOtherMembers() {
		boolean isOthersAcceptedRequest = false;

		if (!isShadowee) {
			isOthersAcceptedRequest = true;
		} else {
			long groupId = AppPreferences.getInstance(getBaseContext())
					.getCurrentShadowMeGroupGuid();
			GroupInfo group = DbAdapter.getInstance(getBaseContext()).getShadowGroup(groupId);
			ArrayList<CircleMember> members = new ArrayList<CircleMember>();
			if (group != null) {
				members = group.getMembers();
				int shadowMemCount = 0;
				for (CircleMember member : members) {
					if (!member.getNumber().equalsIgnoreCase(
							DbAdapter.getInstance(getBaseContext()).getMyPhoneNumber())
							&& member.isAccepted() && !member.isRemoved()) {
						shadowMemCount = shadowMemCount + 1;
					}
				}
				if (shadowMemCount > 0) {
					isOthersAcceptedRequest = true;
				}
			}
		}

		return isOthersAcceptedRequest;
	}

	/**
	 * Counts accepted, non-removed entries in members: 3 accepted gives 2 followers, and 0 stays 0
	 * rather than -1. The count is saved to preferences and sent to the watch with the new user's
	 * number.
	 */
	final void sendSessionInfo(String newUserNumber) {
		Log.d("sendShadowSessionInfoToGC", "sendShadowMeStateResponse ");
		int acceptedCount = 0;
		for (CircleMember member : members) {
			if (member.isAccepted() && !member.isRemoved()) {
				acceptedCount++;
			}
		}
		// The count excludes this user
		int shadowerCount;
		if (acceptedCount > 0) {
			shadowerCount = acceptedCount - 1;
		} else {
			shadowerCount = 0;
		}
		AppPreferences.getInstance(getApplicationContext()).setNumberOfFollowers(shadowerCount);
		FileLogger.logEvent(this, "GCShadowMeRequest", "sendShadowSessionInfoToGC Called in Shadow Me Progress");
		WatchNotifier.getInstance(getApplicationContext()).sendShadowMeState("true", "" + shadowerCount, false,
				"", "", "", "", newUserNumber);
	}

	private void onSessionReady() {
	}

	/**
	 * For code 101 the dialog closes only if every result is granted; one denial, or an empty
	 * result array, requests the permissions again. Codes 107 and 108 only close the dialog, and
	 * handlePermissionsResult runs for every code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		boolean permissionGranted = false;
		int length = grantResults.length;
		PermissionManager.getInstance(this);
		if(requestCode==101)
		{
			for(int i=0;i<length;i++)
			{
				if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){permissionGranted=false;break;}
				permissionGranted=true;
			}
			if(permissionGranted)PermissionManager.getInstance(this).getDialog().dismiss();
			else PermissionManager.getInstance(this).requestPermissions(PermissionManager.getInstance(this).getRequestCode());
		}

		else if(requestCode==108)
		{
			PermissionManager.getInstance(this).getDialog().dismiss();
		}
		else if(requestCode==107)
		{
			PermissionManager.getInstance(this).getDialog().dismiss();
		}
		PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantResults);
	}

	/**
	 * IsError is read as a string, and the response counts as success when it contains false;
	 * Result is itself a JSON string holding GroupServerID and IsActive. Any other IsError leaves
	 * the result empty. An exception shows an error toast, cancels the auto group for the
	 * requester and finishes, yet the empty result is still returned.
	 */
	public GroupResult parseGroupResponse(String responseResult, GroupRequest request) {
		GroupResult result = new GroupResult();
		try {
			JSONObject response = new JSONObject(responseResult);
			String error = response.getString("IsError");

			if (error.contains("false")) {
				String data = response.getString("Result");
				JSONObject json = new JSONObject(data);
				String groupUid = json.getString("GroupServerID");
				boolean isActive = json.getBoolean("IsActive");
				AppLogger.info("InProgress", "Json " + json.toString());
				handleNonAppUsers(json, request.getRequesterName());
				FileLogger.logEvent(request.getContext(),
						"ShadowSession",
						"ShadowmeInProgress.java SendGroupCreatedInfo() Json Parse Success and handleNonAppUsers() success");

				result.setGroupId(groupUid);
				result.setActive(isActive);
				result.setError(error);
				result.setResponse(responseResult);
			}

		} catch (Exception e) {
			FileLogger.logEvent(getApplicationContext(), "ShadowSession" ,
					"ERROR ShadowmeInProgress.java SendGroupCreatedInfo()  Response error: "+e);
			ToastHelper.showToast(this, getString(2131100194));
			e.printStackTrace();
			new WebManager(this).cancelAutoGroup(request.getRequesterNumber());
			finish();
		}
		return result;
	}

	/**
	 * Handles the create-group reply. On success it stores the group id in the field, preferences,
	 * application and DB and adds the requester as creator member. It then rebuilds the ribbon and
	 * UI, posts the session notification, applies any stored acceptance, schedules trigger alarms
	 * and dismisses the creating dialog. NetworkError ends the attempt, and a null reply matches
	 * neither branch.
	 */
	void handleGroupCreated(String groupResult, GroupRequest request) {
		Context context = request.getContext();
		String requesterName = request.getRequesterName();
		String requesterNumber = request.getRequesterNumber();
		String groupName = request.getGroupName();
		FileLogger
		.logEvent(getApplicationContext(),
				"ShadowSession",
				"ShadowmeInProgress.java SendGroupCreatedInfo()  Response recieved from Server: "
						+ groupResult);
		if (groupResult != null && !groupResult.equals("NetworkError")) {
			FileLogger.logEvent(getBaseContext(), "ShadowSession",
					"Activity class process start");

			GroupResult result = parseGroupResponse(groupResult, request);

			String groupUid = result.getGroupId();
			boolean isActive = result.isActive();

			FileLogger.logEvent(this, "GCShadowMeRequest", "sendShadowMeStateResponse Called in Shadow Me Progress");

			WatchNotifier.getInstance(getApplicationContext()).sendShadowMeState("true", "0", false, "", "", "", "", "");

			FileLogger.logEvent(context, "ShadowSession",
					"ShadowmeInProgress.java SendGroupCreatedInfo() Checking GroupId: "
							+ groupUid);

			// An empty id means parsing failed, and then nothing is stored.
			if (!TextUtils.isEmpty(groupUid)) {
				long gId = parseGroupId(groupUid);
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setName(groupName);
				groupInfo.setOwnerNumber(requesterNumber);

				groupInfo.setGroupId(gId);
				groupInfo.setClosed(false);
				groupInfo.setOwner(true);
				groupInfo.setRunning(true);
				groupInfo.setActive(isActive);

				groupId = gId;

				FileLogger.logEvent(getApplicationContext(), "ShadowSessionIdUpdate", " Group Id "
						+ gId);

				JSONObject shadoweeJson = null;
				// The stored ongoing-session JSON gets groupID added if present; otherwise a new
				// one is made with requester name and number, groupID, isShadower false and state
				// 0.
				String key = prefs.getOngoingShadowMe();
				if (key != null && !key.equalsIgnoreCase("")) {

					try {
						shadoweeJson = new JSONObject(key);
						shadoweeJson.put("groupID", groupId);
					} catch (JSONException e) {
						FileLogger
						.logEvent(context,
								"ShadowSession",
								"ShadowmeInProgress.java SendGroupCreatedInfo() Json Creation Error in If: "
										+ e);

						e.printStackTrace();
					}
				} else {
					shadoweeJson = new JSONObject();
					try {
						shadoweeJson.put("requestername", requesterName);
						shadoweeJson.put("requesternumber", requesterNumber);
						shadoweeJson.put("groupID", groupId);
						shadoweeJson.put("isShadower", false);
						shadoweeJson.put("shadowMeState", 0);
					} catch (JSONException e) {
						FileLogger
						.logEvent(context,
								"ShadowSession",
								"ShadowmeInProgress.java SendGroupCreatedInfo() Json Creation Error in else: "
										+ e);
						e.printStackTrace();
					}
				}

				prefs.setOngoingShadowMe(shadoweeJson.toString());

				prefs.setCurrentShadowMeGroupGuid(gId);

				secureMeApp.setGroupId(groupId);
				groupInfo.setRunning(true);
				// The group row is added only once; a repeated reply for the same id skips the
				// insert.
				if (!dataStore.shadowGroupExists(gId)) {
					FileLogger.logEvent(getApplicationContext(), "Casey_GroupId","ShadowMeInProgressActivity.java: SendGroupCreatedInfo() calling addShadowGroup() with Group Obj:"+groupInfo.toString());
					FileLogger.writeLog(getApplicationContext(), "safetyapplog_6", "ShadowMeInProgressActivity.java: SendGroupCreatedInfo() calling addShadowGroup() GroupID:"+groupInfo.getGroupId()+"And GroupGUID:"+groupInfo.getGroupGuid());
					dataStore.addShadowGroup2(groupInfo);
					FileLogger.logEvent(context, "ShadowSession",
							"ShadowmeInProgress.java SendGroupCreatedInfo() Successfully added members to DB");
				}

				CircleMember newMember = new CircleMember();
				newMember.setNumber(requesterNumber);
				newMember.setName(requesterName);
				newMember.setCreator(true);

				// The requester is added as creator unless already in the group, then all request
				// members are written under the id.
				if(!dataStore.isGroupMember(gId, requesterNumber)){
					request.getMembers().add(newMember);}
				dataStore.addGroupMembers(Integer.parseInt(groupUid), request.getMembers());

				members = dataStore.getAllGroupMembers(gId);

				FileLogger.logEvent(context, "ShadowSession",
						"ShadowmeInProgress.java SendGroupCreatedInfo() Successfully got back members from DB");

				// Creator's view of the ribbon, so the adapter flag is false.
				memberAdapter = new ShadowMeListAdapter(this, groupId, withoutSelf(members), false);
				if(members.size()>2){
					moreMembersButton.setVisibility(View.VISIBLE);
				} else {
					moreMembersButton.setVisibility(View.GONE);
				}
				memberRibbon.setAdapter(memberAdapter);
				memberRibbon.setScrollX(20);
				refreshUi();

				FileLogger.logEvent(context, "ShadowSession",
						"ShadowmeInProgress.java SendGroupCreatedInfo() Successfully View created and Initializevalues()");

				// Create a notification
				String title = "";
				String description = "";
				String summaryTitle = "";
				String ticker = "";

				if (!prefs.isSosInitiatedReceiver() && !prefs.isSosInitiatedSender()) {
					title = getBaseContext().getResources().getString(2131099978);
					description = getBaseContext().getResources().getString(2131100004);
				}
				else {
					title = getBaseContext().getResources().getString(2131099886);
					description = getBaseContext().getResources().getString(2131099997);
				}
				summaryTitle = title;
				// The ticker follows the title: a title containing Panic selects the panic ticker.
				ticker = summaryTitle.contains("Panic") ? getResources().getString(2131100211)
						: getResources().getString(2131099799);
				com.zenrivio.priorityservices.gcm.NotificationHelper.postNotification(context, requesterNumber,
						title, description, ticker, null,
						"SessionNotif", "SessionNotif",
						null, ShadowMeInProgressAcitivity.class.getName(), null);

				FileLogger
				.logEvent(context, "ShadowSession",
						"ShadowmeInProgress.java SendGroupCreatedInfo() Successfully created Notification");

				// An acceptance or removal stored earlier is applied now that the group exists:
				// the member row is confirmed or rejected, and a rquestaccepted broadcast carries
				// the outcome to the receiver registered in setUpSession.
				String ackMessage = prefs.getHandleShadowMeAcceptanceJson();
				boolean isRemoval = prefs.isShadowMeMemberRemoval();

				if (ackMessage != null && ackMessage.trim().length() > 0) {
					try {
						JSONObject message2 = new JSONObject(
								ackMessage);

						boolean isAccepted = false;

						long groupIdInMessage = message2.getLong("GroupID");
						String cellNo = message2.getString("CellNo");
						String responseTimestamp = message2.getString("Timestamp");

						if (!isRemoval) {

							isAccepted = message2.getBoolean("IsAccepted");
							dataStore.setMemberConfirmed(groupIdInMessage, cellNo,
									isAccepted);
						} else {

							dataStore.setMemberRejected(groupIdInMessage, cellNo,
									true);
						}

						final Bundle bundle = new Bundle();
						bundle.putBoolean("isAccepted", isAccepted);
						bundle.putLong("groupId", groupIdInMessage);
						bundle.putString("cellNo", cellNo);
						bundle.putBoolean("isRemoval", isRemoval);

						Intent intent = new Intent(getBaseContext()
								.getPackageName()
								+ ".rquestaccepted");
						intent.putExtras(bundle);
						getBaseContext().sendBroadcast(intent);

						FileLogger
						.logEvent(context,
								"ShadowSession",
								"ShadowmeInProgress.java SendGroupCreatedInfo() Sent SHADOW_ME_ACCEPTANCE ack of Shadowee");
					} catch (JSONException e) {
						FileLogger
						.logEvent(context,
								"ShadowSession",
								"ERROR ShadowmeInProgress.java SendGroupCreatedInfo(): "
										+ e);
						e.printStackTrace();
					}

				}

				// Schedule the session trigger alarms
				ReminderUtils.scheduleAlarm(getBaseContext(), "com.zenrivio.priorityservices.shadowme.ShadowMeTrigger",System.currentTimeMillis() + (2 * 60 * 1000));
				// Two one-shot triggers fire 2 and 7 minutes (120000 and 420000 ms) after
				// creation, and a repeating one fires every 20 minutes (1200000 ms) from 20
				// minutes on.
				ReminderUtils.scheduleAlarm(getBaseContext(), "com.zenrivio.priorityservices.shadowme.ShadowMeTrigger",System.currentTimeMillis() + (7 * 60 * 1000));
				ReminderUtils.scheduleRepeatingAlarm(getBaseContext(), "com.zenrivio.priorityservices.receivers.ShadowMeTriggerReceiver",System.currentTimeMillis() + (20 * 60 * 1000), (20 * 60 * 1000L));

				if (sessionDialog != null && sessionDialog.isShowing()) {
					FileLogger.logEvent(context, "ShadowSession", "Received and Dialog Dismiss::");
					sessionDialog.dismiss();
				}
			}

		} else if ("NetworkError".equals(groupResult)) {
			// Network error: clears the SOS start flags set for this attempt, dismisses the
			// dialog, cancels the auto group and closes the screen.
			AnalyticsHelper.trackEvent(this.getApplicationContext(),
					"#ShadowMe v2", "ShadowMe Initiation Network Error", "");
			Toast.makeText(context, this.getBaseContext().getResources().getString(2131099759), Toast.LENGTH_LONG)
			.show();
			if (AppPreferences.getInstance(getBaseContext()).isSosShadowMeInitiated()) {
				AppPreferences.getInstance(getBaseContext()).setSosShadowMeInitiated(false);
			}

			if (AppPreferences.getInstance(getBaseContext()).isSosInitiatedSender()) {
				AppPreferences.getInstance(getBaseContext()).setSosInitiatedSender(false);
			}
			if (sessionDialog != null && sessionDialog.isShowing()) {
				sessionDialog.dismiss();
			}
			new WebManager(this).cancelAutoGroup(requesterNumber);
			finish();
		}

	}

	/**
	 * Throws NumberFormatException for a non-numeric id.
	 */
	public long parseGroupId(String groupId) {
		return Long.parseLong(groupId);
	}

	/**
	 * Offline, it only shows a toast. Online, it clears shadower timestamps, logs exit analytics,
	 * disables the end button so a second tap cannot start another task, and runs EndSessionTask.
	 */
	final void endSessionTask() {
		if (!UtilityManager.isOnline(this.getApplicationContext())) {
			ToastHelper.showToast(this.getBaseContext(),
					this.getBaseContext().getResources().getString(2131100032));
		} else {

			HashMap<String, Long> map = new HashMap<String, Long>();
			prefs.setShadowerLastActiveTimestamps(map);

			if (prefs.isSosInitiatedSender()) {
				ShadowMeAnalytics.reportPanicDuration(getApplicationContext());
			} else if (isShadowee) {
				ShadowMeAnalytics.reportExit(getApplicationContext());
			}

			int noOfConfirmedUser = 0;
			int noOfAppUser = 0;
			int noOfNonAppUser = 0;

			GroupInfo groupInfo = getGroup(prefs.getCurrentShadowMeGroupGuid());
			if (groupInfo != null) {
				ArrayList<CircleMember> members = groupInfo.getMembers();
				for (CircleMember circleMembers : members) {
					if (circleMembers.isAccepted()) {
						noOfConfirmedUser++;
					} else {
						noOfNonAppUser++;
					}
				}
				// App users are accepted members minus this user plus those not yet accepted: 3
				// accepted and 1 pending give (3 - 1) + 1 = 3, which is logged as more than two
				// contacts.
				noOfAppUser = (noOfConfirmedUser - 1) + noOfNonAppUser;
			}

			if (AppPreferences.getInstance(getApplicationContext()).isOlaTriggered()) {
				AnalyticsHelper.trackEvent(
						getApplicationContext(),
						"#ShadowMe v2 KITE v4",
						"ShadowMe Exit No Of Shadowers",
						String.valueOf(groupInfo.getMembers().size() - 1));
				AppLogger.info("SM", "ShadowMe Exit No Of Shadowers" + String.valueOf(groupInfo.getMembers().size() - 1));

				AnalyticsHelper.trackEvent(
						getApplicationContext(),
						"#ShadowMe v2 KITE v4",
						"ShadowMe Exit No Of App Users",
						String.valueOf(groupInfo.getAppUserCount() - 1));
				AppLogger.info("SM", "ShadowMe Exit No Of App Users" + String.valueOf(groupInfo.getAppUserCount() - 1));

				AnalyticsHelper.trackEvent(
						getApplicationContext(),
						"#ShadowMe v2 KITE v4",
						"ShadowMe Exit No Of Confirmed Users",
						String.valueOf(noOfConfirmedUser - 1));
				AppLogger.info("SM", "ShadowMe Exit No Of Confirmed Users" + String.valueOf(noOfConfirmedUser - 1));

				AnalyticsHelper.trackEvent(
						getApplicationContext(),
						"#ShadowMe v2 KITE v4",
						"ShadowMe Exit No Of Rejected Users",
						String.valueOf(noOfNonAppUser));
				AppLogger.info("SM", "ShadowMe Exit No Of Rejected Users" + String.valueOf(noOfNonAppUser));

				if (noOfAppUser == 1) {
					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2 KITE v4",
							"Shadow Me Session With Single Contact", "");
				} else if (noOfAppUser == 2) {
					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2 KITE v4",
							"Shadow Me Session With Two Contact", "");
				} else if (noOfAppUser > 2) {
					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2 KITE v4",
							"Shadow Me Session With More Than Two Contact",
							"");
				}
			} else {
				if (isShadowee) {
					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2",
							"ShadowMe Exit No Of Shadowers",
							String.valueOf(groupInfo.getMembers().size() - 1));
					AppLogger.info("SM", "ShadowMe Exit No Of Shadowers" + String.valueOf(groupInfo.getMembers().size() - 1));

					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2",
							"ShadowMe Exit No Of App Users",
							String.valueOf(groupInfo.getAppUserCount() - 1));
					AppLogger.info("SM", "ShadowMe Exit No Of App Users" + String.valueOf(groupInfo.getAppUserCount() - 1));

					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2",
							"ShadowMe Exit No Of Confirmed Users",
							String.valueOf(noOfConfirmedUser - 1));
					AppLogger.info("SM", "ShadowMe Exit No Of Confirmed Users" + String.valueOf(noOfConfirmedUser - 1));

					AnalyticsHelper.trackEvent(
							getApplicationContext(),
							"#ShadowMe v2",
							"ShadowMe Exit No Of Rejected Users",
							String.valueOf(noOfNonAppUser));
					AppLogger.info("SM", "ShadowMe Exit No Of Rejected Users" + String.valueOf(noOfNonAppUser));

					if (noOfAppUser == 1) {
						AnalyticsHelper.trackEvent(
								getApplicationContext(),
								"#ShadowMe v2",
								"Shadow Me Session With Single Contact",
								"");
					} else if (noOfAppUser == 2) {
						AnalyticsHelper.trackEvent(
								getApplicationContext(),
								"#ShadowMe v2",
								"Shadow Me Session With Two Contact", "");
					} else if (noOfAppUser > 2) {
						AnalyticsHelper.trackEvent(
								getApplicationContext(),
								"#ShadowMe v2",
								"Shadow Me Session With More Than Two Contact",
								"");
					}
				}
			}

			// The flag that chose the alternate analytics category is reset once the exit events
			// are sent.
			if ((AppPreferences.getInstance(getApplicationContext()).isOlaTriggered())) {

				AppPreferences.getInstance(getApplicationContext()).setOlaTriggered(false);
			}

			sessionButton.setEnabled(false);

			EndSessionTask endSession = new EndSessionTask(this);
			endSession.execute("");

			addMembersDone = false;
		}
	}

}
