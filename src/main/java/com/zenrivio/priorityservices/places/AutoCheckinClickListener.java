/*
 * Click handler for the check-in button that keeps the owning AutoCheckinActivity, so a click can
 * act on that screen.
 */
package com.zenrivio.priorityservices.places;

import android.view.View;

class AutoCheckinClickListener implements View.OnClickListener {

    final AutoCheckinActivity activity;

    AutoCheckinClickListener(AutoCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicking the check-in button currently does nothing.
    }
}
