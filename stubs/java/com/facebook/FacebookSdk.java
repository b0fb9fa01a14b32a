/*
 * Stand-in for the Facebook SDK's FacebookSdk (an analytics SDK): does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
