/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (obfuscated name; an analytics SDK): does nothing.
 */
package com.appsflyer;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    /** sendTracking */
    public static void a(Context context) {
    }
}
