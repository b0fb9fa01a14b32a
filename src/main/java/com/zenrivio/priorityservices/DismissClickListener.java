/*
 * Closes the given action dialog when its button is tapped and has no other effect on the
 * activity.
 */
package com.zenrivio.priorityservices;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final PriorityServicesActivity activity;

    DismissClickListener(PriorityServicesActivity servicesActivity, ActionDialog actionDialog) {
        this.activity = servicesActivity;
        this.dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
