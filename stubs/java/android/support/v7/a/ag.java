/*
 * Stand-in for appcompat's AppCompatActivity (obfuscated name): the framework Activity, its action bar and fragment
 * manager handed out through the support wrappers.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.support.v4.app.ad;
import android.support.v4.app.ak;
import android.support.v7.widget.Toolbar;

public class ag extends ad {

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportFragmentManager */
    public ak f() {
        return new ak(getFragmentManager());
    }

    /** getSupportActionBar: null when the window has no action bar. */
    public a g() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }
}
