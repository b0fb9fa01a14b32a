/*
 * Stand-in for the design library's NavigationView.OnNavigationItemSelectedListener (obfuscated name).
 */
package android.support.design.widget;

import android.view.MenuItem;

public interface ax {

    /** onNavigationItemSelected */
    boolean a(MenuItem item);
}
