/*
 * Stand-in for the Facebook SDK's FacebookSdk (obfuscated name; an analytics SDK): does nothing.
 */
package com.facebook;

import android.content.Context;

public final class u {

    private u() {
    }

    /** sdkInitialize */
    public static void a(Context context) {
    }
}
