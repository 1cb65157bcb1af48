// Stand-in for Google Play services' Api: a token naming an API for GoogleApiClient.Builder.addApi,
// typed by the options that go with it.
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api() {
    }
}
