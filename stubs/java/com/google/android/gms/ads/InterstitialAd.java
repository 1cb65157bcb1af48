// Stand-in for Google Mobile Ads' InterstitialAd: nothing is fetched or shown. A load reports
// onAdLoaded on the main thread and makes isLoaded() true; show() uses the loaded ad up and
// reports onAdOpened then onAdClosed on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Later, on the main thread: isLoaded() becomes true, then onAdLoaded. Never a no-fill. */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** True from the reported load until the ad is shown. Call on the main thread. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing unless an ad is loaded. Otherwise isLoaded() turns false at once, and
     * onAdOpened and then onAdClosed are posted to the main thread.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
