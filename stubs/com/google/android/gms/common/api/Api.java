// Stand-in for the sign-in service's API key type: a token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api<O> {
}
