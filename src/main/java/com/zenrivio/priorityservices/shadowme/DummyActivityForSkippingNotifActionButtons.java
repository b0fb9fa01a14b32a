/*
 * Routes a notification action, selected case-insensitively by the "NotifType" extra, and then
 * always finishes. "shadowmenotification" passes the extras to ShadowMeNotifier.onRequestAccepted.
 * "makeprioritycall" normalizes the given number, looks up the contact's name and whether they
 * have the app, and starts PriorityCallProcessingActivity in a new task. Any other or missing type
 * only finishes the activity.
 */
package com.zenrivio.priorityservices.shadowme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

public class DummyActivityForSkippingNotifActionButtons extends Activity {
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Bundle extras = getIntent().getExtras();
        String notifType = extras.getString("NotifType");
        if (notifType != null
                && notifType.equalsIgnoreCase("shadowmenotification")) {
            ShadowMeNotifier.onRequestAccepted(getBaseContext(), extras);
        } else if (notifType != null
                && notifType.equalsIgnoreCase("makeprioritycall")) {
            String usernumber = extras.getString("PriorityCallNumber");
            // The number is normalized first so the database lookups and the call use the same
            // form.
            String number = UtilityManager.normalizePhoneNumber(
                    getBaseContext(), usernumber, null);
            String calledContactName = DbAdapter.getInstance(getBaseContext())
                    .getMemberName(number);
            Intent intent = new Intent(getBaseContext(),
                    PriorityCallProcessingActivity.class);
            Bundle bundle = new Bundle();
            // The contact name is added only when the number is found in the database.
            if (calledContactName != null) {
                bundle.putString("contact", calledContactName);
            }
            bundle.putString("KEY_ORIGINAL_NUMBER", number);
            final AppPreferences _prefs = AppPreferences
                    .getInstance(getBaseContext());
            final String verToken = _prefs.getVerToken();
            bundle.putString("vertoken", verToken);
            bundle.putInt("PriorityLevel",
                    1);
            bundle.putString("redialerScreen", "true");
            bundle.putString("message",
                    getBaseContext().getString(R.string.someone_nearyou));
            bundle.putBoolean("sendlocation", true);
            // Unlike the contact-list path, the installed flag here comes from the database.
            boolean isAppInstalled = DbAdapter.getInstance(getBaseContext()).isAppInstalled(number);
            bundle.putBoolean("appinstalled", isAppInstalled);
            intent.putExtras(bundle);
            // The activity is started from the base context, which is not an Activity, so the
            // new-task flag is needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);
           }
        // Reached on every path, so the activity never stays on screen.
        finish();
    }

    @Override
    public void finish() {
        super.finish();

    }
}
