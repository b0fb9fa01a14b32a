/*
 * Stand-in for Google Play services' OnConnectionFailedListener (obfuscated name).
 */
package com.google.android.gms.b;

public interface e {

    /** onConnectionFailed */
    void a(a_2 result);
}
