// Stand-in for the AdColony SDK's AdColonyInterstitialListener: the answer to a request. Here
// only onRequestNotFilled is ever called.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
