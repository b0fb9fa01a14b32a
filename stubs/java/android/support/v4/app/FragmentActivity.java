/*
 * Stand-in for the support library's FragmentActivity: the framework Activity (its fragments are the framework's).
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
