// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty FrameLayout that draws nothing.
// Loads report as AdView's do (onAdLoaded on the main thread, never a no-fill). Its
// VideoController never has video.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    private final VideoController videoController = new VideoController();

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
}
