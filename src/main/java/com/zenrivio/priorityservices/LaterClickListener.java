/*
 * Handles the "later" choice on the pending group request dialog shown after sign-up. It closes
 * the dialog and then records an analytics event.
 */
package com.zenrivio.priorityservices;

import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;

class LaterClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final PriorityServicesActivity activity;

    LaterClickListener(PriorityServicesActivity servicesActivity, ActionDialog actionDialog) {
        this.activity = servicesActivity;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        AnalyticsHelper.trackEvent(this.activity.getBaseContext(), "#Pending Group Request", "later clicked", "after signup");
    }
}
