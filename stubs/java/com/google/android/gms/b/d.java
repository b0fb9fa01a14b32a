/*
 * Stand-in for Google Play services' ConnectionCallbacks (obfuscated name; f_ is onDisconnected).
 */
package com.google.android.gms.b;

import android.os.Bundle;

public interface d {

    /** onConnected */
    void a(Bundle connectionHint);

    /** onDisconnected */
    void f_();
}
