// Stand-in for the sign-in service's connection result: the type of onConnectionFailed's parameter.
package com.google.android.gms.common;

public class ConnectionResult {
}
