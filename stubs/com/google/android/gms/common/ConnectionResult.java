/*
 * Stand-in for Google Play services' ConnectionResult (an outside sign-in service). Only the
 * members this project uses exist.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
