/*
 * Handles clicks on the settings screen's primary-contact views. It may record an analytics event
 * and set the activity's arrivedFrom marker. It then opens SOSRequestActivity with that marker as
 * the "ArrivedFrom" extra and finishes the settings screen.
 */
package com.zenrivio.priorityservices.shadowme;

import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.sos.SOSRequestActivity;

/**
 * Listens for clicks on the primary contact views of the settings screen and opens the SOS request screen
 * to add or edit the primary contact.
 */
class PrimaryContactClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    PrimaryContactClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtPrimaryContact:
            case R.id.txtPrimaryContactName:
                if (settingsActivity.arrivedFrom == "") {
                    // When the condition above is false, the marker already held by the activity
                    // is forwarded unchanged and no event is logged.
                    settingsActivity.arrivedFrom = "EditSettingsActivity";
                    AnalyticsHelper.trackEvent(settingsActivity.getApplicationContext(), "#Primary Contact v1", "Settings Edit Primary Contact Click", "");
                }
                break;
            case R.id.btnAddPrimaryContact:
                AnalyticsHelper.trackEvent(settingsActivity.getApplicationContext(), "#Primary Contact v1", "Settings Add Primary Contact Click", "");
                // The add button always overwrites the marker, so the SOS screen receives
                // "AddSettingsActivity".
                settingsActivity.arrivedFrom = "AddSettingsActivity";
                break;
            // Any other view id still launches the SOS screen with whatever marker is currently
            // set.
            default:
                break;
        }
        Intent intent = new Intent(settingsActivity, SOSRequestActivity.class);
        intent.putExtra("ArrivedFrom", settingsActivity.arrivedFrom);
        settingsActivity.startActivity(intent);
        // Finishing removes the settings screen from the back stack, so the SOS screen does not
        // return to it.
        settingsActivity.finish();
    }

}
