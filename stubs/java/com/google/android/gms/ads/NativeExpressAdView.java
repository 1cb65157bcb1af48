// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty FrameLayout that draws nothing.
// Every load succeeds without fetching anything: onAdLoaded is posted to the main thread. Its
// VideoController never has video.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoController videoController = new VideoController();
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted and ignored: no video is ever played. */
    public void setVideoOptions(VideoOptions videoOptions) {
    }

    /** The same controller for the life of the view. */
    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdLoaded, later on the main thread, to the listener set at that time. Never a no-fill. */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
