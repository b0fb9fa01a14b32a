/*
 * Stand-in for the Facebook SDK's AppEventsLogger (obfuscated name; an analytics SDK): does nothing.
 */
package com.facebook.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** activateApp */
    public static void a(Context context, String applicationId) {
    }

    /** deactivateApp */
    public static void b(Context context, String applicationId) {
    }
}
