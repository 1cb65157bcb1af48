// Stand-in for Google Mobile Ads' AdRequest: a request carries nothing, since no ad is ever
// fetched; only the builder and the no-fill error code the app switches on.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code onAdFailedToLoad gives when no ad was available. The stand-in never gives it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** Accepted and ignored: there are no real ads to mark as test ads. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
