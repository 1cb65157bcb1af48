// Stand-in for the AdColony SDK's AdColonyInterstitial: requests are never filled here, so none is
// ever handed out; show() shows nothing.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    AdColonyInterstitial() {
    }

    public boolean show() {
        return false;
    }
}
