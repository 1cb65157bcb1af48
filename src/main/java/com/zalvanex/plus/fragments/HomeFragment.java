/*
 * Builds the home screen: a tab bar of five tabs, where each selection puts one of five fragments
 * into home_page_container and stores its index in selectedPosition. Setup runs once per instance,
 * guarded by loaded, in this order: find the tab layout, create the child fragments, bind the
 * listener, add the tabs. onCreateView and onResume both select the stored tab again after a short
 * delay. This only happens when the activity's CURRENT_TAG matches this fragment's tag,
 * RunTimeConstants allows the real view, and the anime map is not empty. The favorites and
 * downloads fragments are kept in static fields, so every instance shares them.
 */
package com.zalvanex.plus.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.home.DownloadListFragment;
import com.zalvanex.plus.fragments.home.FavoritesTabContainer;
import com.zalvanex.plus.fragments.home.GenreBasedListFragment;
import com.zalvanex.plus.fragments.home.HomePageContainerFragment;

public class HomeFragment extends Fragment {
    /**
     * Index of the last tab shown, written by setCurrentTabFragment. It is read by
     * loadSelectedPosition, and by LoadingFragment when it reloads the home screen.
     */
    public int selectedPosition = 0;
    private View view;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "HomePageContainerFragment";
    public TabLayout homePageTabLayout;
    private HomePageContainerFragment homePageContainerFragment;
    private GenreBasedListFragment genrePageContainer;
    /**
     * Set after the first setup, so later onCreateView calls reuse the same view, tabs and
     * listener.
     */
    boolean loaded = false;
    public static FavoritesTabContainer favoritePageContainer;
    public static DownloadListFragment downloadListContainer;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (!loaded) {
                view = inflater.inflate(R.layout.home_page_layout, container, false);
                findView(view);
                loadAllFragments();
                bindWidgetsWithAnEvent();
                loadAllTabs();
                loaded = true;
            }
            // Restores the stored tab only when the activity reports this fragment as current and
            // the real view is allowed.
            if (RunTimeConstants.getActivity().CURRENT_TAG == RunTimeConstants.getActivity().homeFragment.getTag() && RunTimeConstants.isLoadRealView()) {
                loadSelectedPosition();
            }
            return view;
        }
    }

    private void findView(View view) {
        homePageTabLayout = (TabLayout) view.findViewById(R.id.home_page_tab);

    }

    private void loadAllTabs() {
        String Home =  RunTimeConstants.getActivity().getString(R.string.home_tab);

        String Favorites = RunTimeConstants.getActivity().getResources().getString(R.string.favorites_tab);
        String Genres =RunTimeConstants.getActivity().getString(R.string.genre_title);
        String MyAccount =RunTimeConstants.getActivity().getString(R.string.my_account);
        String Downloads = RunTimeConstants.getActivity().getString(R.string.text_download);

        // Tab order must match the switch in setCurrentTabFragment: 0 home, 1 favorites, 2 genres,
        // 3 account, 4 downloads. Adding home as selected fires the listener for position 0, which
        // places the home container and sets selectedPosition to 0.
        homePageTabLayout.addTab(homePageTabLayout.newTab().setText(Home), true);
        homePageTabLayout.addTab(homePageTabLayout.newTab().setText(Favorites));
        homePageTabLayout.addTab(homePageTabLayout.newTab().setText(Genres));
        homePageTabLayout.addTab(homePageTabLayout.newTab().setText(MyAccount));
        homePageTabLayout.addTab(homePageTabLayout.newTab().setText(Downloads));

        // selectedPosition is already 0 from the listener, so this replaces the container with the
        // home fragment again.
        setCurrentTabFragment(selectedPosition);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (RunTimeConstants.isLoadRealView() && RunTimeConstants.getActivity().CURRENT_TAG == RunTimeConstants.getActivity().homeFragment.getTag()) {
            loadSelectedPosition();
        }
    }

    /**
     * If the stored tab exists, it is selected 100 ms later through the TabLayout, which goes
     * through the listener; the Handler posts on the calling thread's looper. If that tab is
     * already selected, TabLayout calls onTabReselected, which does nothing. If the index has no
     * tab, the fragment is replaced directly, and for positions above 4 the switch does nothing.
     */
    public void loadSelectedPosition() {
        if (homePageTabLayout != null && RunTimeConstants.isLoadRealView() && RunTimeConstants.animeListMap.size() > 0) {
            if (homePageTabLayout.getTabAt(selectedPosition) != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homePageTabLayout.getTabAt(selectedPosition).select();
                    }
                }, 100);
            } else {
                setCurrentTabFragment(selectedPosition);
            }
        }
    }

    private void loadAllFragments() {
        homePageContainerFragment = new HomePageContainerFragment();
        genrePageContainer = new GenreBasedListFragment();
        favoritePageContainer = new FavoritesTabContainer();
        downloadListContainer = new DownloadListFragment();


    }

    private void bindWidgetsWithAnEvent() {
        homePageTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setCurrentTabFragment(int tabPosition) {
        // Stored before the switch, so even a position with no case is remembered.
        selectedPosition = tabPosition;
        switch (tabPosition) {
            case 0:
                replaceFragment(homePageContainerFragment);
                break;
            case 1:
                replaceFragment(favoritePageContainer);
                break;
            case 2:
                replaceFragment(genrePageContainer);
                break;
            case 3:
                // The account fragment is fetched from RunTimeConstants each time, not created in
                // loadAllFragments.
                replaceFragment(RunTimeConstants.getMyAccountFragment());
                break;
            case 4:
                replaceFragment(downloadListContainer);
                break;
        }
    }


    /**
     * Uses the activity's support fragment manager, so home_page_container must be in the
     * activity's view hierarchy when the commit runs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.home_page_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
