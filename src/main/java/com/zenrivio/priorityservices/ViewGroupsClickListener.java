/*
 * Handles the "view" choice on the pending group request dialog shown after sign-up. It closes the
 * dialog, opens the groups screen and then records an analytics event.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

class ViewGroupsClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final PriorityServicesActivity activity;

    ViewGroupsClickListener(PriorityServicesActivity servicesActivity, ActionDialog actionDialog) {
        this.activity = servicesActivity;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.activity, ShadowMeGroups.class);
        this.activity.startActivity(intent);
        AnalyticsHelper.trackEvent(this.activity.getBaseContext(), "#Pending Group Request", "View clicked", "after signup");
    }
}
