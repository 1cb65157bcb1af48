/*
 * Shows an anime detail page with a tab bar whose one tab swaps an episode list fragment into a
 * container. The root view is inflated once and cached. On that first inflation, the tab layout is
 * looked up, the episode list fragment is created, the tab listener is attached, and then the tab
 * is added as selected, which fires the listener. Replacement goes through the support fragment
 * manager of the activity returned by RunTimeConstants.
 */
package com.zalvanex.plus.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.animedetails.AnimeDetailEpisodeListFragment;

public class AnimeDetailsFragment extends Fragment {
    /**
     * Cached root view. Once it is set, later onCreateView calls return it unchanged, so the tab
     * and listener are set up only once per instance.
     */
    private View view;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "AnimeDetailFragment";
    private TabLayout animeDetailTabLayout;
    private AnimeDetailEpisodeListFragment animeDetailEpisodeListFragment;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AnimeDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a saved state is present, the superclass result is returned and none of the setup
        // below runs.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view != null) {
                return view;
            } else {
                view = inflater.inflate(R.layout.anime_detail_page_layout,
                        container, false);
                // The order matters. The tab layout must be found before the listener is bound,
                // and the listener must be bound before loadAllTabs adds the selected tab.
                // Otherwise the selection would not reach setCurrentTabFragment, and no episode
                // list would be placed.
                findView(view);
                loadAllFragments();
                bindWidgetsWithAnEvent();
                loadAllTabs();

                return view;
            }

        }
    }

    private void findView(View view) {
        animeDetailTabLayout = (TabLayout) view.findViewById(R.id.anime_detail_tab);

    }

    private void loadAllTabs() {
        // Adding the tab as selected calls onTabSelected with position 0, which puts the episode
        // list into the container.
        animeDetailTabLayout.addTab(animeDetailTabLayout.newTab().setText("Episode List"), true);
    }


    private void loadAllFragments() {
        // One episode list instance is created per setup and reused each time position 0 is
        // selected.
        this.animeDetailEpisodeListFragment=new AnimeDetailEpisodeListFragment();
    }

    private void bindWidgetsWithAnEvent() {
        animeDetailTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Only position 0 has a case; any other position leaves the container unchanged.
        switch (tabPosition) {
            case 0:
                replaceFragment(animeDetailEpisodeListFragment);
                break;
        }
    }


    /**
     * Puts the given fragment into anime_detail_container with the standard open transition. The
     * commit is scheduled rather than run immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.anime_detail_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
