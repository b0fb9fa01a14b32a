/*
 * Starts the pieces of an SOS response from stored settings. startSos records that this device
 * sent the SOS, opens the SOS screen and notifies the watch. initiatePriorityCall and
 * startShadowMe both read the SOS primary contact number that SOSRequestActivity saves in
 * AppPreferences, and start nothing when none is stored. The call path turns that number into a
 * member name and opens PriorityCallProcessingActivity with an emergency bundle. The ShadowMe path
 * records a start time and flags, then opens the session screen with the primary number as the
 * only shadower.
 */
package com.zenrivio.priorityservices.sos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quasarix.commonutility.logging.FileLogger;
import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;
import com.zenrivio.priorityservices.shadowme.ShadowMeInProgressAcitivity;
import com.zenrivio.watch.WatchNotifier;

import java.util.ArrayList;

/**
 * This class controls all actions needed for panic state
 */

public class SOSController {

    private static ArrayList<Object> sessionObjects = new ArrayList<Object>();
    private static int sessionCount = 0;
    private String requesterNumberKey = "RequesterNumber";
    private String currentUserNumberKey = "CurrentUserNumber";
    private SharedPreferences preferences = null;
    ArrayList<CircleMember> primaryContacts = new ArrayList<CircleMember>();
    ArrayList<CircleMember> shadowContacts = new ArrayList<CircleMember>();
    private String requesterName = null;
    private String primaryNumber = null;


    /**
     * Used by initiatePriorityCall; the constructor sets it and startSos replaces it with the
     * context passed in.
     */
    Context context;
    public SOSController(Context context) {
        this.context = context;
    }

    /**
     * This method is called to launch the SOS activity
     */
    public void startSos(Context context) {
        // Replacing the stored context here means a later initiatePriorityCall on this instance
        // uses the context that started the SOS.
        this.context = context;
        // Marks this device as the SOS sender; startShadowMe sets the same flag.
        AppPreferences.getInstance(context).setSosInitiatedSender(true);
        // NEW_TASK: the watch's request arrives in a receiver, whose context is not an Activity.
        context.startActivity(new Intent(context,SOSActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WatchNotifier.getInstance(context).sendSosInitiation("Sos Initiated", "5", "1");

    }

    /**
     * This method will call startPriorityCall to
     * make Call to primary
     */
    public void initiatePriorityCall() {
        // The preference is read twice; null means no primary contact has been chosen, and then no
        // call is started.
        if(AppPreferences.getInstance(context).getSosPrimaryContactNumber() != null) {
            primaryNumber = AppPreferences.getInstance(context).getSosPrimaryContactNumber();
            // The member name becomes the first argument of startPriorityCall, so the "contact"
            // extra carries the name and "KEY_ORIGINAL_NUMBER" carries the number.
            requesterName = DbAdapter.getInstance(context).getMemberName(primaryNumber);
            startPriorityCall(requesterName, primaryNumber, context);
        }
    }

    /**
     * This method will send Priority Call to the receiver
     */
    public void startPriorityCall(String number, String number2, Context context) {
        Intent priorityCallInProgress;
        priorityCallInProgress = new Intent(context, PriorityCallProcessingActivity.class);

        // The bundle fixes priority level 1, the emergency message, location sharing and the
        // redialer screen for every SOS call; only the two arguments and the stored token vary.
        Bundle b = new Bundle();
        b.putString("contact", number);
        b.putString("vertoken", AppPreferences.getInstance(context).getVerToken());
        b.putString("KEY_ORIGINAL_NUMBER", number2);
        b.putInt("PriorityLevel", 1);

        b.putString("redialerScreen", "true");
        b.putString("message", "Emergency! Please pick up");
        b.putBoolean("sendlocation", true);
        b.putBoolean("appinstalled", true);

        priorityCallInProgress.putExtras(b);
        // NEW_TASK lets the call screen start from a non-Activity context, such as one handed to
        // startSos.
        priorityCallInProgress.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(priorityCallInProgress);

    }



    /**
     * This method will send ShadowMe Request to the receiver
     */

    public void startShadowMe(Context context) {
        // Offline devices only get the network error toast, and no preference is changed in that
        // case.
        if (!UtilityManager.isOnline(context)) {
            ToastHelper.showToast(context, context.getResources().getString(R.string.network_error));
        } else if (AppPreferences.getInstance(context).getSosPrimaryContactNumber() != null) {
            // Does nothing when no SOS primary contact number is stored.
            // The start time and both flags are stored before the session screen opens.
            AppPreferences.getInstance(context).setLongPref("panic_shadowme_started_time", System.currentTimeMillis());
            AppPreferences.getInstance(context).setSosShadowMeInitiated(true);
            FileLogger.logEvent(context, "SpS", "Call");
            AppPreferences.getInstance(context).setSosInitiatedSender(true);
            Bundle bundle = new Bundle();
            DbAdapter dataStore = DbAdapter.getInstance(context);
            String requesterNumber = dataStore.getMyPhoneNumber();
            String shadowersList = "";
            primaryNumber = AppPreferences.getInstance(context).getSosPrimaryContactNumber();
            // The shadowers list holds only the primary number.
            shadowersList = shadowersList + primaryNumber;
            FileLogger.logEvent(context, "ShadowSession", "SOSAction.java InitiateShadowMe() Intent to ShadowMeInProgressAcitivity and Its Extras are ShadowersList:" + shadowersList + " RequesterNumber " + dataStore.getMyPhoneNumber());
            Intent shadowMeSessionInProgressIntent = new Intent(context, ShadowMeInProgressAcitivity.class);

            bundle.putString("ShadowersList", shadowersList);
            bundle.putString("RequesterNumber", dataStore.getMyPhoneNumber());
            // The sending side of the session opens as the shadowee, with the requester set to
            // this device's own number.
            bundle.putBoolean("isShadowee", true);
            shadowMeSessionInProgressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shadowMeSessionInProgressIntent.putExtras(bundle);
            context.startActivity(shadowMeSessionInProgressIntent);
        }

    }
}
