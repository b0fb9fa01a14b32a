/*
 * Stand-in for Google Play services' ConnectionResult (obfuscated name).
 */
package com.google.android.gms.b;

public class a_2 {
}
