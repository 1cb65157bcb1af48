// Stand-in for the AdColony SDK's entry point: there are no AdColony ads here, so every
// interstitial request reports onRequestNotFilled on the main thread.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdColony {

    /** Null until configure. */
    private static AdColonyAppOptions appOptions;

    private AdColony() {
    }

    /** Gives the SDK default app options when it has none yet, so getAppOptions() is non-null after it. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (appOptions == null) {
            appOptions = new AdColonyAppOptions();
        }
        return true;
    }

    /** The options in use: null before configure, unless setAppOptions gave some. */
    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }

    /** Never filled: onRequestNotFilled is posted to the main thread. */
    public static boolean requestInterstitial(String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions adOptions) {
        if (listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
