/*
 * Callback that opens the groups screen from the services activity when run, ignoring its
 * arguments.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;

import com.zenrivio.priorityservices.shadowme.ShadowMeGroups;

class ShadowMeGroupsCallback implements Callback {
    final PriorityServicesActivity activity;

    ShadowMeGroupsCallback(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void run(Object... args) {
        this.activity.startActivity(new Intent(this.activity, ShadowMeGroups.class));
    }
}
