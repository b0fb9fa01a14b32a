/*
 * Stand-in for appcompat's ActionBarDrawerToggle: the drawer toggle of e under the real name.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.e;
import android.support.v7.widget.Toolbar;

public class ActionBarDrawerToggle extends e {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openDescription,
            int closeDescription) {
        super(activity, drawer, toolbar, openDescription, closeDescription);
    }
}
