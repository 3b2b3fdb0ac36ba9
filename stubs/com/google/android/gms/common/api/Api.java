// Stand-in for the sign-in service's API key type: a named token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
