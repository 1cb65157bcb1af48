/*
 * Hosts one native express ad at the bottom of the anime detail page. On view creation it locates
 * the ad view, mutes video, and attaches video and load listeners that log and retry. It then
 * loads an ad, or hides the whole root view when the user is ad-free. After setup it stores itself
 * in the static instance field, so other code can reach the newest instance.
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

public class AnimeDetailPageBottomAds extends Fragment {

    /**
     * Used as the "tag" argument and as the log tag for every message here.
     */
    final public String ARG_ITEM_ID = "HomeBottomNativeAds";
    public View view;
    public VideoController mVideoController;
    public NativeExpressAdView nativeExpressAd;
    /**
     * Null until onCreateView first completes without saved state, then points to the most
     * recently set up instance.
     */
    public static AnimeDetailPageBottomAds instance = null;


    public AnimeDetailPageBottomAds() {
        Bundle args = new Bundle();
        args.putString("tag", ARG_ITEM_ID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored views skip ad setup entirely and instance is not updated.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.anime_detail_bottom_ad, container, false);
        // findAllView must come first, because loadAllHandlers dereferences nativeExpressAd.
        findAllView(view);
        loadAllHandlers();
        loadAllServices();
        // Assigned only after setup, so instance never points to a fragment whose ad view is still
        // unconfigured.
        instance = this;

        return view;
    }

    private void loadAllServices() {


    }

    private void loadAllHandlers() {
        nativeExpressAd.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());
        // The controller is fetched before any load starts, because onAdLoaded reads
        // mVideoController.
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
                // Only picks which log line to write; the ad stays shown either way.
                if (mVideoController.hasVideoContent()) {
                    Log.d(ARG_ITEM_ID, "Received an ad that contains a video asset.");
                } else {
                    Log.d(ARG_ITEM_ID, "Received an ad that does not contain a video asset.");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Any failure other than no fill sends a fresh request at once. No fill leaves the
                // slot empty.
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL) {
                    nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
                }
                // The base callback runs after any retry has been issued.
                super.onAdFailedToLoad(errorCode);
            }
        });

        // Start loading the ad in the background.
        if (AdFreeModel.getInstance().isAdfree() == false) {
            // The root view becomes visible at the same time as the load starts, before any ad has
            // arrived.
            nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
            view.setVisibility(View.VISIBLE);
        } else {
            // Ad-free users never send a request, and the listeners above stay attached but idle.
            view.setVisibility(View.GONE);
        }
    }

    private void findAllView(View view) {
        nativeExpressAd = (NativeExpressAdView)view.findViewById(R.id.episode_player_bottom_native_ad);
    }

    /**
     * Overload that delegates to onCreateView, so each call inflates and sets up a fresh ad view
     * and updates instance.
     */
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }
}
