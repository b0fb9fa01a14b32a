/*
 * Drives the services screen's navigation drawer and hooks its open and close events. Closing the
 * drawer while menu item 3 is selected opens the navigation tour. Opening it hides the soft
 * keyboard, refreshes the user name, and either shows the stored profile image or requests a new
 * one.
 */
package com.zenrivio.priorityservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quasarix.commonutility.util.UtilityManager;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.location2.AppPreferences;

class ServicesDrawerToggle extends ActionBarDrawerToggle {
    final PriorityServicesActivity activity;

    ServicesDrawerToggle(PriorityServicesActivity servicesActivity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        super(hostActivity, drawerLayout, toolbar, openDescription, closeDescription);
        this.activity = servicesActivity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The toggle's own close handling runs first, so the tour is started only once the drawer
        // has fully closed.
        super.onDrawerClosed(drawerView);
        if (this.activity.selectedNavItem == 3) {
            Intent intent = new Intent(this.activity.getBaseContext(), NavigationHelp.class);
            this.activity.startActivity(intent);
            AnalyticsHelper.trackEvent(this.activity, "#Navigation", "Navigation tour", "");
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        View focus = this.activity.getCurrentFocus();
        // nothing may hold focus when the drawer opens
        if (focus != null) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        this.activity.refreshUserName();
        // A new fetch happens only when the last fetch did not succeed and the device is online.
        // With the flag false and online, fetchProfileImage runs; with the flag false and offline,
        // the stored image is shown.
        if (AppPreferences.getInstance(this.activity.getApplicationContext()).isGetImage() || !UtilityManager.isOnline(this.activity.getBaseContext())) {
            this.activity.refreshProfileImage();
        } else {
            this.activity.fetchProfileImage();
        }
    }
}
