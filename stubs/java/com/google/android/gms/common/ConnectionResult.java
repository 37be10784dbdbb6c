// Stand-in for Google Play services' ConnectionResult: the availability codes the app checks.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
