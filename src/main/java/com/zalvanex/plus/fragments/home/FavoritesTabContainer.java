/*
 * Shows the user's favorite anime from DatabaseHandler in a ListView, with a native ad fragment
 * above it and a no-data view for when there are none. Each view creation queries the favorites
 * again, then registers this fragment in RunTimeConstants so other code can call
 * setFavoritesAdapter to refresh it. The ad fragment lives in a LinearLayout that is built once
 * per fragment and moved into the current view's ad frame.
 */
package com.zalvanex.plus.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.FavoritesAnimeListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.fragments.home.fragments.ads.FavoritesPageTopNativeAds;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

public class FavoritesTabContainer extends Fragment {

    final static public String ARG_ITEM_ID = "FavoritesTabContainer";

    private ArrayList<AnimeDetailModel> animeList;
    private FavoritesAnimeListAdapter adapter;
    private View noDataView;
    private View view;
    private ListView episodeListView;

    private FrameLayout adLayout;
    private FavoritesPageTopNativeAds topads;
    private LinearLayout linearLayout;

    public FavoritesTabContainer() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A restored view skips the list, the ad and the registration with RunTimeConstants.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.list_view_anime_list, container, false);
        findView(view);
        setFavoritesAdapter();
        // Registered after the adapter is set, so any refresh triggered through RunTimeConstants
        // finds the views already bound.
        RunTimeConstants.setFavoriteTabContainer(this);
        return view;
    }

    private void findView(View view) {
        episodeListView = (ListView)view.findViewById(R.id.anime_list_view);
        noDataView = view.findViewById(R.id.anime_list_no_data);
        // Clears any old adapter before setFavoritesAdapter decides whether to attach a new one.
        episodeListView.setAdapter(null);

        adLayout = (FrameLayout) view.findViewById(R.id.anime_list_top_ad_frame);

        // Created at most once per fragment instance and reused on later view creations.
        if (topads == null) {
            topads = new FavoritesPageTopNativeAds();
        }

        // The container and the ad fragment transaction are created only once, so recreated views
        // reuse one ad fragment.
        if (linearLayout == null) {
            linearLayout = new LinearLayout(RunTimeConstants.getActivity());
            linearLayout.setId(R.id.linear_layout);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            addFragment(topads, topads.ARG_ITEM_ID );
        }

        // The ad might already be in a parent, so remove it if so.
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
        }

        // Every view creation places the same container into the new frame.
        adLayout.addView(linearLayout);
    }

    /**
     * Queries the favorites again on every call and builds a new adapter each time. The adapter is
     * attached only for a non-null list; a null or empty result shows the no-data view instead of
     * the list. For example, zero favorites hide the list, and one favorite shows it.
     */
    public void setFavoritesAdapter() {
        animeList =  DatabaseHandler.getInstance().getMyFavs();
        adapter = new FavoritesAnimeListAdapter(animeList);

        if (animeList != null) {
            episodeListView.setAdapter(adapter);
        }

        if (animeList == null || animeList.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            episodeListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            episodeListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The transaction targets linearLayout's id, and because commit only schedules it, the add
     * runs after findView has attached that layout to adLayout.
     */
    private void addFragment(Fragment fragment, String tag) {
        RunTimeConstants.getActivity().getSupportFragmentManager().beginTransaction()
                .add(linearLayout.getId(), fragment, tag)
                .commit();
    }
}
