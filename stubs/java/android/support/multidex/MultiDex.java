/*
 * Stand-in for the support library's MultiDex: nothing to install off a device.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
