/*
 * Stand-in for the GCM client's GCMRegistrar (a push service that is not served): registering gives this device a
 * registration id, kept in preferences. Pushes reach the app through its own polling of the backend.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** Any device will do. */
    public static void checkDevice(Context context) {
    }

    /** Obfuscated name kept: checkManifest, unregister or onDestroy, which one is not known. Does nothing. */
    public static void d(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        if (getRegistrationId(context).isEmpty()) {
            preferences(context).edit().putString(REGISTRATION_ID, UUID.randomUUID().toString()).commit();
        }
    }

    /** The registration id, "" before registering. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
