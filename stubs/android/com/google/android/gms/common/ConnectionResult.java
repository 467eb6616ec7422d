// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the outcome of a
// failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
    /** The service behind the call is not on this device. */
    public static final int SERVICE_MISSING = 1;
}
