/*
 * Shows one Google native express ad slot, built from the favorites_top_ad layout. onCreateView
 * inflates the layout and finds the ad view. loadAllHandlers then sets video to start muted and
 * attaches the video and load listeners. It requests an ad only when the user is not ad-free, and
 * hides the slot otherwise. The static instance points at the fragment that last finished this
 * setup, and onDestroy clears it.
 */
package com.zalvanex.plus.fragments.home.fragments.ads;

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

public class FavoritesPageTopNativeAds extends Fragment {
    /**
     * This field is shared by every fragment of this class. It is set only at the end of a fresh
     * onCreateView, so it stays null until one has run without saved state.
     */
    public static FavoritesPageTopNativeAds instance=null;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor stores it under "tag". It also serves as the log tag.
     */
    public final String ARG_ITEM_ID = "FavsTopNativeAds";
    /**
     * The native express ad view that is displayed by the fragment.
     */
    public NativeExpressAdView nativeExpressAd;
    public VideoController mVideoController;
    public View view;

    public FavoritesPageTopNativeAds() {
        Bundle args=new Bundle();
        args.putString("tag", ARG_ITEM_ID);
        setArguments(args);
    }

    /**
     * This overload runs onCreateView directly, so with a null savedInstanceState each call
     * inflates a new layout and replaces view, nativeExpressAd and instance.
     */
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater,container,savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // On restore, setup is skipped and the base Fragment's view (null by default) is returned,
        // so the fields keep their old values.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.favorites_top_ad, container, false);

        // loadAllHandlers dereferences nativeExpressAd and view straight away, so this lookup and
        // the inflation must come first.
        findAllView(view);
        loadAllHandlers();
        loadAllServices();

        instance=this;
        return view;
    }

    private void loadAllServices() {

    }

    private void loadAllHandlers() {
        // Set an AdListener for the AdView.

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        nativeExpressAd.setVideoOptions(videoOptions);
        mVideoController = nativeExpressAd.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d(ARG_ITEM_ID, "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        nativeExpressAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {

                if (mVideoController.hasVideoContent()) {
                    Log.d(ARG_ITEM_ID, "Received an ad that contains a video asset.");
                } else {
                    Log.d(ARG_ITEM_ID, "Received an ad that does not contain a video asset.");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retry unless no ad was available to fill the request.
                switch(errorCode){
                    // A no fill error ends here. Any other code starts one more request at once,
                    // with no delay or count.
                    case AdRequest.ERROR_CODE_NO_FILL:
                        break;
                    default:
                        nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
                }
                super.onAdFailedToLoad(errorCode);
            }
        });

        // When the user is ad-free, no request is sent, though the listeners stay attached. GONE
        // hides the whole inflated root, not just the ad view.
        if(!AdFreeModel.getInstance().isAdfree()){
            nativeExpressAd.loadAd(AdUtils.getNewGoogleAdRequest());
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }

    }

    private void findAllView(View view) {
        nativeExpressAd=(NativeExpressAdView) view.findViewById(R.id.favorites_page_top_native_ad);
    }

    /**
     * Destroys the ad view and lets go of instance, unless a newer fragment holds it.
     */
    @Override
    public void onDestroy() {
        // The ad view is still null if onCreateView took the saved-state branch.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
