/*
 * Handles the confirm tap on the safety-network screen that picks the SOS primary contact. It
 * reads the radio buttons of the rows currently on screen. If the last contact in the list is
 * checked, it opens the SOS request screen; otherwise it saves the checked row's number and opens
 * settings. In both cases the safety-network screen finishes.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.priorityservices.shadowme.SettingsActivity;
import com.zenrivio.priorityservices.sos.SOSRequestActivity;

class PrimaryContactClickListener implements View.OnClickListener {
    final SafetyNetwork network;

    PrimaryContactClickListener(SafetyNetwork safetyNetwork) {
        this.network = safetyNetwork;
    }

    @Override
    public void onClick(View v) {
        // The last row's radio, when that row is on screen, is checked first. If it is set, the
        // flow goes to the SOS request with return-contacts extras instead of saving a primary contact.
        int count = this.network.contactListView.getChildCount();
        // Only rows currently on screen are read, so a row scrolled out of view takes no part in
        // either check.
        int first = this.network.contactListView.getFirstVisiblePosition();
        RadioButton selectedRadio = (RadioButton) this.network.contactListView.getChildAt(count - 1).findViewById(R.id.radio_select_contact);
        // For example, first=5, count=4 and 9 contacts means the last visible row is the last
        // contact, so its checked radio leads to the SOS request.
        if (selectedRadio.isChecked() && first + count == this.network.contacts.size()) {
            Intent i = new Intent(this.network.getApplicationContext(), SOSRequestActivity.class);
            this.network.pendingName = "multipleOthers";
            i.putExtra("ArrivedFrom", this.network.pendingName);
            i.putExtra("LaunchSettingsActivity", true);
            i.putExtra("OnBannerClick", true);
            i.putExtra("LaunchedFromSignUpPage", true);
            i.putExtra("ReturnContacts", true);
            // The pending name set above is sent as the ArrivedFrom extra, together with flags
            // asking the SOS screen to return contacts.
            this.network.startActivityForResult(i, 99);
            this.network.finish();
            return;
        }
        // Child i2 shows the contact at the first visible position plus i2.
        for (int i2 = 0; i2 < count; i2++) {
            RadioButton rb = (RadioButton) this.network.contactListView.getChildAt(i2).findViewById(R.id.radio_select_contact);
            if (rb.isChecked()) {
                // Only the first checked row is saved. If none is checked, nothing is saved and
                // settings still opens.
                AppPreferences.getInstance(this.network.getApplicationContext()).setSosPrimaryContactNumber(this.network.contacts.get(first + i2).getPhoneNumber());
                break;
            }
        }
        AnalyticsHelper.trackEvent(this.network.getApplicationContext(), "#Primary Contact v1", "Multiple Contact Primary Contact Selected From Listed Contacts", "");
        Intent intent = new Intent(this.network.getBaseContext(), SettingsActivity.class);
        this.network.startActivity(intent);
        this.network.finish();
    }
}
