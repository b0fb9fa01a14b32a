/*
 * Handles priority-call push messages. setExtras must be called before prepare, which reads the
 * payload and request code from the bundle and creates the PriorityCallHandler. handle then parses
 * the JSON, unwraps a nested "payload" object and, for request code 5001 only, passes it to
 * processPayload. processPayload may start an address lookup and store the message text before
 * handing the data to PriorityCallHandler.
 */
package com.zenrivio.priorityservices.gcm;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.prioritycall.PriorityCallHandler;

public class PriorityCallInterpreter implements MessageHandler {
    NotificationRepository notifier = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private PriorityCallHandler priorityCall;
    private Bundle extras;
    private String payload = null;
    /**
     * Stays -1 until prepare; every code other than 5001 is ignored by handle.
     */
    private int requestCode = -1;
    private Context context;

    public PriorityCallInterpreter(Context context) {
        this.context = context;
        AppLogger.info("PriorityCalling", "PriorityCallInterpreter: constructor called");
        notifier = new NotificationRepository(context);
    }

    @Override
    public void prepare() {
        payload = extras.getString("payload");
        // Bundle.getInt returns 0 for a missing key, so such a message is ignored.
        requestCode = extras.getInt("request_code");
        preferences = getPreferences();
        preferencesEditor = preferences.edit();
        priorityCall = new PriorityCallHandler(context, payload);
    }

    @Override
    public void handle() {
        AppLogger.info("PriorityCalling", "PriorityCallInterpreter: HandleMessageCalled.");
        try {
            JSONObject parser = new JSONObject(payload);
            // Some messages wrap the fields in an inner "payload" object; the inner object is used
            // when present.
            if (parser.has("payload")) {
                parser = parser.getJSONObject("payload");
            }
            switch (requestCode) {
                case 5001:
                    // On Android 6+ the request is only handled when all runtime permissions are granted
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On Android 6 and later, if any one of the four permissions is missing,
                        // the message is dropped without a log.
                        if (context != null && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            processPayload(parser);
                        }
                    } else {
                        processPayload(parser);
                    }
                    break;
            }

        } catch (JSONException e) {
            FileLogger.writeLog(context, "safetyapplog_7", "PriorityHandleMessage"+e.getMessage());
        }
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE);
    }

    private void processPayload(JSONObject parser) {
        try {
            // When the circle-members preference is on, only the handler call runs, and its
            // exceptions are caught here.
            if (!AppPreferences.getInstance(context).isPriorityCallFromCircleMembers()) {
                // A sender without a location fix leaves the "location" block out.
                if (parser.has("location")) {
                    JSONObject location_obj = parser.getJSONObject("location");
                    String latitude = location_obj.getString("lat");

                    String longitude = location_obj.getString("long");

                    LocationUtilityManager manager = new LocationUtilityManager();
                    AddressCallback callback = new AddressCallback(context);
                    // Latitude and longitude arrive as text; a non-numeric value throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    manager.fetchAddressViaTask(context, Double.parseDouble(latitude), Double.parseDouble(longitude), callback);
                }
                AppLogger.logWithContext("rowan", "prcall gcm arrived", context);
                AppLogger.logWithContext("rowan", parser.getString("messageId"), context);
                // The message text goes into the same preference file that getPreferences opens;
                // commit writes it synchronously.
                SharedPreferences preferences = context.getSharedPreferences("PriorityCallPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("message", parser.getString("message"));
                editor.commit();
                // A missing "messageId" or "message" throws before this line, so the call is
                // skipped and only the error is logged.
                priorityCall.processLegacyPriorityCall(parser);
            } else {
                try {
                    priorityCall.processLegacyPriorityCall(parser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            FileLogger.writeLog(context, "safetyapplog_7", "PriorityHandleMessage"+e.getMessage());
        }
    }
}
