/*
 * Hosts one native express ad in the middle of the anime detail page, set up the same way as the
 * bottom ad but with its own layout and ad view id. On view creation it finds the ad view, asks
 * for muted video, and registers listeners that log video state and reload after failures. It
 * requests an ad unless the user is ad-free, in which case the root view is hidden. The newest
 * set-up fragment is exposed through the static instance field.
 */
package com.zalvanex.plus.fragments.animedetails.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanex.plus.R;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class AnimeDetailPageMidAds extends Fragment {

    /**
     * Serves as both the "tag" argument and the log tag.
     */
    final public String ARG_ITEM_ID = "AnimeDetailMidNativeAds";
    public View view;
    public VideoController mVideoController;
    public NativeExpressAdView nativeExpressAd;
    /**
     * Stays null until a view is created without saved state, then refers to the latest such
     * fragment.
     */
    public static AnimeDetailPageMidAds instance = null;


    public AnimeDetailPageMidAds() {
        Bundle args = new Bundle();
        args.putString("tag", ARG_ITEM_ID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When restoring, the base view is returned, no ad is requested and instance stays as it
        // was.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.anime_detail_mid_ad, container, false);
        // The ad view must be found before loadAllHandlers, which uses it immediately.
        findAllView(view);
        loadAllHandlers();
        loadAllServices();
        // Set last, once the listeners are attached and any load has been requested.
        instance = this;

        return view;
    }

    private void loadAllServices() {


    }

    private void loadAllHandlers() {
        nativeExpressAd.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        // Must be assigned before the first loadAd below, since onAdLoaded dereferences it.
        mVideoController = nativeExpressAd.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(ARG_ITEM_ID, "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        nativeExpressAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The branch only selects the log message.
                if (mVideoController.hasVideoContent()) {
                    Log.d(ARG_ITEM_ID, "Received an ad that contains a video asset.");
                } else {
                    Log.d(ARG_ITEM_ID, "Received an ad that does not contain a video asset.");
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Every failure except no fill triggers an immediate new request. No fill stops
                // further loading.
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL) {
                    nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
                }
                // The parent callback is invoked after any new request has been sent.
                super.onAdFailedToLoad(errorCode);
            }
        });

        // Start loading the ad in the background.
        if (AdFreeModel.getInstance().isAdfree() == false) {
            // The view is shown while the request is still pending.
            nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
            view.setVisibility(View.VISIBLE);
        } else {
            // With ad-free on, no request is made and the slot takes no space.
            view.setVisibility(View.GONE);
        }
    }

    private void findAllView(View view) {
        nativeExpressAd = (NativeExpressAdView)view.findViewById(R.id.episode_player_mid_native_ad);
    }

    /**
     * Delegates to onCreateView, so each call builds a new ad view and reassigns instance.
     */
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }
}
