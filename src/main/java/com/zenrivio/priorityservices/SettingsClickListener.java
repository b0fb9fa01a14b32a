/*
 * Handles the settings button on an action dialog. It closes the dialog and then opens the
 * settings screen from the activity.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.view.View;

import com.zenrivio.priorityservices.shadowme.SettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final PriorityServicesActivity activity;

    SettingsClickListener(PriorityServicesActivity servicesActivity, ActionDialog actionDialog) {
        this.activity = servicesActivity;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        this.activity.startActivity(intent);
    }
}
