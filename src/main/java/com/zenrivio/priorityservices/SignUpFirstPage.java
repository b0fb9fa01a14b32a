/*
 * Runs the first sign-up screen. For a logged-in user it repairs the SOS group id if needed, opens
 * PriorityServicesActivity and finishes; otherwise it shows the name, phone and country form and
 * drives phone verification. The first submit normalises the number, stores it in default
 * SharedPreferences and AppPreferences, starts CounterTimeService and local-broadcast receivers,
 * and sends a code request through GatewayClient. onMessage handles both the code-request reply,
 * which flips isManualVerification, and the reply to the typed code. Success moves to SignUpPage,
 * while a timeout or failure re-enables the form. stopVerificationServices tears down the
 * receivers and timer before any retry or exit.
 */
package com.zenrivio.priorityservices;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.btfwservices.WearFWMonitorService;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.analytics.AppsFlyerSetup;
import com.zenrivio.lib.config.ConfigManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.datastore.GroupInfo;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.Constants;
import com.zenrivio.lib.location2.OtpConstants;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.messaging.ResponseParser;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.poller.GCMPollService;
import com.zenrivio.priorityservices.startup.SetupHelper;
import com.zenrivio.priorityservices.verification.CounterTimeService;
import com.zenrivio.priorityservices.verification.PhoneVerificationService;
import com.zenrivio.priorityservices.verification.VerificationReporter;
import com.zenrivio.priorityservices.verification.VerificationSession;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the submit button and as the MessageListener that
 * GatewayClient calls back with server replies for both the code request and the code check.
 */
public class SignUpFirstPage extends Activity implements View.OnClickListener, MessageListener {

    /**
     * Raw entries from R.array.country_options. The text before the last comma is split on commas
     * into a country name at index 0 and a dial code at index 1; the text after the last comma
     * yields the exit code in updateSelectedCountry.
     */
    private String[] countryEntries;
    EditText nameField = null;
    EditText phoneNumberField = null;
    SharedPreferences prefs = null;
    TextView termsTextView = null;
    TextView resendTextView = null;
    Spinner countrySpinner = null;
    String countryCode = null;
    DbAdapter groupDataStore = null;
    Button submitButton = null;
    String fullPhoneNumber = null;
    String creatorName = null;
    /**
     * Set in onCreate to the most recently created screen; setPrimaryInviteState finishes the
     * screen through it.
     */
    private static SignUpFirstPage instance = null;

    private String trimmedPhone = null;
    private static String defaultSecret = "CHANGE_ME";

    int maxAttempts = 3;
    ProgressDialog progressDialog = null;

    /**
     * Keys into the default SharedPreferences; SignUpPage also receives these same names as intent
     * extras. The value under userNumberKey is the dial code followed by the national number.
     */
    String userNumberKey = "CurrentUserNumber";
    private String userNumberOnlyKey = "CurrentUserNumberOnly";
    String countryCodeKey = "CurrentCountryCode";
    String exitCodesKey = "CreatorExitCodes";
    String creatorNameKey = "CreatorName";
    String exitCode = null;
    AppPreferences appSettings = null;
    ArrayList<CircleMember> groupList = null;
    private TextView headerTextView = null;

    /**
     * Stays -1 when no entry matches the detected country, which leaves the spinner on its first
     * item.
     */
    int selectedCountryIndex = -1;

    private String countryIso = null;
    private static String TAG = SignUpFirstPage.class.getSimpleName();

    /**
     * Created in onMessage once a code token arrives; a later fresh submit stops the export
     * service it started.
     */
    Intent contactExportIntent = null;

    ConfigManager configManager = ConfigManager.getInstance();

    /**
     * Handed to ContactExportService as the "Callback" extra so that the service can report back
     * to this screen.
     */
    private ContactExportResultReceiver resultReceiver = new ContactExportResultReceiver(this, new Handler());
    private BroadcastReceiver verifiedReceiver = null;
    private ActionDialog feedbackDialog = null;
    private boolean isDialogShown = false;
    private RelativeLayout progressLayout = null;
    EditText otpField = null;
    ProgressBar otpProgressBar = null;
    TextView timerTextView = null;
    TextView statusTextView = null;
    private BroadcastReceiver counterReceiver = null;
    /**
     * Registered only in registerCounterReceiver, but stopVerificationServices unregisters it
     * without a null check because the field is assigned at construction.
     */
    private BroadcastReceiver otpReceiver = new OtpReadReceiver(this);
    int attemptCount = 0;
    int lastResult = -1;
    int retryCount = 0;
    private BroadcastReceiver timeoutReceiver = null;

    public static SignUpFirstPage getInstance() {
        return instance;
    }

    /**
     * While false, submit asks the server to send a code; onMessage sets it true after a token
     * arrives, so the next submit sends the typed code. Timeout and failure paths set it back to
     * false.
     */
    boolean isManualVerification = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.splashtheme);
        super.onCreate(savedInstanceState);
        instance = this;
        AnalyticsHelper.trackEvent(getBaseContext(), "AppLaunch", "AppLaunched", "AppLaunched");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appSettings = AppPreferences.getInstance(getApplicationContext());
        // Decides between the two branches below: show the form, or forward an existing account to
        // the main screen.
        boolean isLoggedin = appSettings.isLoggedIn();
        groupDataStore = DbAdapter.getInstance(this);
        SetupHelper.startBackgroundTasks(getApplicationContext());
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        AppLogger.info("****" + TAG + " GCMID = ", appPreferences.getGcmRegId());
        syncServerTime();
        // The device's dial code, used both to preselect the spinner and as the calling code in
        // formatPhoneNumber.
        countryIso = UtilityManager.getDialCode(this);
        appSettings.getNumberValidated();
        // A stored number means an earlier submit happened, so handleVerificationStatus resumes
        // from the saved verification status instead of starting over.
        String userNumber = prefs.getString(userNumberKey, null);
        startService(new Intent(this, WearFWMonitorService.class));
        AppsFlyerSetup.initAppsFlyer();

        if (!isLoggedin) {

            // A verification begun in an earlier run may still complete, so the completion
            // receiver is registered again.
            if (appSettings.isPhNoVerStarted()) {
                registerVerifiedReceiver();
            }

            // One-time flag, so the screen-view event is tracked only on the first opening.
            if (!appSettings.getBooleanPref("signupfirstpageopened")) {

                AnalyticsHelper.trackScreen(getBaseContext(), "#Phone Number Verification");
                appSettings.setBooleanPref("signupfirstpageopened", true);
            }

            // Both branches inflate the form; only a previously submitted number adds the status
            // check.
            if (userNumber == null) {
                setupContentView();
            } else {
                setupContentView();
                handleVerificationStatus();
            }
         // Code to initiate Analytics after new user signing up

            try {

                // An analytics failure is swallowed so that launch continues.
                AnalyticsHelper.initAnalytics(getApplicationContext());
            } catch (Exception e) {

            }
            AppsFlyerSetup.initAppsFlyer();
        } else {
            //If already signed up

            AppPreferences appPrefs = AppPreferences.getInstance(getBaseContext());


            // Counts launches while a primary contact exists, capped at 3: for example, 2 becomes
            // 3, and from then on the stored value stays at 3.
            int displayBanner = appPrefs.getDisplayBannerCounter();

            if(displayBanner<3 && appPrefs.getSosPrimaryContactNumber()!=null){
                displayBanner ++;
                appPrefs.setDisplayBannerCounter(displayBanner);
            }

            // With no primary contact stored, the member count across all groups from
            // getMyGroups(false) decides the flags. For example, groups of 2 and 2 give 4, so the
            // second member of a two-member group becomes the primary contact; with several such
            // groups, the last one scanned wins. A total above 4 only sets the "more members"
            // flag.
            if(appPrefs.getSosPrimaryContactNumber() == null){

                ArrayList<GroupInfo> list = DbAdapter.getInstance(getApplicationContext()).getMyGroups(false);
                int membersInGroups = 0;
                for(GroupInfo group : list){
                    membersInGroups += group.getMembers().size();
                }
                if(membersInGroups == 4){
                    appPrefs.setHaveAddedOneMember(true);
                    CircleMember primaryContact = null;

                    for(GroupInfo group : list){
                        if(group.getMembers().size() == 2)
                            primaryContact = group.getMembers().get(1);
                    }

                    if (primaryContact != null)
                        AppPreferences.getInstance(getApplicationContext()).setSosPrimaryContactNumber(primaryContact.getPhoneNumber());

                    AppPreferences.getInstance(getApplicationContext()).setUpdatedPrimaryContactShown(false);
                }else if(membersInGroups > 4)
                    appPrefs.setHaveAddedMoreMember(true);
            }

            GroupInfo sosGroup = groupDataStore.getSosGroup();
            if(null != sosGroup)
            {
                FileLogger.logEvent(getApplicationContext(), "Alex_GroupId", "ShadowGroup Obj:" + sosGroup.toString());
                FileLogger.logEvent(getApplicationContext(), "Alex_GroupId", "Group Id:" + sosGroup.getGroupId());
            }
            long groupGUID = groupDataStore.getSosGroup().getGroupId();

            // A group id of 0 is repaired by flagging the group named "Family" as the SOS group in
            // the database and reading it again.
            if (groupGUID == 0) {
                FileLogger.writeLog(SignUpFirstPage.this, "safetyapplog_1", " Already signed up. groupGUID is 0 Invalid map issue is triggered hence going to take care in DB.  " + "ShadowGroup obj = "+ groupDataStore.getSosGroup().toString());
                groupDataStore.updateSosFlagByName("Family", true, true);

                sosGroup = groupDataStore.getSosGroup();
                if (null != sosGroup) {
                    FileLogger.logEvent(getApplicationContext(), "Alex_GroupId", "ShadowGroup Obj After:" + sosGroup.toString());
                    FileLogger.logEvent(getApplicationContext(), "Alex_GroupId", "Group Id:" + sosGroup.getGroupId());
                }
                groupGUID = sosGroup.getGroupId();
            }

            Bundle bundle = new Bundle();
            bundle.putLong("GroupID", groupGUID);

            // When "gid" is present the code also calls toString on "sena" and "seno", so an
            // intent carrying gid must carry both of them.
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("gid")) {
                bundle.putString("gid", extras.get("gid").toString());
                bundle.putString("sena", extras.get("sena").toString());
                bundle.putString("seno", extras.get("seno").toString());
                bundle.putBoolean("applaunchaftersignup", true);
            }


            // Opens the main screen with the group id, restarts polling, syncs contacts with
            // server push enabled, and then closes this screen.
            Intent intent = new Intent(SignUpFirstPage.this, PriorityServicesActivity.class);

            intent.putExtras(bundle);
            startActivity(intent);
            startService(new Intent(this, GCMPollService.class));

            syncContactsAsync(true,userNumber);
            AppLogger.info("Crash", "GetAppInstalledContactsFromServer");
            finish();
        }

        // Runs on both branches, after the logged-in branch has already called finish.
        FacebookSdk.sdkInitialize(this);
        AppsFlyerLib.sendTracking(getApplicationContext());

        checkVerificationTimeout();

        // From Android M onwards PermissionManager requests runtime permissions first. Older
        // releases grant them at install, so the device addresses and ringtones are handled
        // directly here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PermissionManager.getInstance(this).checkPermissions();

        } else {

            // When no device id is available, the Wi-Fi MAC and Bluetooth addresses are
            // concatenated into deviceMacAddresses, which later replaces the device id as the
            // input to sha1Hex for the udid.
            if (UtilityManager.getDeviceId2(this) == null) {

                WifiManager m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = m_wm.getConnectionInfo();
                StringBuilder deviceAddresses = new StringBuilder();

                if (info != null)
                    deviceAddresses.append(info.getMacAddress());

                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

                if (bluetooth != null)
                    deviceAddresses.append(bluetooth.getAddress());
                deviceMacAddresses = deviceAddresses.toString();
            }
            copyRingtonesIfMissing();
        }
    }

    /**
     * Checks the three tone files under external storage; the first missing file triggers a single
     * call to copyRingtonesToSdCard and ends the loop.
     */
    private void copyRingtonesIfMissing() {
        String[] strTemp =
                new String[]{"panicstatetone.mp3", "priorityringtone.wav", "panicringing.mp3"};

        for (int i = 0; i < strTemp.length; i++) {
            File file1 =
                    new File(Environment.getExternalStorageDirectory().toString() + "/McAfee/ringtone/"
                            + strTemp[i]);
            if (!file1.exists()) {
                SetupHelper.copyRingtonesToSdCard(getBaseContext());
                break;
            }
        }
    }

    /**
     * isActivityStarted is true only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActivityStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityStarted = false;
    }

    public static boolean isActivityStarted = false;
    public static boolean isSignupActive = false;
    /**
     * Remains empty unless the address-gathering code in onCreate or checkPermissionsAndSubmit
     * runs.
     */
    public static String deviceMacAddresses = "";
    /**
     * Copies the sign-up values into AppPreferences. If no sign-up number-only value is stored
     * yet, it takes the stored contact number-only value, falls back to the phone field text when
     * that is empty, and formats the result. Otherwise it reuses the stored sign-up number. The
     * fallback reads phoneNumberField, so the form must already be inflated.
     */
    final void saveSettings(String userNumber, String countryCode, String exitCodes, String mName) {

        AppLogger.info("DBFIXTEST", "setValuesToappSettings called");


        AppPreferences.getInstance(getBaseContext()).setKeyContactNo(userNumber);
        String phoNum = AppPreferences.getInstance(getBaseContext()).getContactNumberOnly();

        if(appSettings.getSignupUserNumberOnly() == null){
            phoNum = (phoNum == null || phoNum.equals(""))?phoneNumberField.getText().toString().trim():phoNum;

        if(phoNum != null && phoNum.trim().length() >0){
            phoNum = formatPhoneNumber(phoNum);
        }
        }else{
            phoNum = appSettings.getSignupUserNumberOnly();
        }

        AppPreferences.getInstance(getBaseContext()).setContactNumberOnly(phoNum);
        AppPreferences.getInstance(getBaseContext()).setKeyContactName(mName);
        AppPreferences.getInstance(getBaseContext()).setCountryCode(countryCode);
        AppPreferences.getInstance(getBaseContext()).setExitCodes(exitCodes);
    }

    /**
     * Back presses are consumed, so the system back button cannot leave the sign-up screen.
     */
    @Override
    public void onBackPressed() {
        //overide the backpress action. do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

        // Status 1 means verification already succeeded. The timer and receivers are torn down
        // before handleVerificationStatus moves on to SignUpPage.
        if (appSettings.getNumberValidated() == 1) {

            appSettings.setVerStartedTime(0);
            stopVerificationServices();
            dismissProgressDialog();
            handleVerificationStatus();
            FileLogger.logEvent(getApplicationContext(), "Verification", "onResume, verification successfule");
        } else {
            // With no completed verification, a stored start time may have expired while the
            // screen was in the background.
            checkVerificationTimeout();
        }

        // On M and later, a permission status of 1 while CounterTimeService is still running stops
        // the verification and empties the name and phone fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int version = PermissionManager.getInstance(this).getPermissionStatus();
            PermissionManager.getInstance(this);
            if (version == 1 && isCounterServiceRunning()) {
                stopVerificationServices();
                clearInputs();
            }

        }
    }

    /**
     * Only a status of 2 gathers addresses, copies tones and submits; in every case the status is
     * then passed to handlePermissionStatus.
     */
    private void checkPermissionsAndSubmit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int version = PermissionManager.getInstance(this).getPermissionStatus();
            PermissionManager.getInstance(this);
            if (version == 2) {

                if (UtilityManager.getDeviceId2(this) == null) {

                    WifiManager m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = m_wm.getConnectionInfo();
                    StringBuilder deviceAddresses = new StringBuilder();

                    if (info != null)
                        deviceAddresses.append(info.getMacAddress());

                    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

                    if (bluetooth != null)
                        deviceAddresses.append(bluetooth.getAddress());
                    deviceMacAddresses = deviceAddresses.toString();
                }
                copyRingtonesIfMissing();
                submitPhoneNumber();

            }
            PermissionManager.getInstance(this).handlePermissionStatus(version);
        }
    }

    /**
     * A start time of 0 means no verification is running. Otherwise the timeout fires once more
     * than R.integer.timeout plus 10000 ms has passed: for example, with a 60000 ms timeout, a
     * start 75 s ago gives 75000 > 70000. Exceptions are ignored.
     */
    private void checkVerificationTimeout() {
        try {
            long verStartTime = appSettings.getVerStartedTime();
            long currTime = System.currentTimeMillis();

            if (verStartTime > 0 && (currTime - verStartTime) > (getResources().getInteger(R.integer.timeout) + 10000)) {

                onVerificationTimeout(null);
                FileLogger.logEvent(getApplicationContext(), "Verification", "onResume, verification timedout");
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume, so app events see every foreground session.
        AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    /**
     * Status defaults to 2 if the status cannot be read, which sends the user back to the form
     * with an invalid-number toast.
     */
    void handleVerificationStatus() {
        int verStatus = 2;

        try {
            verStatus = appSettings.getNumberValidated();
            AppLogger.info(TAG, "Ver Status:- " + verStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (verStatus == 1) {

            String userNumber = prefs.getString(userNumberKey, null);
            String countryCode = prefs.getString(countryCodeKey, null);
            String exitCodes = prefs.getString(exitCodesKey, null);
            String mName = prefs.getString(creatorNameKey, null);

            // All four stored values must be present; if any is missing the screen simply stays on
            // the form.
            if (userNumber != null && countryCode != null && exitCodes != null && mName != null) {

                saveSettings(userNumber, countryCode, exitCodes, mName);

                syncContactsAsync(false,userNumber);

                Intent intent = new Intent(this, SignUpPage.class);
                intent.putExtra(userNumberKey, userNumber);
                intent.putExtra(countryCodeKey, countryCode);
                intent.putExtra(exitCodesKey, exitCodes);
                intent.putExtra(creatorNameKey, mName);
                startActivity(intent);
                finish();
            }
        } else if (verStatus == 3) {

            // A verification type of 2 shows a cancelable progress dialog and marks validation as
            // in progress. Type 1 does nothing here because the code field drives that flow.
            if (appSettings.getVerType() == 2) {

                AppPreferences appSettings = AppPreferences.getInstance(getApplicationContext());
                appSettings.setValidationInProgress(true);
                progressDialog =
                        ProgressDialog.show(this, new String(), getBaseContext().getString(R.string.startup_msg), true);

                progressDialog.setCancelable(true);
            } else if (appSettings.getVerType() == 1) {
            }
        } else if (verStatus == 2) {
            ToastHelper
                    .showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.invalid_number));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Inflates the layout again, which rebinds every view field and listener through
            // initViews.
            setupContentView();
        }
    }


    /**
     * Inflates the form and binds its views; both this method and initViews must run before any
     * method that touches the fields.
     */
    private void setupContentView() {
        setContentView(R.layout.priority_with_shadow_verification_page);
        initViews();
    }

    /**
     * Binds every view, styles the agreement text, attaches the three text watchers, and registers
     * phoneVerifiedReceiver for "phone_number_verified".
     */
    private void initViews() {
        countrySpinner = (Spinner) findViewById(R.id.country_options_spinner);
        setupCountrySpinner();
        termsTextView = (TextView) findViewById(R.id.terms_conditions_text_view);
        resendTextView = (TextView) findViewById(R.id.resend_ver_code);
        submitButton = (Button) findViewById(R.id.btn_submit);

        headerTextView = (TextView) findViewById(R.id.header);
        TextView subTitle = (TextView) findViewById(R.id.subtitle);

        subTitle.setTypeface(UtilityManager.getFont(this, 0));
        headerTextView.setTypeface(UtilityManager.getFont(this, 0));

        String agree = getBaseContext().getResources().getString(R.string.signup_agree);
        Spannable mySpannable = new SpannableString(agree);

        // The colour ranges split the text at 55 and 70, so R.string.signup_agree must be at least
        // 70 characters long or setSpan throws.
        mySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0071c5")), 55, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 70, agree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Both clickable spans override updateDrawState with an empty body, so they add no
        // underline or link colour. The privacy span at 34–51 therefore shows in the grey of the
        // first range, and the terms span at 56–70 in blue.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(SignUpFirstPage.this, PrivacyPolicyScreen.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };

        ClickableSpan termsAndConditionsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent termsAndConditionsIntent = new Intent(SignUpFirstPage.this, TermsAndPolicyScreen.class);
                startActivity(termsAndConditionsIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };


        mySpannable.setSpan(privacyPolicySpan, 34, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(termsAndConditionsSpan, 56, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(mySpannable);
        termsTextView.setTypeface(UtilityManager.getFont(this, 0));
        resendTextView.setTypeface(UtilityManager.getFont(this, 0));
        resendTextView.setTextColor(Color.parseColor("#545454"));
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        submitButton.setOnClickListener(this);
        nameField = (EditText) findViewById(R.id.name_field);
        nameField.setTypeface(UtilityManager.getFont(this, 0));
        nameField.setTextColor(Color.parseColor("#545454"));
        nameField.clearComposingText();
        nameField.addTextChangedListener(nameWatcher);
        phoneNumberField = (EditText) findViewById(R.id.phone_number_field);
        phoneNumberField.setTypeface(UtilityManager.getFont(this, 0));
        phoneNumberField.setTextColor(Color.parseColor("#545454"));
        phoneNumberField.addTextChangedListener(phoneWatcher);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        otpField = (EditText) findViewById(R.id.otp_et);
        otpProgressBar = (ProgressBar) findViewById(R.id.otp_progress);
        timerTextView = (TextView) findViewById(R.id.timer_text);
        statusTextView = (TextView) findViewById(R.id.status_text);
        otpProgressBar.setProgress(0);
        // One progress step per second of the timeout: for example, 60000 ms gives a maximum of
        // 60.
        otpProgressBar.setMax(getResources().getInteger(R.integer.timeout) / 1000);
        otpField.addTextChangedListener(otpWatcher);
        // Fields start enabled, the code area is hidden, and submit stays off until a watcher sees
        // input.
        setInputsEnabled(true);
        setResendVisible(false);
        submitButton.setEnabled(false);
        IntentFilter phoneVerFilter = new IntentFilter("phone_number_verified");
        LocalBroadcastManager.getInstance(this).registerReceiver(phoneVerifiedReceiver, phoneVerFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            stopVerificationServices();
            VerificationSession.reset();
            prefs.edit().putBoolean("ActivityInvisble", true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables submit only when the code field holds exactly 4 characters.
     */
    private final TextWatcher otpWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String digits = s.toString();

            if (digits.length() == 4) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables submit only when both the name and the phone number are non-blank after trimming.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String number = s.toString();
            if (number.trim().length() == 0 || phoneNumberField.getText().toString().trim().length() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    /**
     * Checks only the phone text, untrimmed. For example, typing "5" with a blank name enables
     * submit, and submitPhoneNumber then rejects the blank name with a toast.
     */
    private final TextWatcher phoneWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String number = s.toString();
            if (number.length() >= 1) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private void setupCountrySpinner() {

        /*
         * Selects the spinner entry whose country name and dial code match the ones detected on the device.
         */

        countryEntries = getResources().getStringArray(R.array.country_options);
        // Removes the exit-code part after the last comma, leaving "name,dialcode" for display.
        // The match below needs a detected dial code and UtilityManager.countryName, and the last
        // matching entry wins.
        String[] countryList = new String[countryEntries.length];
        for (int i = 0; i < countryEntries.length; i++) {
            countryList[i] = countryEntries[i].substring(0, countryEntries[i].lastIndexOf(",")).trim();
            String[] splitValue = countryList[i].split(",");
            if (splitValue.length > 0 && countryIso != null && !countryIso.equalsIgnoreCase("")
                    && UtilityManager.countryName != null && splitValue[1].equalsIgnoreCase(countryIso)
                    && UtilityManager.countryName.equalsIgnoreCase(splitValue[0])) {
                selectedCountryIndex = i;
            }
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        countrySpinner.setAdapter(dataAdapter);


        if (selectedCountryIndex != -1) {
            countrySpinner.setSelection(selectedCountryIndex);
        }

        // Seeds countryCode from whichever item is shown, which is the first item when nothing
        // matched.
        String[] splitValue = countrySpinner.getSelectedItem().toString().split(",");
        if (splitValue.length > 0) {
            countryCode = splitValue[1];
        }
        countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                updateSelectedCountry();
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Saves the dial code so that handleVerificationStatus and setPrimaryInviteState can read
        // it later.
        prefs.edit().putString(countryCodeKey, countryCode).commit();
    }

    /**
     * Derives the exit code and dial code from the selected entry and writes them to both
     * preference stores.
     */
    private void updateSelectedCountry() {
        int selectedItemPosition = countrySpinner.getSelectedItemPosition();
        // Skips the two characters after the last comma and drops the final character: a
        // 7-character tail after the comma yields its third to sixth characters, 4 in all.
        exitCode = countryEntries[selectedItemPosition].substring(countryEntries[selectedItemPosition]
                .lastIndexOf(',') + 3, countryEntries[selectedItemPosition].length() - 1);
        prefs.edit().putString(exitCodesKey, exitCode).commit();
        appSettings.setExitCodes(exitCode);
        String[] splitValue = countrySpinner.getSelectedItem().toString().split(",");
        if (splitValue.length > 0) {
            // countryIso and countryCode take the spinner's dial code, which formatPhoneNumber
            // parses as an integer and submitPhoneNumber puts before the number.
            countryIso = splitValue[1];
            countryCode = splitValue[1];
            prefs.edit().putString(countryCodeKey, countryCode).commit();
        }
        // Stores the same dial code that was just assigned to countryCode.
        appSettings.setCountryCode(countryIso);
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {

            // On M and later, a status of 2 submits at once; any other status goes through
            // checkPermissionsAndSubmit, which passes the status on to PermissionManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int version = PermissionManager.getInstance(this).getPermissionStatus();
                PermissionManager.getInstance(this);
                if (version == 2)
                    submitPhoneNumber();
                else
                    checkPermissionsAndSubmit();

            } else {
                submitPhoneNumber();
            }
        }
    }

    /**
     * Validates the form and then either asks for a verification code or, when
     * isManualVerification is set, sends the typed code for checking.
     */
    private void submitPhoneNumber() {
        trimmedPhone = phoneNumberField.getText().toString().trim();

        // Replaces the typed number with its national significant digits from formatPhoneNumber,
        // stored as the sign-up number.
        if(trimmedPhone != null && trimmedPhone.trim().length() >0){
            appSettings.setSignupUserNumberOnly(formatPhoneNumber(trimmedPhone));
            trimmedPhone = appSettings.getSignupUserNumberOnly();
        }


        // The trimmed result must be 10 to 19 characters long: for example, "44" + "7700900123"
        // gives 12 characters and passes, while "1" + "5550100" gives 8 characters and is
        // rejected.
        fullPhoneNumber = countryCode + trimmedPhone;
        creatorName = nameField.getText().toString();

        if (!UtilityManager.isOnline(getApplicationContext())) {

            ToastHelper.showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.network_error));
        } else {

            SetupHelper.startBackgroundTasks(getApplicationContext());
            if (creatorName == null || creatorName.trim().length() == 0) {
                ToastHelper
                        .showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.invalid_name));
            } else if (fullPhoneNumber == null || fullPhoneNumber.trim().length() <= 9
                    || fullPhoneNumber.trim().length() >= 20) {
                ToastHelper.showToast(getBaseContext(), getBaseContext().getResources()
                        .getString(R.string.signup_invalid_number));
            } else {
                if (!isManualVerification) {

                    prefs.edit().putString(userNumberKey, fullPhoneNumber).commit();
                    prefs.edit().putString(userNumberOnlyKey, appSettings.getSignupUserNumberOnly()).commit();


                    prefs.edit().putString(creatorNameKey, creatorName).commit();

                    updateSelectedCountry();
                    saveSettings(fullPhoneNumber, countryCode, exitCode, creatorName);

                    // A fresh verification stops any earlier contact export, deletes all stored
                    // members and resets the contacts-loaded flag; these steps are skipped while a
                    // validation is in progress.
                    if(!AppPreferences.getInstance(getApplicationContext()).isValidationInProgress()) {
                        if (contactExportIntent != null) {
                            stopService(contactExportIntent);
                        }
                        groupDataStore.deleteAllMembers();
                        prefs.edit().putBoolean("is_locacontatcsloadingfinished", false).commit();
                    }
                    boolean isNumberRequired = isNumberRequired(countryCode);

                    // Records the start time used by checkVerificationTimeout, shows the code
                    // area, registers the three receivers, locks the form and starts the countdown
                    // before sending the request.
                    if (isNumberRequired) {
                        appSettings.setVerStartedTime(System.currentTimeMillis());
                        setResendVisible(true);
                        registerVerifiedReceiver();
                        registerCounterReceiver();
                        registerTimeoutReceiver();
                        setInputsEnabled(false);
                        startService(new Intent(getBaseContext(), CounterTimeService.class));
                        AppLogger.info("Ver started", "Ver started");
                        requestVerificationCode();
                    } else if (!isSpecialCountry()) {
                        showConfirmDialog();
                    } else {

                    if(!AppPreferences.getInstance(getApplicationContext()).isValidationInProgress()) {
                        AppPreferences.getInstance(getApplicationContext()).setValidationInProgress(true);
                        setResendVisible(true);
                        requestVerificationCode();
                    }else{

                        ToastHelper.showToast(getBaseContext(), "Verification in progress.Please wait till it completes.");
                    }


                        }
                } else {
                    // Tears down the earlier receivers and timer first, then registers the
                    // completion receiver again and restarts the timer for the code check.
                    stopVerificationServices();
                    int status = appSettings.getNumberValidated();
                    if (status != 1) {
                        AppLogger.info("Interop", "proceed for verification");
                        FileLogger.writeLog(SignUpFirstPage.this, "safetyapplog_1", "manual number verification requested");
                        String code = otpField.getText().toString().trim();
                        AppPreferences.getInstance(this).getVerToken();

                        String deviceId = UtilityManager.getDeviceId2(SignUpFirstPage.this);
                        // The udid is the SHA-1 of the device id, or of the collected addresses
                        // when no device id is available; requestVerificationCode uses the same
                        // rule.
                        String udid = UtilityManager.sha1Hex(deviceId == null ? deviceMacAddresses : deviceId);

                        // Sends the stored full number, the typed code, the udid and the token
                        // saved in onMessage; the reply comes back to onMessage.
                        JSONObject msg =
                                MessageBuilder.buildOtpVerificationRequest(PreferenceManager
                                        .getDefaultSharedPreferences(SignUpFirstPage.this)
                                        .getString(userNumberKey, null), code, udid,
                                        AppPreferences.getInstance(this).getVerToken());
                        showProgressDialog();
                        registerVerifiedReceiver();
                        startService(new Intent(getBaseContext(), CounterTimeService.class));
                        GatewayClient client = new GatewayClient(this);
                        client.validateItem(msg, this);
                    }
                }
            }
        }

    }

    /**
     * Each call stores a new receiver instance in verifiedReceiver, and stopVerificationServices
     * unregisters the instance held in that field.
     */
    private void registerVerifiedReceiver() {

        verifiedReceiver = new VerificationCompletedReceiver(this);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Constants.PHONE_VERIFICATION_COMPLETED);
        LocalBroadcastManager.getInstance(this).registerReceiver(verifiedReceiver, filter1);
    }

    /**
     * A reason of "NetworkError" picks the network message, and null from checkVerificationTimeout
     * picks the generic one. Clearing the start time to 0 stops the check from firing again on the
     * next resume.
     */
    void onVerificationTimeout(String reason) {
        setInputsEnabled(true);
        setResendVisible(false);
        showFeedbackDialog(reason);
        AppLogger.info("Feedback", "Timeout");
        appSettings.setVerStartedTime(0);
        stopVerificationServices();
        if (isManualVerification) {
            dismissProgressDialog();
            isManualVerification = false;
        }
    }

    /**
     * Listens for the PHONE_INTERVAL ticks used for the countdown display.
     */
    private void registerCounterReceiver() {
        counterReceiver = new VerificationIntervalReceiver(this);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Constants.PHONE_INTERVAL);
        LocalBroadcastManager.getInstance(this).registerReceiver(counterReceiver, filter2);
        // The code's SMS, handed on by SMS_Interpreter, fills the code field.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter(OtpConstants.ACTION_OTP_RECEIVED));
    }

    private void registerTimeoutReceiver() {
        timeoutReceiver = new VerificationTimeoutReceiver(this);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(Constants.PHONE_TIMEOUT);
        LocalBroadcastManager.getInstance(this).registerReceiver(timeoutReceiver, filter3);
    }

    /**
     * Also clears the started flag, so a later onCreate does not register the completion receiver
     * again.
     */
    void stopVerificationServices() {
        if (verifiedReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(verifiedReceiver);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(otpReceiver);
        if (counterReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(counterReceiver);
        }

        if (timeoutReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(timeoutReceiver);
        }
        stopService(new Intent(getBaseContext(), CounterTimeService.class));
        appSettings.setPhNoVerStarted(false);
    }

    private void showProgressDialog() {
        // Unlike the dialog in handleVerificationStatus, this one cannot be cancelled, because the
        // code check must finish in onMessage.
        progressDialog =
                ProgressDialog.show(this, new String(), getBaseContext().getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
    }

    /**
     * Leaves the field set after dismissing the dialog.
     */
    void dismissProgressDialog() {
        if (progressDialog != null) {
            AppLogger.logWithContext("Verification", "dismissDialog", getApplicationContext());
            progressDialog.dismiss();
        }
    }

    /**
     * Runs ContactSyncTask on a new thread. The logged-in path passes true to push to the server;
     * the post-verification path passes false.
     */
    final void syncContactsAsync(final boolean shouldPushToServer, final String userNumber) {
        new Thread(new ContactSyncTask(this, userNumber, shouldPushToServer)).start();
    }


    /**
     * A failure is printed and launch continues.
     */
    private void syncServerTime() {
        try {

            GatewayClient client = new GatewayClient(this);
            client.syncServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the first comma-separated field of any entry in special_country_options matches
     * the network country ISO, ignoring case.
     */
    private boolean isSpecialCountry() {
        boolean isSpecialCountry = false;
        String[] specialCountries = getResources().getStringArray(R.array.special_country_options);
        String countryOfNetwork = UtilityManager.getNetworkCountryIso2(getApplicationContext());

        for (String countryCode : specialCountries) {
            String[] countryCodeDetails = countryCode.split(",");

            if (countryCodeDetails != null && countryCodeDetails.length != 0) {
                if (countryCodeDetails[0].equalsIgnoreCase(countryOfNetwork)) {
                    isSpecialCountry = true;
                    break;
                }
            }
        }

        return isSpecialCountry;
    }

    private void showConfirmDialog() {

        String mMessage = getResources().getString(R.string.verification_message);

        boolean isDisplayMessage = false;

        String mPositiveBtnString = getResources().getString(R.string.verification_yes);
        String mNegativeBtnString = getResources().getString(R.string.verification_no);

        // The positive and negative listeners receive both this screen and the dialog, so they can
        // act on either.
        InviteDialog mInviteDialog = new InviteDialog(SignUpFirstPage.this, mMessage, isDisplayMessage, mPositiveBtnString, mNegativeBtnString, false, false, null);

        InviteConfirmListener mClickListener = new InviteConfirmListener(this, mInviteDialog);
        InviteCancelListener mCancelListener = new InviteCancelListener(this, mInviteDialog);

        mInviteDialog.setPositiveClickListener(mClickListener);
        mInviteDialog.setNegativeClickListener(mCancelListener);
        mInviteDialog.show();
    }

    private void showFeedbackDialog(String reason) {
        String message =
                reason != null && reason.equals("NetworkError") ?
                        getResources().getString(R.string.network_error_verification) :
                        getResources().getString(R.string.verification_unsuccessful);

        String mPositiveButton = getResources().getString(R.string.ok_button_main);

        // This local variable shadows the feedbackDialog field, so the field itself is never
        // assigned here.
        ActionDialog feedbackDialog = new ActionDialog(this, message, mPositiveButton, 1);

        feedbackDialog.setPrimaryClickListener(new FeedbackDialogListener(this, feedbackDialog));
        feedbackDialog.show();
        AppLogger.info("Feedback", "Dialog shown");
    }


    /**
     * Verification type 1 sends a code request whose reply arrives in onMessage. Type 2 starts
     * VerificationStartTask after 100 ms and matches the status-3 handling in
     * handleVerificationStatus.
     */
    final void requestVerificationCode() {

        boolean isNumberRequired = isNumberRequired(countryCode);

        if (isNumberRequired) {
            appSettings.setVerType(1);
            String deviceId = UtilityManager.getDeviceId2(getApplicationContext());
            String udid = UtilityManager.sha1Hex(deviceId == null ? deviceMacAddresses : deviceId);
            JSONObject msg = MessageBuilder.buildOtpRequest(fullPhoneNumber.trim(), udid);
            GatewayClient client = new GatewayClient(this);
            client.submitItem(msg, this);
        } else {
            appSettings.setVerType(2);
            Handler handler = new Handler();
            handler.postDelayed(new VerificationStartTask(this), 100);
        }
    }

    /**
     * Refreshes the country values before handing the trimmed full number to
     * PhoneVerificationService.
     */
    final void startPhoneVerificationService() {
        updateSelectedCountry();
        Intent verIntent = new Intent(getApplicationContext(), PhoneVerificationService.class);
        verIntent.putExtra("phoneNumber", fullPhoneNumber.trim());
        getApplicationContext().startService(verIntent);
    }


    @Override
    public void onMessage(String msgJson) {

        // In request mode, a non-empty token is saved and the contact export starts. An empty or
        // null token leaves the mode unchanged, so the next submit requests a code again.
        if (!isManualVerification) {
            String tempToken = ResponseParser.parseResultValueAlt(getApplicationContext(), msgJson);

            if (tempToken != null && !tempToken.equals("")) {

                appSettings.setVerToken(tempToken);
                contactExportIntent = new Intent(SignUpFirstPage.this, ContactExportService.class);
                contactExportIntent.putExtra(userNumberKey, fullPhoneNumber);
                contactExportIntent.putExtra("Callback", resultReceiver);
                startService(contactExportIntent);
                // From now on a submit sends the typed code.
                isManualVerification = true;
            }
        } else {
            // In check mode the dialog and timer always stop first. A null result unlocks the
            // form, "1" completes sign-up, and "2" shows a failure dialog unless the number is
            // already validated; any other value unlocks the form.
            dismissProgressDialog();
            stopVerificationServices();
            String result = ResponseParser.parseResultValue(this, msgJson);
            if (result == null) {
                setInputsEnabled(true);
                setResendVisible(false);
                isManualVerification = false;
            } else {
                if (result.equals(String.valueOf(1))) {
                    AppPreferences.getInstance(this).setValidationInProgress(false);
                    AppPreferences.getInstance(this).setNumberValidated(1);
                    statusTextView.setText(R.string.verification_success);
                    // Saves the settings, opens SignUpPage and finishes this screen.
                    setPrimaryInviteState();
                    VerificationReporter.report(1, this);
                    FileLogger.writeLog(this, "safetyapplog_1", "Manual Number verification successfull");
                } else if (result.equals(String.valueOf(2))) {
                    if (AppPreferences.getInstance(this).getNumberValidated() != 1) {
                        VerificationReporter.report(2, this);
                        FileLogger.logEvent(getApplicationContext(), TAG, "OTP Verification Failed");
                        String message =
                                result.equals("NetworkError") ?
                                        getResources().getString(R.string.network_error_verification) :
                                        "We can\u2019t verify your number. Make sure you entered the verification code correctly and it hasn\u2019t expired, then try again.";
                        String positiveButton = getResources().getString(R.string.ok_button_main);
                        ActionDialog dialog = new ActionDialog(this, message, positiveButton, 1);
                        dialog.setPrimaryClickListener(new OtpFailureDialogListener(this, dialog));
                        dialog.show();
                        setInputsEnabled(true);
                        setResendVisible(false);
                        isManualVerification = false;
                        FileLogger.writeLog(SignUpFirstPage.this, "safetyapplog_1", "Manual Number verification failed. verification status = " + result + ". failure message = " + message);
                    }
                } else {
                    setInputsEnabled(true);
                    setResendVisible(false);
                    isManualVerification = false;
                }
                // Buckets the seconds since "verificationstartmillis" into 30-second ranges: for
                // example, 95 s gives 3 intervals and the label "90 - 120 Seconds". A result that
                // is not "1", "2" or "NetworkError" leaves the event null.
                long currentMillis = System.currentTimeMillis();
                long storedMillisis = AppPreferences.getInstance(this).getLongPref("verificationstartmillis");
                long diffinMillisis = (currentMillis - storedMillisis) / 1000; /* in secs */
                long interval = 30; /* 30 secs */
                long intervals = diffinMillisis / interval;
                String event = null;
                if (result.equals(String.valueOf(1))) {
                    event = "Twilio Verification SUCCESS v2";
                }
                if (result.equals(String.valueOf(2))) {
                    event = "Twilio Verification FAILURE v2";
                }
                if (result.equals("NetworkError")) {
                    event = "NetworkError";
                }

                AnalyticsHelper.trackEvent(this, "#Signup", event, String.valueOf(
                        interval * intervals + " - " + (intervals + 1) * interval + " Seconds"));

                AppLogger.info("VerAnalytics", event);
            }
        }
    }

    /**
     * Returns true for any country code.
     */
    private boolean isNumberRequired(String countryCode) {
        return true;
    }

    /**
     * Enabling also turns submit back on, whatever the text watchers last decided.
     */
    void setInputsEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        nameField.setEnabled(enabled);
        phoneNumberField.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
    }

    /**
     * Showing the code area clears the code field and progress bar and hides the resend text;
     * hiding it reverses those changes. Both steps are skipped until initViews has bound the
     * views.
     */
    void setResendVisible(boolean visible) {
        if (visible) {
            if (progressLayout != null && resendTextView != null) {
                progressLayout.setVisibility(RelativeLayout.VISIBLE);
                otpField.setText("");
                otpProgressBar.setProgress(0);
                resendTextView.setVisibility(TextView.GONE);
            }
        } else {
            if (progressLayout != null && resendTextView != null) {
                progressLayout.setVisibility(RelativeLayout.GONE);
                resendTextView.setVisibility(TextView.VISIBLE);
            }
        }
    }

    private void setPrimaryInviteState() {

        String userNumber = prefs.getString(userNumberKey, "");
        String countryCode = prefs.getString(countryCodeKey, "");
        String exitCodes = prefs.getString(exitCodesKey, "");

        // Reads the values with empty-string defaults, so SignUpPage always receives non-null
        // extras.
        String number = prefs.getString(userNumberKey, "");
        String ctryCode = prefs.getString(countryCodeKey, "");
        String exits = prefs.getString(exitCodesKey, "");
        String name = prefs.getString(creatorNameKey, "");
        saveSettings(number, ctryCode, exits, name);
        Intent intent = new Intent(this, SignUpPage.class);
        intent.putExtra(userNumberKey, number);
        intent.putExtra(countryCodeKey, ctryCode);
        intent.putExtra(exitCodesKey, exits);
        intent.putExtra(creatorNameKey, name);
        // Starts SignUpPage in a new task and then finishes this screen through the static
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        SignUpFirstPage.getInstance().finish();
    }

    /**
     * Parses the number in the region belonging to the countryIso calling code, formats it as
     * E.164 without the "+", and strips the calling-code digits. For example, "44" and "07700
     * 900123" give "447700900123" and then "7700900123". On any exception the input is returned
     * unchanged.
     */
    private String formatPhoneNumber(String phoneNumber) {

        try {

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            String reegionCode = phoneUtil.getRegionCodeForCountryCode(Integer.valueOf(countryIso));
            AppLogger.info("jordan", reegionCode);

            Phonenumber.PhoneNumber pn = phoneUtil.parse(phoneNumber, reegionCode);
            String phE164 = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164);
            if(phE164.startsWith("+")) {


                phE164 = phE164.substring(1,phE164.length());
            }

            String finalPhoneNumber = phE164.substring(countryIso.length(),phE164.length());

            AppLogger.info("jordan", finalPhoneNumber);
            return finalPhoneNumber;

        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            AppLogger.info("jordan", e.getMessage());
        }catch (NumberFormatException e){
            AppLogger.info("jordan", e.getMessage());
        }catch (Exception e){
            System.err.println("Exception was thrown: " + e.toString());
            e.printStackTrace();
            AppLogger.info("jordan", e.getMessage());

        }
        return phoneNumber;

    }



    /**
     * Assigned when the activity is constructed, before onCreate, so initViews can register it
     * straight away.
     */
    private BroadcastReceiver phoneVerifiedReceiver = new PhoneVerifiedReceiver(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        // The grant counts only if every result is granted: for example, [GRANTED, DENIED] breaks
        // out at the second entry with false. An empty array also leaves it false.
        int length = grantedResults.length;
        boolean granted = false;
        PermissionManager.getInstance(this);
        if (requestCode == 101 || requestCode == 102) {
            for (int i = 0; i < length; i++) {
                if (grantedResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }
            PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantedResults);
            appSettings.setPermWelcome(true);
            // A full grant closes the permission dialog and continues the submit; otherwise
            // PermissionManager re-evaluates the current status.
            if (granted) {
                PermissionManager.getInstance(this).getDialog().dismiss();
                submitPhoneNumber();
            } else {
                PermissionManager.getInstance(this).handlePermissionStatus(PermissionManager.getInstance(this).getPermissionStatus());
            }
        }
    }


    /**
     * Matches running services against CounterTimeService's fully qualified class name as a
     * string, so that string must follow any rename of the class.
     */
    public boolean isCounterServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zenrivio.priorityservices.verification.CounterTimeService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Empties the phone and name fields when present, leaving the code field and the spinner
     * unchanged.
     */
    private void clearInputs() {
        if (phoneNumberField != null) {
            phoneNumberField.getText().clear();
            phoneNumberField.setText("");
        }

        if (nameField != null) {
            nameField.getText().clear();
            nameField.setText("");
        }



    }
}
