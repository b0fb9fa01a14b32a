/*
 * Long-running Android service that links the phone app to the watch framework. onCreate takes one
 * of two branches on WearConfig.isGcSupported(): when false it only builds a GCConnectionReceiver,
 * which onStartCommand later registers for connect and disconnect broadcasts after running the
 * registration method; when true it creates the app table, registers an AppServiceContentObserver
 * and updates the activation state at once. Pairing and registration state live in the default
 * SharedPreferences and in WearConfig. updateActivationState combines them with the login state to
 * send an activate or deactivate message through FileMessageSender.
 */
package com.zenrivio.btfwservices;

import static com.zenrivio.btfwservices.Constants.CONTENT_URI_GC_PAIRING_STATUS;
import static com.zenrivio.btfwservices.Constants.LOG_TAG;
import static com.zenrivio.btfwservices.Constants.SHARED_PREFS_GC_FW_REGISTRATION_STATUS;
import static com.zenrivio.btfwservices.Constants.SHARED_PREFS_GC_MPSAPP_ACTIVATION_STATUS;
import static com.zenrivio.btfwservices.Constants.SHARED_PREFS_GC_PAIR_STATUS;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import org.json.JSONObject;

import com.zenrivio.json.MessagePayloadBuilder;
import com.zenrivio.lib.datastore.SecureMeDatabaseHelper;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.messaging.MessageBuilder;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.message.WatchMessage;

public class WearFWMonitorService extends Service {


    /**
     * Two minutes: DateUtils.MINUTE_IN_MILLIS is 60000 ms, so 120000 ms.
     */
    final long timeoutMillis = (DateUtils.MINUTE_IN_MILLIS * 2);
    private boolean enabled = true;
    SecureMeDatabaseHelper dbHelper;
    /**
     * prefs and prefsEditor are set in onCreate before its try block, so onStartCommand and the
     * registration path can use them even if the rest of onCreate threw.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Handler handler;
    private AppServiceContentObserver contentObserver;
    /**
     * Stays null unless onCreate takes the branch where isGcSupported() is false.
     */
    private GCConnectionReceiver connectionReceiver = null;
    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(Constants.LOG_TAG,"Service onBind");
        return null;
    }

    public WearFWMonitorService() {
        this.connectionReceiver = null;
        // statusCallback is created here, so sendQueuedMessage has a listener to pass whether or
        // not onCreate completed.
        this.statusCallback = new WearListener(this);
    }

    @Override
    public void onCreate() {
        Log.d(Constants.LOG_TAG,"Phone side Service onCreate");
        FileMessageSender.getInstance().initialize(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // Any exception below is only logged, so the service keeps running with whichever fields
        // were already set.
        try {
            if(!WearConfig.isGcSupported()) {
                connectionReceiver = new GCConnectionReceiver(this);
            } else {
                Log.d(Constants.LOG_TAG,"Should Called again to register AppServiceContentObserver");
                dbHelper = new SecureMeDatabaseHelper(this);
                // IF NOT EXISTS leaves an existing table and its rows untouched on a repeated
                // onCreate; _id autoincrements, matching the provider's default sort key.
                String CREATE_APPLICATION_TABLE = "CREATE TABLE IF NOT EXISTS " +
                        Constants.APPTABLE + " (" +
                        Constants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        Constants.SOURCE_ID + " INTEGER, " + Constants.DESTINATION_ID + " INTEGER, " +
                        Constants.SESSION_ID + " INTEGER, " + Constants.DB_COLUMN_PATH + " TEXT, " +
                        "type INTEGER, " + Constants.PRIORITY + " INTEGER, " +
                        Constants.RESPONSE + " TEXT );";
                dbHelper.getWritableDatabase().execSQL(CREATE_APPLICATION_TABLE);

                handler = new Handler();

                contentObserver = (AppServiceContentObserver)AppServiceContentObserver.register2(getApplicationContext());
                updateActivationState();
            }
        }catch(Exception ex) {
            Log.d(Constants.LOG_TAG,"Phone side Service onCreate Exception : "+ex.toString());
        }
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        Log.d(Constants.LOG_TAG,"Phone side Service onStartCommand : ");
        //Read the paired status  here
        String gcPairstatus = prefs.getString(Constants.SHARED_PREFS_GC_PAIR_STATUS, Constants.GC_WATCH_IGNORED);
        if(gcPairstatus.equals(Constants.GC_WATCH_CONNECTED)) {
            WearConfig.setPaired(true);
        }
        if(!WearConfig.isGcSupported()) {
            //Registration with GC FW
            registerWithGreekCanyon();
            Log.d(Constants.LOG_TAG,"Phone side Service onStartCommand for GC : ");
            // Reached on every start command in this branch; the same receiver built in onCreate
            // is registered for both broadcast actions.
            IntentFilter disconnectFilter = new IntentFilter("com.intel.greekcanyon.btframework.DISCONNECT");
            registerReceiver(connectionReceiver, disconnectFilter);
            IntentFilter connectFilter = new IntentFilter("com.intel.greekcanyon.btframework.CONNECT");
            registerReceiver(connectionReceiver, connectFilter);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a restart with a null intent takes the same path.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(Constants.LOG_TAG,"Service onDestroy");
        try {
            // Any exception from either call is logged and swallowed, and the second call is
            // skipped if the first throws.
            contentObserver.unregister2();
            unregisterReceiver(connectionReceiver);
        }catch(Exception ex) {
            Log.d(Constants.LOG_TAG,"Service onDestroy Exception - "+ex.toString());
        }

    }

    /**
     * The observer is registered before the status table is read, and registration success is
     * stored only after that read, whose failure does not undo it. A failure in registerApp or in
     * observer registration stores false and returns before the status read and the activation
     * update.
     */
    final void registerWithGreekCanyon() {
        Cursor cursor = null;
        try {
            WearConfig.registerApp(this);

            // Re-register the content observer
            if (contentObserver != null) {
                // The previous observer is unregistered before a new one replaces it in the field.
                contentObserver.unregister2();
            }
            contentObserver = (AppServiceContentObserver)AppServiceContentObserver.register2(getApplicationContext());
        } catch (Exception ex) {
            Log.d(LOG_TAG, "doregistrationwithGCFW - " + ex.toString());
            prefsEditor.putBoolean(SHARED_PREFS_GC_FW_REGISTRATION_STATUS, false);
            prefsEditor.apply();
            Log.d(LOG_TAG, "registration with GreekCanyon FW is NOT successful");
            return;
        }
        // Read the pairing status from the GC framework's status table
        try {
            cursor = getContentResolver().query(CONTENT_URI_GC_PAIRING_STATUS, null,
                    null, null, null);
            // Only the first row of the status table is read.
            if (cursor != null && cursor.moveToFirst()) {
                // Check the table now to check the status of the connection
                String pairingStatus = cursor.getString(cursor.getColumnIndex(Constants.DB_COLUMN_GC_CONNECTION_STATUS));
                Log.d(Constants.LOG_TAG, "Connection status table value = " + pairingStatus);
                // Example: status "1" marks paired and stores "1"; "2" sends a deactivate message,
                // stores "2" and clears pairing; "0" stores "0" and clears pairing without a
                // message.
                if (pairingStatus.equals(Constants.GC_WATCH_CONNECTED)) {
                    WearConfig.setPaired(true);
                    prefsEditor.putString(SHARED_PREFS_GC_PAIR_STATUS, Constants.GC_WATCH_CONNECTED);
                    prefsEditor.apply();
                    Log.d(Constants.LOG_TAG, "BLE Connection status is paired, store it in shared prefs");
                }else {
                    Log.d(Constants.LOG_TAG, "BLE Connection status is not paired");
                    // Send de-activate message when the watch is ignored
                    if(pairingStatus.equals(Constants.GC_WATCH_IGNORED)) {
                        // The send result is not acted on; the status is stored either way.
                        if(sendDeactivateMessage()) {
                        }
                    }
                    prefsEditor.putString(Constants.SHARED_PREFS_GC_PAIR_STATUS, pairingStatus);
                    prefsEditor.apply();
                    WearConfig.setPaired(false);
                }

            }else {
                Log.d(Constants.LOG_TAG, "Connection status table - Either cursor is null or no entry");
            }

        }catch(Exception ex) {
            Log.d(Constants.LOG_TAG, "Connection status table not there = " + ex.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        Log.d(Constants.LOG_TAG, "GC FW URI for this app - " + WearConfig.getWearUri());
        // Reached even when the status query threw or returned no row, so registration counts as
        // successful whenever registerApp and observer registration succeeded.
        prefsEditor.putBoolean(SHARED_PREFS_GC_FW_REGISTRATION_STATUS, true);
        prefsEditor.apply();
        Log.d(LOG_TAG, "registration with GreekCanyon FW is successful");
        // Registration is complete, update the activation state on the watch
        updateActivationState();
    }

    /**
     * Logged in and paired sends activate; logged out and paired sends deactivate. The activation
     * flag is written only when the send returned true, so with no pairing or a failed send it
     * keeps its previous value.
     */
    final void updateActivationState() {
        Log.d(LOG_TAG,"activateMPSApponGC - Check if activation msg sent");
        AppPreferences pref = AppPreferences.getInstance(getApplicationContext());
        if (pref.isLoggedIn()) {
            Log.d(LOG_TAG,"User logged in Phone app, activate app on GC");
            if(WearConfig.isPaired()) {
                Log.d(LOG_TAG,"Phone paired, send activate msg to GC");
                if(sendActivateMessage()) {
                    prefsEditor.putBoolean(SHARED_PREFS_GC_MPSAPP_ACTIVATION_STATUS, true);
                    prefsEditor.apply();
                }
            }else {
                Log.d(LOG_TAG,"Phone not paired with GC");
            }
        }else {
            Log.d(LOG_TAG,"User not logged in Phone app");
            if(WearConfig.isPaired()) {
                Log.d(LOG_TAG,"Phone paired, send de-activate msg to GC");
                if(sendDeactivateMessage()) {
                    prefsEditor.putBoolean(SHARED_PREFS_GC_MPSAPP_ACTIVATION_STATUS, false);
                    prefsEditor.apply();
                }
            }
        }

    }

    /**
     * Sends the activation message to the watch and returns whether it was sent.
     */
    private boolean sendActivateMessage() {
        WatchMessage message = new WatchMessage();
        message.setPath("gc-mps-activate");
        message.setAction(Constants.BLE_FW_MESSAGE_HIGHEST_PRIORITY);
        message.setTag(Constants.BLE_FW_MSG_TYPE_JSON);
        // This and sendDeactivateMessage differ only in path, and both initialize the sender on
        // every call.
        MessageSender msgSender = FileMessageSender.getInstance();
        msgSender.initialize(getApplicationContext());
        return msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message));
    }

    /**
     * Sends the de-activation message to the watch and returns whether it was sent.
     */
    private boolean sendDeactivateMessage() {
        WatchMessage message = new WatchMessage();
        message.setPath("gc-mps-deactivate");
        message.setAction(Constants.BLE_FW_MESSAGE_HIGHEST_PRIORITY);
        message.setTag(Constants.BLE_FW_MSG_TYPE_JSON);
        MessageSender msgSender = FileMessageSender.getInstance();
        msgSender.initialize(getApplicationContext());
        return msgSender.sendWithPriority("1", "5", MessagePayloadBuilder.buildPayload(message));
    }

    private MessageListener statusCallback;

    /**
     * Builds the device info message and hands it to the gateway client, if one was built.
     */
    final void sendQueuedMessage() {
        JSONObject message = MessageBuilder.buildDeviceInfo(
                getApplicationContext(), "1");
        if (message != null) {
            GatewayClient client = new GatewayClient(getApplicationContext());
            // statusCallback is the WearListener built in the constructor with this service.
            client.putItem(message, statusCallback);
        }
    }
}
