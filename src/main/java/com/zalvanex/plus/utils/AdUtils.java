/*
 * Shows or hides every banner and native ad slot in the app through the static instances each ad
 * fragment exposes, and requests AdColony video interstitials. displayAds makes each existing,
 * hidden slot visible and loads a fresh Google ad request into it. hideAds sets every existing
 * slot to GONE without loading anything. Both methods record the result in the adFree flag, which
 * setAdFree can also overwrite directly. loadVideoAd tags the AdColony request with the user's
 * email, and the shared listener shows the interstitial as soon as it is filled.
 */
package com.zalvanex.plus.utils;

import android.view.View;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageBottomAds;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageMidAds;
import com.zalvanex.plus.fragments.home.GenreBasedListFragment;
import com.zalvanex.plus.fragments.home.fragments.ads.DownloadsPageTopNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.FavoritesPageTopNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeBottomNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeMidNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeTopNativeAds;
import com.google.android.gms.ads.AdRequest;

public class AdUtils {
    public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    public static final String ADCOLONY_ZONE_IDS = "YOUR_ADCOLONY_ZONE_ID";

    private static boolean adFree = false;

    /**
     * Builds a new request on every call, so each slot loaded by displayAds gets its own request.
     */
    public static AdRequest getNewGoogleAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
    }

    public static void displayAds() {

        // Only slots that exist and are not already VISIBLE are touched. Calling displayAds twice
        // therefore loads each slot once, unless hideAds ran in between.
        if( GenreBasedListFragment.bannerAdView != null &&
                GenreBasedListFragment.bannerAdView.getVisibility()!=View.VISIBLE) {
            GenreBasedListFragment.bannerAdView.setVisibility(View.VISIBLE);

            GenreBasedListFragment.bannerAdView.loadAd(getNewGoogleAdRequest());


        }

        // For the native slots, both the fragment instance and its view must exist. The ad itself
        // loads into nativeExpressAd, while visibility is set on the wrapping view.
        if( DownloadsPageTopNativeAds.instance != null &&
                DownloadsPageTopNativeAds.instance.view != null &&
                DownloadsPageTopNativeAds.instance.view.getVisibility()!=View.VISIBLE) {
            DownloadsPageTopNativeAds.instance.view.setVisibility(View.VISIBLE);

            DownloadsPageTopNativeAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if( FavoritesPageTopNativeAds.instance != null &&
                FavoritesPageTopNativeAds.instance.view != null &&
                FavoritesPageTopNativeAds.instance.view.getVisibility()!=View.VISIBLE) {
            FavoritesPageTopNativeAds.instance.view.setVisibility(View.VISIBLE);

            FavoritesPageTopNativeAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if(AnimeDetailPageMidAds.instance != null &&
                AnimeDetailPageMidAds.instance.view != null &&
                AnimeDetailPageMidAds.instance.view.getVisibility()!=View.VISIBLE) {
            AnimeDetailPageMidAds.instance.view.setVisibility(View.VISIBLE);

            AnimeDetailPageMidAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if(AnimeDetailPageBottomAds.instance != null &&
                AnimeDetailPageBottomAds.instance.view != null &&
                AnimeDetailPageBottomAds.instance.view.getVisibility()!=View.VISIBLE) {
            AnimeDetailPageBottomAds.instance.view.setVisibility(View.VISIBLE);

            AnimeDetailPageBottomAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if(HomeTopNativeAds.instance != null &&
                HomeTopNativeAds.instance.view != null &&
                HomeTopNativeAds.instance.view.getVisibility()!=View.VISIBLE) {
            HomeTopNativeAds.instance.view.setVisibility(View.VISIBLE);

            HomeTopNativeAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if(HomeMidNativeAds.instance != null &&
                HomeMidNativeAds.instance.view != null &&
                HomeMidNativeAds.instance.view.getVisibility()!=View.VISIBLE) {
            HomeMidNativeAds.instance.view.setVisibility(View.VISIBLE);

            HomeMidNativeAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        if(HomeBottomNativeAds.instance != null &&
                HomeBottomNativeAds.instance.view != null &&
                HomeBottomNativeAds.instance.view.getVisibility()!=View.VISIBLE) {
            HomeBottomNativeAds.instance.view.setVisibility(View.VISIBLE);

            HomeBottomNativeAds.instance.nativeExpressAd.loadAd(getNewGoogleAdRequest());
        }

        // Set only after all slots have been processed. A null-dereference in one slot's loadAd
        // would leave the flag unchanged.
        adFree = false;
    }

    /**
     * Slots that do not exist yet are skipped, so a slot created later starts in whatever state
     * its own fragment gives it.
     */
    public static void hideAds() {

        if( GenreBasedListFragment.bannerAdView != null) {
            GenreBasedListFragment.bannerAdView.setVisibility(View.GONE);
        }

        if( DownloadsPageTopNativeAds.instance != null && DownloadsPageTopNativeAds.instance.view != null) {
            DownloadsPageTopNativeAds.instance.view.setVisibility(View.GONE);
        }

        if( FavoritesPageTopNativeAds.instance != null && FavoritesPageTopNativeAds.instance.view != null) {
            FavoritesPageTopNativeAds.instance.view.setVisibility(View.GONE);
        }

        if(AnimeDetailPageMidAds.instance != null && AnimeDetailPageMidAds.instance.view != null) {
            AnimeDetailPageMidAds.instance.view.setVisibility(View.GONE);
        }

        if(AnimeDetailPageBottomAds.instance != null && AnimeDetailPageBottomAds.instance.view != null) {
            AnimeDetailPageBottomAds.instance.view.setVisibility(View.GONE);
        }

        if(HomeTopNativeAds.instance != null && HomeTopNativeAds.instance.view != null) {
            HomeTopNativeAds.instance.view.setVisibility(View.GONE);
        }

        if(HomeMidNativeAds.instance != null && HomeMidNativeAds.instance.view != null) {
            HomeMidNativeAds.instance.view.setVisibility(View.GONE);
        }

        if(HomeBottomNativeAds.instance != null && HomeBottomNativeAds.instance.view != null) {
            HomeBottomNativeAds.instance.view.setVisibility(View.GONE);
        }

        adFree = true;
    }

    /**
     * Changes only the flag. No ad view is shown or hidden.
     */
    public static void setAdFree(boolean adFree) {
        AdUtils.adFree = adFree;
    }

    public static void loadVideoAd() {
        // Writes the email as user ID into the shared options object, then hands it back so
        // AdColony applies the change.
        AdColony.getAppOptions().setUserID(RunTimeConstants.getEmailAddress());
        AdColony.setAppOptions(AdColony.getAppOptions());

        AdColonyAdOptions adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(true)
                .enableResultsDialog(true);
        // The result is delivered asynchronously to the static listener below.
        AdColony.requestInterstitial(ADCOLONY_ZONE_IDS, listener, adOptions);
    }

    public static AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

        // Ad is ready and can be shown.
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Shows immediately on fill, so the request and the display happen in one step with no
            // caching.
            ad.show();
        }

        // Ad request was not filled.
        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            try {
                // A failure to show the toast, for example with no usable activity, is printed and
                // not rethrown.
                Toast.makeText(RunTimeConstants.getActivity(),"Please try after some time",Toast.LENGTH_SHORT).show();
            } catch(Exception e) {

                e.printStackTrace();
            }
        }

    };
}
