/*
 * Finishes phone-number verification when the server pushes the result. prepare reads the payload
 * and request code from the Bundle given to setExtras. handle acts only while the user is not
 * logged in and only on code 3055. handleVerification then records the result, broadcasts it,
 * stops PhoneVerificationService and posts a notification that names the next sign-up screen.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.SignUpFirstPage;
import com.zenrivio.priorityservices.SignUpPage;
import com.zenrivio.priorityservices.shadowme.ShadowMeNotifications;
import com.zenrivio.priorityservices.verification.PhoneVerificationService;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerificationHandler implements MessageHandler {

  private String payload = null;
  private int requestCode = -1;
  private DbAdapter dataStore;
  private Bundle extras;
  private String userId;
  private Context context;
  private SharedPreferences prefs = null;
  private static final String TAG = PhoneVerificationHandler.class.getSimpleName();

  public PhoneVerificationHandler(Context ctx) {
    this.context = ctx;
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  public void prepare() {
    payload = extras.getString("payload");
    requestCode = extras.getInt("request_code");
    dataStore = DbAdapter.getInstance(context);
    userId = dataStore.getMyPhoneNumber();
  }

  @Override
  public void setExtras(Bundle extras) {
    this.extras = extras;
  }

  @Override
  public void handle() {
    try {
      // Once the user is logged in, verification messages are ignored without being parsed.
      if(!AppPreferences.getInstance(context).isLoggedIn()) {
      JSONObject json = new JSONObject(payload);
      switch (requestCode) {

      case 3055:
        handleVerification(json);
        break;
      }
    }
    } catch (JSONException ex) {
      FileLogger.writeLog(context, "safetyapplog_7",
          "PhoneVertHandleMessage" + ex.getMessage());
    }
  }

  private void handleVerification(JSONObject json) {
    try {
      // A result counts only while the stored validation state is 3. After one result is recorded
      // the state changes, so later results are dropped unless the recorded status was itself 3.
      if(AppPreferences.getInstance(context).getNumberValidated() == 3) {
      // verStatus arrives as a string field and is parsed to int. A non-numeric value throws
      // NumberFormatException, which neither this method nor handle catches.
      int verStatus = Integer.parseInt(json.getString("verStatus"));

      String phone = prefs.getString("CurrentUserNumber", "");
      if (phone != null) {
        String phone_i = prefs.getString("CurrentUserNumberOnly",
            "");
        String countryCode = prefs.getString("CurrentCountryCode", "");
        String exitCodes = prefs.getString("CreatorExitCodes", "");
        String nameOfCreator = prefs.getString("CreatorName", "");
        String msg = null;
        String activity_name = "";

        // Logging must come before setNumberValidated, because logVerificationResult reports only
        // while the state is still 3.
        logVerificationResult(verStatus);
        AppPreferences.getInstance(context).setNumberValidated(verStatus);
        AppLogger.info(TAG, "Ver Status:- " + verStatus);
        // Status 1 leads to SignUpPage with the verStatus message and status 2 to SignUpFirstPage
        // with verStatusS2. Any other value posts with a null message and an empty activity name.
        if (verStatus == 1) {
          msg = context.getResources().getString(R.string.verStatus);
          activity_name = SignUpPage.class.getName();
        }
        if (verStatus == 2) {
          msg = context.getResources().getString(R.string.verStatusS2);
          activity_name = SignUpFirstPage.class.getName();
        }

        // Local listeners receive the raw status under "IsVerified".
        Intent verification = new Intent("phone_number_verified");
        Bundle b = new Bundle();
        b.putInt("IsVerified", verStatus);
        verification.putExtras(b);
        LocalBroadcastManager.getInstance(context).sendBroadcast(verification);

        // Stop the PhoneVerification service
        AppLogger.info(TAG, "Stopping phone verification service");
        Intent stopService = new Intent(context, PhoneVerificationService.class);
        AnalyticsHelper.trackEvent(context, "#Signup",
            "Verification finished", "stop verification service");
        context.stopService(stopService);

        // The stored user number, country code, exit codes and creator name are passed as
        // notification arguments tagged "vercompletion".
        Bundle args = new Bundle();
        args.putString("CurrentUserNumber", phone);
        args.putString("CurrentCountryCode", countryCode);
        args.putString("CreatorExitCodes", exitCodes);
        args.putString("CreatorName", nameOfCreator);

        ShadowMeNotifications.postRequestNotification(nameOfCreator, phone, phone_i,
            countryCode, exitCodes, msg, "vercompletion", activity_name, args, context);

      }
    }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }

  }

  private void logVerificationResult(int verStatus) {
    if (AppPreferences.getInstance(context).getNumberValidated() == 3) {
      // Seconds since "verificationstartmillis" are grouped into 30-second ranges. For example, 75
      // s gives a multiplier of 2 and the label "60 - 90 Seconds".
      long timeDuration = (System.currentTimeMillis() - AppPreferences
          .getInstance(context).getLongPref("verificationstartmillis")) / 1000;
      final long durationInterval = 30;
      long intervalMultiplier = timeDuration / durationInterval;
      String interval = String.valueOf(intervalMultiplier * durationInterval
          + " - " + ((intervalMultiplier + 1) * durationInterval) + " Seconds");
      // Only status 1 counts as success; every other status is reported as failure.
      String eventName = verStatus == 1 ? "Verification SUCCESS"
          : "Verification FAILURE";
      AnalyticsHelper.trackEvent(context, "#Signup", eventName, interval);
    }
  }

}
