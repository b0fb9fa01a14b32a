/*
 * Places a priority call to the contact named in the intent extras. onCreate first requires a
 * logged-in user and a vertoken extra equal to the stored token; otherwise the screen closes. It
 * then shows the contact and number and listens for call state changes. When the callee has the
 * app, it shows a notification through Notifier and dials after 8 seconds via
 * ProcessingTimeoutTask; otherwise it dials at once. A cancel receiver is registered only while
 * the screen is resumed, pausing closes the screen, and onDestroy releases the call state
 * listener.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.lib.messaging.Notifier;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.widget.WidgetService;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class PriorityCallProcessingActivity extends Activity {

    private Typeface typeface;
    private String logTag = "PriorityCalling";
    String contactName, message;
    boolean appInstalled = false;
    Handler handler;
    Runnable hideRunnable;
    String originalNumber, dialNumber;
    String redialerScreen;
    Notifier notifier;
    private long startTime = Long.parseLong("0");
    SharedPreferences prefs = null;
    Bundle extras = null;
    DbAdapter dataStore = null;

    RelativeLayout rootLayout = null;
    AppPreferences appPreferences = null;
    private PhoneStateListener callStateListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pr_call_processing_alert);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "MMM dd,yyyy HH:mm:ss:SSS");

        Date receiverCurrTime = new Date(System.currentTimeMillis());
        FileLogger.logEvent(this.getApplicationContext(), "PriorityCall Timings",
                "PriorityButton Click Time " + formatter.format(receiverCurrTime) + " Secs");
        AppPreferences settings = AppPreferences.getInstance(getBaseContext());
        // Without a login, the widget is refreshed, a toast asks the user to sign up, and the
        // screen closes; the else branch skips the rest of setup.
        if (!settings.isLoggedIn()) {
            WidgetService.updateWidget(getBaseContext());
            ToastHelper.showToast(getBaseContext(), "Please sign up first.");
            finish();
        } else {
            AnalyticsHelper.trackScreen(getBaseContext(), "#Priority call initiated");

            dataStore = DbAdapter.getInstance(getBaseContext());
            setTitle(R.string.title_activity_pr_call_processing);
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(PriorityCallProcessingActivity.this);

            AppLogger.info(logTag, "Priority Call Processing");

            extras = getIntent().getExtras();
            String vToken = AppPreferences.getInstance(getBaseContext())
                    .getVerToken();

            // The stored token must be non-blank and equal to the vertoken extra, ignoring case.
            // Missing extras or a missing key also close the screen, and the return skips the
            // steps below, leaving callStateListener null.
            if (vToken == null || vToken.trim().length() == 0
                    || extras == null
                    || !extras.containsKey("vertoken")
                    || !extras.getString("vertoken").equalsIgnoreCase(vToken)) {
                finish();
                return;
            }

            appPreferences = AppPreferences.getInstance(getApplicationContext());

            // Until the user has given a rating, each priority call raises the rate-app counter by
            // one and records prioritycall as the last activity.
            if (!appPreferences.hasProvidedRating()) {
                int count = appPreferences.getRateAppEventCounter();
                appPreferences.setRateAppEventCounter(count + 1);
                appPreferences.setRateAppLastActivity("prioritycall");
            }


            contactName = extras.getString("contact");
            originalNumber = extras.getString("KEY_ORIGINAL_NUMBER");

            // The original number is stored in the default shared preferences; commit writes it
            // before returning.
            prefs.edit().putString("KEY_ORIGINAL_NUMBER", originalNumber)
                    .commit();
            // Without the appinstalled key, appInstalled stays false and the number is dialed
            // directly below.
            if (extras.containsKey("appinstalled"))
                appInstalled = extras.getBoolean("appinstalled");

            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new CallStateListener(this);
            // From here on, call state changes go to CallStateListener; onDestroy removes it with
            // LISTEN_NONE.
            manager.listen(callStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

            dialNumber = UtilityManager.normalizePhoneNumber(this,
                    originalNumber, null);

            typeface = Typeface
                    .createFromAsset(getAssets(), "fonts/intelclearrg.ttf");

            TextView contactNameText = (TextView) findViewById(R.id.contact_name);
            contactNameText.setTypeface(typeface);
            TextView alertText = (TextView) findViewById(R.id.tv_alert_title);
            rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
            alertText.setTypeface(typeface);
            if (contactName != null) {
                contactNameText.setText(contactName);
            }
            TextView callingNumberText = (TextView) findViewById(R.id.calling_number);
            callingNumberText.setTypeface(typeface);
            if (originalNumber != null) {
                callingNumberText.setText(originalNumber);
            }

            redialerScreen = extras.getString("redialerScreen");

            notifier = new Notifier(this);


            AppLogger.info(logTag, "Priority Call Processing:" + contactName
                    + " orginal_number:" + originalNumber);


            ImageView closeIcon = (ImageView) findViewById(R.id.close_icon);

            // A sender who started an SOS gets a white background, red text, the
            // alerting_connected_csa string and the white SOS close icon.
            if (AppPreferences.getInstance(getBaseContext()).isSosInitiatedSender()) {
                rootLayout.setBackgroundColor(Color.WHITE);
                contactNameText.setTextColor(Color.RED);
                callingNumberText.setTextColor(Color.RED);
                alertText.setTextColor(Color.RED);
                alertText.setText(R.string.alerting_connected_csa);
                closeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_soswhite));
            } else {
                alertText.setText(R.string.alerting_connected);
            }

            closeIcon.setOnClickListener(new ProcessingCloseClickListener(this));

            // Send Message
            if (appInstalled) {
                // The message falls back to sms_sos_body. The level is read from "PriorityLevel",
                // as every caller puts it, and is 0 when that key is missing.
                message = extras.getString("message");
                // getBoolean gives false when sendlocation is missing.
                boolean sendMyLocation = extras.getBoolean("sendlocation");
                int priorityLevel = extras.getInt("PriorityLevel");

                if (message == null) {
                    message = getBaseContext().getResources().getString(
                            R.string.sms_sos_body);
                }
                notifier.showNotification(dialNumber, contactName, message,
                        sendMyLocation, priorityLevel);


                // Raises the dialed number's call frequency and redraws the widget.
                dataStore.incrementCallFrequency(dialNumber);
                WidgetService.updateWidget(getBaseContext());
                handler = new Handler();
                hideRunnable = new ProcessingTimeoutTask(this);
                // ProcessingTimeoutTask runs on this handler 8000 ms, that is 8 seconds, later.
                handler.postDelayed(hideRunnable, 8000);

            } else {
                // Path Two: PSTN Connection.
                placeCall();
            }


        }
    }

    /**
     * Dials the callee: at once when the callee has no app, otherwise from ProcessingTimeoutTask
     * once the push has had time to set up the callee's ringtone.
     */
    final void placeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials without the dialer's confirmation step and needs the CALL_PHONE
        // permission; a plus sign is put in front of dialNumber in the tel URI.
        callIntent.setData(Uri.parse("tel:+" + dialNumber));
        startActivity(callIntent);
    }

    /**
     * Listens for the GC-App-Cancel-Call local broadcast. It is registered in onResume and
     * unregistered in onPause, so it is active only while this screen is in front.
     */
    private BroadcastReceiver cancelReceiver = new FinishOnReceiveReceiver(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing, for example when the call screen comes to the front, unregisters the receiver
        // and finishes this activity, so it does not stay behind the call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                cancelReceiver);
        finish();
    }

    /**
     * The back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }


    /**
     * Logs one analytics event for the pr_call_source extra: 1 is the contact list, 2 the group
     * view, 3 the widget, and 4 and 5 both log options. Other codes or a missing key log nothing;
     * the dialog screen sends 5.
     */
    final void logCallSource() {
        if (extras.containsKey("pr_call_source")) {
            int source = extras.getInt("pr_call_source");
            if (source == 3)
                AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "from widget");
            if (source == 1)
                AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "from contact list");
            if (source == 2)
                AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "Pr call from group view");
            if (source == 4)
                AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "Pr call from options");
            if (source == 5)
                AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Priority Call Initiated v2", "Pr call from options");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                cancelReceiver, new IntentFilter("GC-App-Cancel-Call"));
    }

    @Override
    protected void onDestroy() {
        // The listener is null when onCreate ended early, so only a registered listener is
        // released and then cleared.
        if (callStateListener != null) {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        super.onDestroy();
    }

}
