/*
 * Runs the main map screen. onCreate finds the drawer, header and chat-control views and handles
 * the launch extras: a notification tap, a one-time shortcut install and a stored last group id.
 * It then calls initScreen, which schedules alarms, registers the group-deleted receiver, reads
 * the last known location and the user's number and id, and puts a fresh ShadowMeFragment built
 * from the intent extras in the container. onNewIntent swaps in the new intent and runs initScreen
 * again, so that path has to stay repeatable. onResume refreshes the drawer header, may show the
 * rating, unconfirmed-group and primary-contact prompts, and starts location updates once the
 * permission status allows. The chat toggle, mic and camera buttons keep their visibility in step
 * with the per-group chat flag in AppPreferences and pass actions on to the fragment.
 */
package com.zenrivio.priorityservices;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.maps.model.Marker;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location.LocationRecord;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationProvider;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.SyncTask;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.ReminderUtils;
import com.zenrivio.lib.network.WebManager;
import com.zenrivio.lib.services.LocationUpdateService;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.geofence.GeoFenceActivity;
import com.zenrivio.priorityservices.imageditor.RoundedImageView;
import com.zenrivio.priorityservices.maps.TimedLocation;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.shadowme.SettingsActivity;
import com.zenrivio.priorityservices.shadowme.ShadowMeFragment;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;
import com.zenrivio.priorityservices.smnotif.NotificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Main map screen. It hosts ShadowMeFragment under a navigation drawer and handles drawer item
 * selection through onNavigationItemSelected(MenuItem).
 */
public class PriorityServicesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ConnectionCallbacks, OnConnectionFailedListener {

    static final String TAG = PriorityServicesActivity.class.getSimpleName();
    // Positions of the drawer menu entries in R.array.services_menu_items.
    static final int MENU_PROFILE = 0;
    static final int MENU_TRY_APPS = 1;
    static final int MENU_SETTINGS = 2;
    // Cleared by ContactsListLoaderTask once it has read the contacts.
    static boolean reloadContacts = false;
    /**
     * Static, so it outlives a recreated activity for the rest of the process. onResume sets it
     * once it starts updates after permission, and after that it never starts them again.
     */
    private static boolean locationStarted = false;
    /**
     * Static, so every instance of this activity shares the one list. Nothing in this class adds
     * to it or reads it.
     */
    public static ArrayList<CircleMember> circleMembers = new ArrayList();

    /**
     * Static flag shared by all instances. This class only declares it.
     */
    public static boolean sessionActive = false;
    Dialog dialog = null;
    TextView headerText = null;
    TextView messageText = null;
    Button primaryButton = null;
    Button secondaryButton = null;
    ImageView iconView = null;
    String selectedNumber = null;
    public String userId;
    /**
     * Filled by parseLocations and emptied by loadLocationHistory before each new fetch. Entries
     * whose timestamp is 0 or less are never added.
     */
    public ArrayList<TimedLocation> timedLocations = new ArrayList();
    boolean requestPending = false;
    private GroupDeletedReceiver groupDeletedReceiver = null;
    public String currentGroup = null;
    DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ServicesMenuAdapter menuAdapter;
    /**
     * latitude and longitude stay null until initScreen gets a non-null location. They are not
     * cleared when a later call finds none.
     */
    public Double latitude;
    public Double longitude;
    /**
     * -1 means no drawer entry is selected. onNavigationItemSelected sets it to 0 through 9 by
     * entry, and onResume puts it back to -1.
     */
    public int selectedNavItem = -1;
    public String locationText = new String();
    public boolean locationsLoaded = false;
    boolean isFetchingAddress = false;
    private DbAdapter dbAdapter = null;
    static int stateNone = 0;
    static int stateOne = 1;
    static int stateTwo = 2;
    private static int stateThree = 3;
    SyncTask syncTask = null;
    Handler mainHandler;
    ShadowMeFragment shadowMeFragment = null;
    /**
     * Set in initScreen from the intent's GroupID extra. Bundle.getLong gives 0 when the key is
     * missing. loadLocationHistory sends it with each history request.
     */
    long groupId = 0L;
    SharedPreferences prefs = null;
    private boolean responseFromServer = false;
    private SecureMeApplication app = null;
    PendingIntent alarmIntent = null;
    AlarmManager alarmManager = null;
    Dialog pendingDialog = null;

    /**
     * One threshold serves both rating counters checked in onResume: the later-counter may be at
     * most this and the event-counter at least this.
     */
    private int ratePromptCount = 3;
    View navHeaderView;
    NavigationView navigationView;
    TextView userNameView;
    RoundedImageView profileImageView;
    LinearLayout profileLayout;
    public String phoneNumber;
    /**
     * Tracks only which mic icon is showing. ToggleGroupChatMic flips it, and resetMicState and
     * showChatControls clear it.
     */
    boolean micOn = false;
    /**
     * Replaced by the map from AppPreferences on every openGroup call. It maps a group id to
     * whether that group's chat was left visible.
     */
    HashMap<Long, Boolean> visibleGroupChats = null;
    ImageView groupChatToggle;
    ImageView micButton;
    ImageView cameraButton;
    TextView groupNameView;
    TextView groupDetailView;
    int counter = 0;
    ServicesListener servicesListener = new ServicesListenerImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(R.style.ThemeAppCompatDarkActionBar);
        super.onCreate(savedInstanceState);
        AnalyticsHelper.trackScreen(getBaseContext(), "#Map View");
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        // The toggle is also the drawer listener, so it gets open and close events. syncState then
        // matches the toolbar icon to the drawer's current state.
        this.drawerToggle = new ServicesDrawerToggle(this, this, this.drawerLayout, toolbar,
                2131100271, 2131100270);
        this.drawerLayout.setDescendantFocusability(262144);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();

        // Must run before the header fields are used: profileLayout is dereferenced on the next
        // line.
        initNavigationHeader();

        profileLayout.setOnClickListener(new ProfilePictureClickListener(this));
        groupChatToggle = (ImageView) findViewById(R.id.group_chat_toggle);
        groupChatToggle.setBackgroundResource(R.drawable.chat_icon);

        micButton = (ImageView) findViewById(R.id.activity_launch_mic);
        cameraButton = (ImageView) findViewById(R.id.activity_launch_camera);
        groupNameView = (TextView) findViewById(R.id.activiy_group_name);
        groupDetailView = (TextView) findViewById(R.id.activity_group_detail);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This local hides the groupId field. -1 means no group was stored.
        long groupId = prefs.getLong("LastKnownGroupId", -1);

        app = (SecureMeApplication) getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        // On a notification tap, the stored notification id is marked read in the repository, an
        // update broadcast is sent, and the id is reset to 0. An id of 0 means there is nothing to
        // mark.
        if ((bundle != null) && (bundle.containsKey("fromNotification")) && (bundle.getBoolean("fromNotification"))) {
            long id = AppPreferences.getInstance(this).getNotifId();
            if (id != 0L) {
                new NotificationRepository(this).updateNotificationStatus(id, true);

                sendBroadcast(new Intent(getPackageName() + ".UpdateNotifications"));

                AppPreferences.getInstance(this).setNotifId(0L);
            }
        }
        if ((bundle != null) && (bundle.containsKey("clear_notif_content")) && (bundle.getBoolean("clear_notif_content"))) {
            prefs.edit().remove("content").commit();
        }
        // Installs the launcher shortcut at most once. It needs the sign-up extra, and
        // isShortcutAlreadyCreated must still be false; the flag is set to true at the end of this
        // block.
        if ((bundle != null) && (bundle.containsKey("LaunchedFromSignUpPageOnlyOnce")) && (bundle.getBoolean("LaunchedFromSignUpPageOnlyOnce")) && (!AppPreferences.getInstance(getBaseContext()).isShortcutAlreadyCreated())) {
            Intent intent = new Intent(this, ContactsList.class);
            Intent.ShortcutIconResource resource = Intent.ShortcutIconResource.fromContext(this, R.drawable.priority_urgent_icon_60);

            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", "Priority Call");
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", resource);
            shortcutIntent.putExtra("launchedfromwidget", true);
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(shortcutIntent);
            setResult(RESULT_OK, shortcutIntent);

            ToastHelper.showToastMessage(getBaseContext(), "Priority Call shortcut added to homescreen.");

            AppPreferences.getInstance(getBaseContext()).setShortcutAlreadyCreated(true);
        }


        // A stored group id takes the place of the launch intent, so initScreen and the fragment
        // see only this GroupID extra. The launch extras were already captured in bundle, so the
        // checks above and showIntroDialog still use them. Writing -1 back makes the stored id
        // apply to one launch only.
        if (groupId != -1L) {
                Intent intent = new Intent();
                intent.putExtra("GroupID", groupId);
                setIntent(intent);

                prefs.edit().putLong("LastKnownGroupId", -1L).commit();
        }

        app.onActivityResumed();
        initScreen();
        showIntroDialog(bundle);
        // Below API 23 updates start straight away. From 23 the permission check comes first, and
        // onResume starts updates once the status allows it.
        if (Build.VERSION.SDK_INT < 23) {
            UtilityManager.startLocationUpdates(getApplicationContext());
        }
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionManager.getInstance(this).checkPermissions();
        }
        // Fetches the profile picture only while AppPreferences says none was fetched and the
        // device is online.
        if ((!AppPreferences.getInstance(getBaseContext()).isGetImage()) && (com.quasarix.commonutility.util.UtilityManager.isOnline(getBaseContext()))) {
            fetchProfileImage();
        }
    }

    /**
     * Each call inflates one more header into the NavigationView and points the header fields at
     * the new views. The refresh methods call it when those fields are null.
     */
    final void initNavigationHeader() {
        this.navigationView = ((NavigationView) findViewById(R.id.nav_view));
        this.navigationView.setNavigationItemSelectedListener(this);

        this.navHeaderView = this.navigationView.inflateHeaderView(R.layout.navigation_drawer_header);
        this.profileImageView = ((RoundedImageView) this.navHeaderView.findViewById(R.id.profile_image_nav));
        this.userNameView = ((TextView) this.navHeaderView.findViewById(R.id.user_name));
        this.profileLayout = ((LinearLayout) this.navHeaderView.findViewById(R.id.drawer_header_layout));
    }

    /**
     * Runs from onCreate and from onNewIntent. It needs the chat-control views found in onCreate,
     * because openGroup and resetGroupChatButtons use them.
     */
    public void initScreen() {
        scheduleLocationAlarm();
        // The receiver object is created once and kept. It is unregistered and nulled in
        // onDestroy.
        if (this.groupDeletedReceiver == null) {
            this.groupDeletedReceiver = new GroupDeletedReceiver(this);
        }
        // Each alarm repeats daily.
        ReminderUtils.scheduleDailyAlarm(this, "com.zenrivio.priorityservices.SendUnconfirmedNotification", 8, 0, 0, AlarmManager.INTERVAL_DAY);

        // The start and stop triggers use separate actions. Each also carries a Start boolean,
        // true for one and false for the other.
        Bundle triggerExtras = new Bundle();
        triggerExtras.putBoolean("Start", true);
        ReminderUtils.scheduleDailyAlarmWithExtras(this, "StartTimeBasedTrigger", triggerExtras, 18, 0, 0, AlarmManager.INTERVAL_DAY);

        triggerExtras = new Bundle();
        triggerExtras.putBoolean("Start", false);
        ReminderUtils.scheduleDailyAlarmWithExtras(this, "StopTimeBasedTrigger", triggerExtras, 6, 0, 0, AlarmManager.INTERVAL_DAY);


        IntentFilter groupDeletedFilter = new IntentFilter(getPackageName() + ".FinishMapIfGroupDeleted");
        registerReceiver(this.groupDeletedReceiver, groupDeletedFilter);

        // The location may be null when no provider has a fix. In that case a toast reports the
        // lost GPS and latitude and longitude keep their earlier values.
        LocationProvider objLocation = LocationUtilityManager.getLocationWithFallback(this, "gps");

        Location location = null;
        if (objLocation != null) {
            location = objLocation.getLocation();
        }

        // The user's phone number and id come from the local database. onResume needs phoneNumber
        // before it places the user's own marker.
        this.dbAdapter = DbAdapter.getInstance(this);
        this.phoneNumber = this.dbAdapter.getMyPhoneNumber();
        this.userId = this.dbAdapter.getMyUserId();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.groupId = extras.getLong("GroupID");
        }
        UtilityManager.startLocationUpdates(getBaseContext());
        if (location != null) {
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.setSenderNo(String.valueOf(location.getLatitude()));
            locationRecord.setTimestamp(String.valueOf(location.getLongitude()));
            locationRecord.setFrequency(location.getAccuracy() + " meters");
            locationRecord.setLatitude(String.valueOf(location.getTime()));

            this.latitude = Double.valueOf(location.getLatitude());
            this.longitude = Double.valueOf(location.getLongitude());
        } else {
            Toast.makeText(this, getResources().getString(R.string.gps_lost), Toast.LENGTH_LONG).show();
        }
        this.syncTask = new SyncTask();

        this.menuAdapter = new ServicesMenuAdapter(this, this, getMenuItems());

        getLayoutInflater().inflate(R.layout.drawer_list_item, null);

        this.mainHandler = new Handler(getMainLooper());

        FragmentManager supportManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportManager.beginTransaction();

        // The pop is only queued here. executePendingTransactions below runs it together with the
        // add, so on a repeat call the old ShadowMeFragment entry comes off the back stack before
        // the new one goes in.
        popBackStack(supportManager);

        Bundle args1 = getIntent().getExtras();

        // openGroup does nothing when the intent carries no extras. The fragment receives the same
        // bundle below.
        openGroup(args1);

        // These put the mic icon back to off and show only the chat toggle, with mic and camera
        // hidden.
        resetMicState();
        resetGroupChatButtons();

        // The fragment gets the same extras that openGroup read, so both work on the same GroupID.
        this.shadowMeFragment = new ShadowMeFragment();
        this.shadowMeFragment.setArguments(args1);

        transaction.add(R.id.service_for_intent, this.shadowMeFragment, "priorityservicefragment");
        // Adding to the back stack lets the next initScreen call pop this fragment.
        transaction.addToBackStack(null);
        transaction.commit();
        supportManager.executePendingTransactions();
        this.app.onActivityResumed();

        syncState();
    }

    private void popBackStack(FragmentManager supportManager) {
        if (supportManager.getBackStackEntryCount() > 0) {
            supportManager.popBackStack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initScreen, because initScreen reads GroupID and the fragment
        // arguments from getIntent().
        setIntent(intent);
        initScreen();
    }

    @Override
    protected void onPause() {
        this.app.onActivityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the repeating location alarm is cancelled here. The daily reminders from initScreen
        // stay scheduled.
        if (this.groupDeletedReceiver != null) {
            unregisterReceiver(this.groupDeletedReceiver);
            this.groupDeletedReceiver = null;
        }
        if ((this.alarmIntent != null) && (this.alarmManager != null)) {
            this.alarmManager.cancel(this.alarmIntent);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch records its index, closes the drawer if it is open, and in most cases
        // starts a screen and logs an analytics event. The feedback entry only records and closes.
        // An id with no branch changes nothing, and the method always returns true.
        this.navigationView.setCheckedItem(0);

        int id = item.getItemId();
        if (id == R.id.nav_groups) {
            this.selectedNavItem = 0;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            AnalyticsHelper.trackEvent(getBaseContext(), "#Navigation", "User Groups", "");

            Intent intent = new Intent(this, ShadowMeGroups.class);
            startActivity(intent);
        } else if (id == R.id.nav_notifications) {
            this.selectedNavItem = 1;

            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            AnalyticsHelper.trackEvent(getBaseContext(), "#Navigation", "Notifications", "");
            Intent intent = new Intent();
            intent.setClassName(getBaseContext(), NotificationActivity.class.getName());
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            this.selectedNavItem = 2;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            startActivity(new Intent(getBaseContext(), SettingsActivity.class));
            AnalyticsHelper.trackEvent(this, "#Navigation", "Settings", "");
        } else if (id == R.id.nav_feedback) {
            this.selectedNavItem = 3;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
        } else if (id == R.id.nav_rate) {
            this.selectedNavItem = 4;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(getString(R.string.mcafee_play_link)));
            // If no app can open the store link, a toast asks the user to install the market app.
            if (!tryStartActivity(intent)) {
                intent.setData(Uri.parse(getString(R.string.mcafee_play_link)));
                if (!tryStartActivity(intent)) {
                    Toast.makeText(getBaseContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                }
            }
            AnalyticsHelper.trackEvent(this, "#Navigation", "Rate app", "");
        } else if (id == R.id.nav_faqs) {
            this.selectedNavItem = 5;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }

            Intent intent = new Intent(getBaseContext(), FAQActivityNew.class);
            AnalyticsHelper.trackEvent(this, "#Navigation", "FAQ", "");
            startActivity(intent);
        } else if (id == R.id.nav_policy) {
            this.selectedNavItem = 6;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.privacy_policy_link))));
            AnalyticsHelper.trackEvent(this, "#Navigation", "Privacy", "");
        } else if (id == R.id.nav_about) {
            this.selectedNavItem = 7;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }

            Intent intent = new Intent(getBaseContext(), FAQActivity.class);
            intent.putExtra("FAQ", false);
            startActivity(intent);
            AnalyticsHelper.trackEvent(this, "#Navigation", "About Us", "");
        } else if (id == R.id.nav_terms) {
            this.selectedNavItem = 8;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.terms_of_use_link))));
        } else if (id == R.id.nav_places) {
            this.selectedNavItem = 9;
            if (this.drawerLayout.isDrawerVisible(8388611)) {
                this.drawerLayout.closeDrawer(8388611);
            }
            startActivity(new Intent(getBaseContext(), GeoFenceActivity.class));
        }
        return true;
    }

    /**
     * Returns false only when startActivity throws ActivityNotFoundException. Any other exception
     * is passed on to the caller.
     */
    private boolean tryStartActivity(Intent intent) {
        boolean bool = false;
        try {
            startActivity(intent);
            bool = true;
        } catch (ActivityNotFoundException notFoundException) {
        }
        return bool;
    }

    /**
     * Marks the current group's chat as not visible in AppPreferences, tells the fragment to hide
     * the chat, and swaps the toggle for the mic and camera buttons. It reads GroupID from the
     * intent extras, so the intent must carry them.
     */
    public void ToggleGroupChat(View view) {
        Bundle args = getIntent().getExtras();
        long groupId = args.getLong("GroupID");
        AppPreferences.getInstance(this).setVisibleGroupChat(groupId, false);

        this.groupChatToggle.setBackgroundResource(R.drawable.chat_icon);
        this.shadowMeFragment.hideGroupChat();
        this.groupChatToggle.setVisibility(View.GONE);
        this.micButton.setVisibility(View.VISIBLE);
        this.cameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * The icon and micOn flip before the fragment toggles recording. They stay in step with
     * recording only if every toggle goes through here, or if resetMicState runs when recording
     * stops.
     */
    public void ToggleGroupChatMic(View view) {
        if (!this.micOn) {
            view.setBackgroundResource(R.drawable.mic_on);
            this.micOn = true;
        } else {
            this.micOn = false;
            view.setBackgroundResource(R.drawable.mic_off);
        }
        this.shadowMeFragment.toggleAudioRecording();
    }

    public void ToggleGroupChatCamera(View view){
        this.shadowMeFragment.launchCamera();
    }

    @Override
    protected void onResume() {
        // Clears the checked drawer item left from the last selection, since selectedNavItem is
        // also reset below.
        Menu menu = this.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }
        this.app.onActivityResumed();

        refreshProfileImage();
        refreshUserName();

        this.selectedNavItem = -1;
        this.menuAdapter.notifyDataSetChanged();

        AppPreferences appPreferences = AppPreferences.getInstance(getBaseContext());
        // The rating screen opens when the user has not rated, the later-counter is at most 3 and
        // the event-counter is at least 3. For example, an event-counter of 3 and a later-counter
        // of 1 open it and set the event-counter back to 0, so it needs three more events before
        // the next prompt.
        if ((appPreferences != null) && (!appPreferences.hasProvidedRating()) && (appPreferences.getRateAppLaterCounter() <= this.ratePromptCount) && (appPreferences.getRateAppEventCounter() >= this.ratePromptCount)) {
            AnalyticsHelper.trackEvent(getApplicationContext(), "#Share Feedback v1", "Rate The App Screen", "");
            appPreferences.setRateAppEventCounter(0);
            startActivity(new Intent(getBaseContext(), RateAppActivity.class));
        }
        // The unconfirmed-group prompt waits until the navigation tour has been shown. The
        // primary-contact prompt appears only until it has been shown once.
        if (AppPreferences.getInstance(getApplicationContext()).isNavigationTourShown()) {
            showUnconfirmedGroupsPrompt();
        }
        if (!AppPreferences.getInstance(getApplicationContext()).isUpdatedPrimaryContactShown()) {
            showPrimaryContactPrompt();
        }
        syncState();

        if (Build.VERSION.SDK_INT >= 23) {
            int str = PermissionManager.getInstance(this).getPermissionStatus();
            PermissionManager.getInstance(this);
            // Status 2 starts location updates once per process, thanks to the static
            // locationStarted. When a fix, the user's number and the fragment are all present, the
            // user's own marker is placed at once. handlePermissionStatus runs on every resume,
            // whatever the status.
            if ((str == 2) && (!locationStarted)) {
                UtilityManager.startLocationUpdates(getApplicationContext());
                LocationProvider location = LocationUtilityManager.getLocationWithFallback(getBaseContext(), "gps");
                if ((location != null) && (location.getLocation() != null) && (this.phoneNumber != null) && (this.shadowMeFragment != null)) {
                    this.shadowMeFragment.updateMemberMarker(location.getLocation().getLatitude(), location.getLocation().getLongitude(), this.phoneNumber, getBaseContext().getString(R.string.current_text), true, "");
                }
                locationStarted = true;
            }
            PermissionManager.getInstance(this).handlePermissionStatus(str);
        }

        // An intent carrying unique-id reopens the group on each resume, which refreshes the group
        // name and the chat-button state.
        if (getIntent().hasExtra("unique-id")) {
            openGroup(getIntent().getExtras());
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(getApplicationContext(), getTitle().toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        Toast.makeText(this, getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        TextView text = null;

        switch (i) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                text = (TextView) findViewById(R.id.navigation_bar_title);
                return true;
        }
    }

    /**
     * The drawer adapter's labels. Their positions match the MENU_ constants.
     */
    public String[] getMenuItems() {
        return getResources().getStringArray(R.array.services_menu_items);
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawer(8388611);
        } else {
            if (this.shadowMeFragment.locationLayout != null) {
                this.shadowMeFragment.locationLayout.setVisibility(View.VISIBLE);
            }
            if (this.shadowMeFragment.markers != null) {
                Iterator markerIterator = this.shadowMeFragment.markers.iterator();
                while (markerIterator.hasNext()) {
                    ((Marker) markerIterator.next()).remove();
                }
                this.shadowMeFragment.markers.clear();
            }
            // Closing chat also puts the mic and chat buttons back to their starting state and
            // rebuilds the options menu.
            if (this.shadowMeFragment.chatLayout.getVisibility() == View.VISIBLE) {
                this.shadowMeFragment.mapPanelLayout.setVisibility(View.VISIBLE);
                this.shadowMeFragment.chatLayout.setVisibility(View.GONE);
                this.shadowMeFragment.isChatOpen = false;

                invalidateOptionsMenu();
                resetGroupChatButtons();
                resetMicState();
            } else if (this.shadowMeFragment.isFetchingLocations) {
                this.shadowMeFragment.isFetchingLocations = false;
                this.shadowMeFragment.plotMemberMarkers();
            } else {
                finish();
            }
        }
    }

    /**
     * Clears the previous text and locations before the request. The results arrive later in
     * LocationHistoryResponseHandler. Exceptions thrown while sending the request are printed and
     * otherwise ignored.
     */
    public void loadLocationHistory(String otherPersonCellNo) {
        com.zenrivio.lib.network.WebManager webManager = new WebManager(this);

        this.locationText = "";
        this.timedLocations.clear();
        try {
            webManager.fetchLocationHistory(otherPersonCellNo, this.groupId, new LocationHistoryResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both strings are #-separated lists of comma pairs, and only the first min(start count, end
     * count) pairs are read. For example, start "1000,12.5#2000,13.0" and end "1000,77.1" give a
     * count of 1 and one location: timestamp 1000, latitude 12.5, longitude 77.1. Pairs that fail
     * to parse, or whose timestamp is not positive, are skipped.
     */
    void parseLocations(String startLocation, String endLocation) {
        String[] arrayOfStartLocation = startLocation.split("#");
        String[] arrayOfEndLocation = endLocation.split("#");

        int maxCount = arrayOfStartLocation.length > arrayOfEndLocation.length ? arrayOfEndLocation.length : arrayOfStartLocation.length;

        AppLogger.info(TAG, "min location found : " + maxCount);

        for (int i = 0; i < maxCount; i++) {

            try {
                String[] locStartArray = arrayOfStartLocation[i].split(",");
                String[] locEndArray = arrayOfEndLocation[i].split(",");

                TimedLocation location = toTimedLocation(locStartArray, locEndArray);

                if (location.timestamp > 0L) {
                    this.timedLocations.add(location);
                }
            }catch (NumberFormatException e){

            }
        }
    }

    /**
     * The timestamp comes from the first field of the start pair and the latitude from its second
     * field. The longitude is the second field of the end pair. If either array has fewer than two
     * fields, the timestamp is 0, and parseLocations then drops the entry. A non-numeric field
     * throws NumberFormatException to the caller.
     */
    private TimedLocation toTimedLocation(String[] startLocation, String[] endLocation) {

        TimedLocation location = new TimedLocation();

        if (startLocation.length >= 2) {
            location.latitude = Double.parseDouble(startLocation[1]);
            location.timestamp = Long.parseLong(startLocation[0]);
        } else {
            location.latitude = 0;
            location.timestamp = 0;

        }
        if (endLocation.length >= 2) {
            location.longitude = Double.parseDouble(endLocation[1]);
        } else {
            location.timestamp = 0;
        }

        return location;
    }

    /**
     * Without both buddy lists the help screen opens instead. The lists are deduplicated through a
     * HashSet, so the joined names follow the set's order and not the server's. buddyArray is
     * copied before deduplication, so it keeps the original entries. A server response shows the
     * names with the privilege text only when buddyArray is non-empty. Otherwise a generic
     * try-later dialog is shown.
     */
    void handleBuddyResponse(Bundle bundle) {
        if ((bundle != null) && (bundle.containsKey("buddies")) && (bundle.containsKey("buddyNames"))) {
            String[] buddyNameArray = null;
            String message = null;
            ArrayList buddies = bundle.getStringArrayList("buddies");
            ArrayList buddyNames = bundle.getStringArrayList("buddyNames");
            String[] buddyArray = (String[]) buddies.toArray(new String[buddies.size()]);
            buddyNameArray = (String[]) buddyNames.toArray(new String[buddyNames.size()]);
            HashSet uniqueValues = new HashSet();
            uniqueValues.addAll(buddies);
            buddies.clear();
            buddies.addAll(uniqueValues);
            uniqueValues.clear();
            uniqueValues.addAll(buddyNames);
            buddyNames.clear();
            buddyNames.addAll(uniqueValues);
            uniqueValues.clear();
            this.responseFromServer = bundle.getBoolean("ResponseFromServer");
            if (this.responseFromServer) {
                String privilegeGiven = getResources().getString(R.string.privilege_given);
                message = android.text.TextUtils.join("\n\n", buddyNames);
                message = message + " " + privilegeGiven + "\n\n" + getResources().getString(R.string.privilege_already_given);
                if ((buddyArray != null) && (buddyArray.length > 0)) {
                    DialogFactory.showInviteDialog(this, true, message, 3, buddyArray).show();
                }
            } else {
                message = getResources().getString(R.string.privilege_error) + " " + getResources().getString(R.string.privilege_try_later);
                DialogFactory.showInviteDialog(this, true, message, 3).show();
            }
        } else {
            startActivity(new Intent(getBaseContext(), NavigationHelp.class));
        }
    }

    /**
     * Shown once: the shared flag is set right after the dialog opens. onCreate passes the launch
     * intent's extras as savedState, and the primary button's listener receives them.
     */
    private void showIntroDialog(Bundle savedState) {
        AppPreferences appPreferences = AppPreferences.getInstance(getBaseContext());
        if (!appPreferences.isLocationInfoShared()) {
            RestoreStateCallback restoreStateCallback = new RestoreStateCallback(this, savedState);
            String title = getResources().getString(R.string.lets_begin);
            String message = getResources().getString(R.string.lets_begin_info);
            ActionDialog actionDialog = new ActionDialog(this, title, message, 1);
            actionDialog.show();
            actionDialog.setPrimaryClickListener(new RestoreStateClickListener(this, actionDialog, savedState));
            appPreferences.setLocationInfoShared(true);
        }
    }

    private void showPrimaryContactPrompt() {
        // The shown flag is set before the dialog opens, so the prompt appears once even if it is
        // left without a tap. If the stored primary number has no member name, the number itself
        // is shown.
        AppPreferences.getInstance(getApplicationContext()).setUpdatedPrimaryContactShown(true);
        String prinmaryContactNumber = AppPreferences.getInstance(getApplicationContext()).getSosPrimaryContactNumber();
        String memberName = DbAdapter.getInstance(getApplicationContext()).getMemberName(prinmaryContactNumber);

        String primaryContactName = memberName != null ? memberName : prinmaryContactNumber;
        String message = getResources().getString(R.string.your) + " " + primaryContactName + " " + getResources().getString(R.string.SELCTED_AS_PRIMARY_CONTACT_TEXT);
        String title = getResources().getString(R.string.PRIMARY_CONTACT_TITLE);

        ActionDialog actionDialog = new ActionDialog(this, message, title, getResources().getString(R.string.ok), getResources().getString(R.string.settings));
        actionDialog.show();


        DismissClickListener settingsClickListener = new DismissClickListener(this, actionDialog);
        SettingsClickListener dismissClickListener = new SettingsClickListener(this, actionDialog);

        actionDialog.setSecondaryClickListener(settingsClickListener);
        actionDialog.setTertiaryClickListener(dismissClickListener);
    }

    private void showUnconfirmedGroupsPrompt() {
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        this.dbAdapter = DbAdapter.getInstance(this);
        // Runs at most once every 86400000 ms (24 × 60 × 60 × 1000, one day). The last-visited
        // time updates whenever that day has passed, even when no unconfirmed groups exist, so the
        // next check waits another full day.
        if (System.currentTimeMillis() - appPreferences.getLastVisited() > 86400000L) {
            int i = this.dbAdapter.getUnconfirmedGroupCount();
            appPreferences.setLastVisited(System.currentTimeMillis());
            if (i > 0) {
                ShadowMeGroupsCallback shadowMeGroupsCallback = new ShadowMeGroupsCallback(this);
                String title = getResources().getString(R.string.lets_begin_dialog_title);
                String message = getResources().getString(R.string.lets_begin_dialog_message);
                ActionDialog actionDialog = new ActionDialog(this, title, message, 2);
                actionDialog.show();
                ViewGroupsClickListener viewGroupsClickListener = new ViewGroupsClickListener(this, actionDialog);
                LaterClickListener laterClickListener = new LaterClickListener(this, actionDialog);
                actionDialog.setSecondaryClickListener(viewGroupsClickListener);
                actionDialog.setTertiaryClickListener(laterClickListener);
            }
        }
    }

    private void syncState() {
    }

    private void scheduleLocationAlarm() {
        // The broadcast first fires after the resource interval and then repeats every 30000 ms.
        // alarmIntent is kept so onDestroy can cancel it. Each initScreen call schedules it again
        // with the same broadcast intent.
        this.alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
        this.alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName() + ".GetLocationFromServer"), 0);
        this.alarmManager.setRepeating(0, System.currentTimeMillis() + getResources().getInteger(R.integer.get_location_interval), 30000, this.alarmIntent);
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isGranted is true only when every result is PERMISSION_GRANTED. An empty results array
        // leaves it false. Whatever the request code, handlePermissionsResult runs at the end.
        boolean isGranted = false;
        int size = grantResults.length;
        PermissionManager.getInstance(this);
        if (requestCode == 101) {
            for (int i = 0; i < size; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                } else {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                PermissionManager.getInstance(this).getDialog().dismiss();
            } else {
                PermissionManager.getInstance(this).handlePermissionStatus(PermissionManager.getInstance(this).getPermissionStatus());
            }
        } else {
            PermissionManager.getInstance(this);
            if (requestCode == 108) {
                PermissionManager.getInstance(this).getDialog().dismiss();
                resetMicState();
            } else {
                PermissionManager.getInstance(this);
                if (requestCode == 107) {
                    PermissionManager.getInstance(this).getDialog().dismiss();
                    resetMicState();
                }
            }
        }
        PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantResults);
    }

    private Bitmap loadProfileBitmap() {
        // Reads CropProfile.png from the app's files directory. BitmapFactory.decodeFile returns
        // null when that file is missing or cannot be decoded.
        String str = getApplicationContext().getFilesDir() + "/CropProfile.png";
        return BitmapFactory.decodeFile(str);
    }

    final void refreshProfileImage() {
        // The file is decoded up to twice: once for the null check and once to set the image. If
        // the header views are missing, the header is inflated again first.
        if (loadProfileBitmap() != null)
            if (this.profileImageView != null) {
                this.profileImageView.setImageBitmap(loadProfileBitmap());
            } else {
                initNavigationHeader();
                this.profileImageView.setImageBitmap(loadProfileBitmap());
            }
    }

    final void refreshUserName() {
        // The header shows the user id from the database as the name. Nothing changes when that id
        // is null.
        String name = DbAdapter.getInstance(this).getMyUserId();

        if (name != null) {
            if (this.userNameView != null) {
                this.userNameView.setText(name);
            } else {
                initNavigationHeader();
                this.userNameView.setText(name);
            }
        }
    }

    final void fetchProfileImage() {
        // Shows the header's loading layout before the request, then asks the server for the
        // picture of the user's own phone number. ProfileImageResponseHandler receives the result.
        if (this.navHeaderView == null) {
            initNavigationHeader();
        }
        this.navHeaderView.findViewById(R.id.gcm_image_layout).setVisibility(View.VISIBLE);

        WebManager webManager = new WebManager(getApplicationContext());
        webManager.getUserProfilePic(new ProfileImageResponseHandler(this), DbAdapter.getInstance(this).getMyPhoneNumber());
    }

    private void openGroup(Bundle bundle) {
        // A null bundle leaves the group name and chat buttons untouched. Otherwise the group's
        // chat flag from AppPreferences decides: true activates the chat toggle, and anything else
        // resets the buttons. Then the group name and its creator's member name fill the header
        // views. dbAdapter must already be set, as initScreen does before calling here.
        if (bundle == null) {
            return;
        }
        long groupId = bundle.getLong("GroupID");

        GroupInfo groupInfo = dbAdapter.getShadowGroup(groupId);
        visibleGroupChats = new HashMap<Long, Boolean>();
        visibleGroupChats = AppPreferences.getInstance(this).getVisibleGroupChats();
        if (!visibleGroupChats.isEmpty() && visibleGroupChats.containsKey(groupId) && visibleGroupChats.get(groupId)) {
            if (visibleGroupChats.containsKey(groupId) && visibleGroupChats.get(groupId)) {
                activateGroupChat();
            }
        } else {
            resetGroupChatButtons();
        }

        groupNameView.setText(groupInfo.getName());
        String creatorName = dbAdapter.getMemberName(groupInfo.getCreatorNumber());
        groupDetailView.setText(creatorName);
    }

    /**
     * Safe before onCreate has found the mic button: the flag is cleared even when the view is
     * null.
     */
    public void resetMicState() {
        if(micButton != null) {
            micButton.setBackgroundResource(R.drawable.mic_off);
        }
        micOn = false;
    }
    /**
     * The starting chat state: the toggle is visible with the plain chat icon, and mic and camera
     * are hidden but still take up their layout space.
     */
    private void resetGroupChatButtons(){
        groupChatToggle.setBackgroundResource(R.drawable.chat_icon);
        groupChatToggle.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.INVISIBLE);
        cameraButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The opposite of resetGroupChatButtons: the toggle disappears, and mic and camera show with
     * the mic icon off.
     */
    public void showChatControls() {
        micOn = false;
        if(micButton != null) {
            micButton.setBackgroundResource(R.drawable.mic_off);
        }
        groupChatToggle.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * Records that this group's chat is visible, so openGroup restores it later, and swaps the
     * toggle icon. The mic and camera buttons stay as they are; showChatControls handles those.
     */
    public void activateGroupChat(){
        long groupId = getIntent().getExtras().getLong("GroupID");
        AppPreferences.getInstance(this).setVisibleGroupChat(groupId, true);
        this.groupChatToggle.setBackgroundResource(R.drawable.chat_toggle_icon);
    }
}
