/*
 * Builds the home screen as one scrolling column of child fragments: ads, a top slider, latest
 * updates, most popular and recently watched. onCreateView inflates the ScrollView and, on the
 * first call only, loadAllFragments creates each child and adds it to a vertical LinearLayout
 * through the activity's support fragment manager. The LinearLayout is then put inside the scroll
 * view. The loaded flag and the cached view field make later calls return the same ScrollView
 * without adding the children again.
 */
package com.zalvanex.plus.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.home.fragments.HomeTopSlider;
import com.zalvanex.plus.fragments.home.fragments.LatestUpdateFragment;
import com.zalvanex.plus.fragments.home.fragments.MostPopularFragment;
import com.zalvanex.plus.fragments.home.fragments.RecentlyWatchedAnimeFragment;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeBottomNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeMidNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeTopNativeAds;

/**
 * Home Page Container
 */
public class HomePageContainerFragment extends Fragment {
    private HomeMidNativeAds homeMidNativeAd;
    private HomeBottomNativeAds homeBottomNativeAd;

    /**
     * Static handle to the most recent instance, set on each onCreateView call that does not
     * restore saved state.
     */
    public static HomePageContainerFragment instance;

    private HomeTopNativeAds homeTopNativeAd;


    private ScrollView view;

    public RecentlyWatchedAnimeFragment recentlyWatchedAnime;

    private LinearLayout linearLayout;

    private MostPopularFragment mostPopularFragment;

    private LatestUpdateFragment latestUpdateFragment;


    private HomeTopSlider homeTopSlider;


    /**
     * Set at the end of loadAllFragments, so the children are added to the activity's fragment
     * manager only once per instance.
     */
    private boolean loaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is restored from saved state, only the base class view is returned and
        // no home layout is built here.
        if (savedInstanceState != null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // On later calls the ScrollView built the first time is returned again.
        if(!loaded) {
            view = (ScrollView) inflater.inflate(R.layout.home_fragment_container_layout, container, false);
            loadAllFragments(inflater, container, savedInstanceState);
        }

        instance = this;

        return view;
    }


    /**
     * Each child is created only if its field is still null, so existing child instances are
     * reused rather than replaced.
     */
    private void loadAllFragments(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (latestUpdateFragment == null) {
            latestUpdateFragment = new LatestUpdateFragment();
        }

        if (homeTopSlider == null) {
            homeTopSlider = new HomeTopSlider();
        }


        if (mostPopularFragment == null) {
            mostPopularFragment = new MostPopularFragment();
        }

        if (homeTopNativeAd == null) {
            homeTopNativeAd = new HomeTopNativeAds();
        }


        if (homeMidNativeAd == null) {
            homeMidNativeAd = new HomeMidNativeAds();
        }

        if (homeBottomNativeAd == null) {
            homeBottomNativeAd = new HomeBottomNativeAds();
        }


        if (recentlyWatchedAnime == null) {
            recentlyWatchedAnime = new RecentlyWatchedAnimeFragment();
        }

        // The column is created in code with a fixed resource id so that the add transactions can
        // name it as their container.
        linearLayout = new LinearLayout(RunTimeConstants.getActivity());
        linearLayout.setId(R.id.linear_layout);


        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The order of these calls sets the vertical order of the sections, because each
        // transaction adds its child to the same container after the ones before it.
        addFragment(homeTopNativeAd,"HomeTopNativeAds");

        addFragment(homeTopSlider,"HomeTopSlider");

        addFragment(latestUpdateFragment,"LatestUpdateFragment");

        addFragment(homeMidNativeAd,"HomeMidNativeAds");

        addFragment(mostPopularFragment,"MostPopularFragment");

        addFragment(homeBottomNativeAd,"HomeBottomNativeAds");

        addFragment(recentlyWatchedAnime, "RecentlyWatchedAnimeFragment");

        // commit() only schedules each add, so the column is already inside the scroll view by the
        // time the transactions run.
        view.addView(linearLayout);

        loaded = true;
    }

    /**
     * Uses the activity's fragment manager rather than a child manager, so each section lives at
     * activity level under its tag.
     */
    private void addFragment(Fragment fragment,String TAG){
        RunTimeConstants.getActivity().getSupportFragmentManager().beginTransaction()
                .add(linearLayout.getId(), fragment,TAG)
                .commit();
    }

    /**
     * Lets outside code take a section out with a remove transaction on the same activity-level
     * manager.
     */
    public void removeFragment(Fragment fragment){
        RunTimeConstants.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }
}
