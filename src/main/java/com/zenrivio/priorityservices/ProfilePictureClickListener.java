/*
 * Handles a tap on the drawer's profile picture. It opens the profile page, then closes the
 * navigation drawer and records an analytics event, in that order.
 */
package com.zenrivio.priorityservices;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.imageditor.ProfilePage;

class ProfilePictureClickListener implements View.OnClickListener {
    final PriorityServicesActivity activity;

    ProfilePictureClickListener(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity.getBaseContext(), ProfilePage.class));
        ((DrawerLayout) this.activity.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        AnalyticsHelper.trackEvent(this.activity, "#Navigation", "Profile Picture", "Profile page opened");
    }
}
