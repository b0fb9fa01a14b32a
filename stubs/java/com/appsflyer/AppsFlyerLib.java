/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (an analytics SDK): does nothing.
 */
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {

    private AppsFlyerLib() {
    }

    public static void sendTracking(Context context) {
    }
}
