/*
 * Shows the keys of RunTimeConstants.availableGenres in a grid, with a banner ad along its border.
 * The banner is loaded unless the user is ad-free, in which case it is hidden. Its listener
 * requests a new ad after any load failure. The static bannerAdView is replaced by each newly
 * created view.
 */
package com.zalvanex.plus.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.GenreListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.Set;

public class GenreBasedListFragment extends Fragment {

    final static public String ARG_ITEM_ID = "GenreBasedList";

    public GenreBasedListFragment() {
    }

    private GenreListAdapter adapter;
    private View view;
    private GridView genreGridView;

    /**
     * Replaced each time findView runs, so it refers to the banner in the latest view.
     */
    public static AdView bannerAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored views skip the grid adapter and the banner setup.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.grid_view_anime_list, container, false);
        findView(view);
        // The grid shows the current genre map keys, one cell per key.
        setGenreListAdapter(RunTimeConstants.availableGenres.keySet());
        return view;
    }

    private void findView(View view) {
        genreGridView = (GridView)view.findViewById(R.id.anime_grid_view);
        // Cleared so that a null genre set leaves the grid with no adapter.
        genreGridView.setAdapter(null);
        bannerAdView = (AdView)view.findViewById(R.id.genre_border_adview);
        // Unlike the native ad fragments, this listener makes no exception for no fill: every
        // failure code leads to a new request.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Reloads through the static field, which by then may point to a banner in a newer
                // view.
                bannerAdView.loadAd(AdUtils.getNewGoogleAdRequest());
                super.onAdFailedToLoad(errorCode);
            }
        });

        // Visibility is set together with the load decision, so ad-free users never send a
        // request.
        if (AdFreeModel.getInstance().isAdfree() == false) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.loadAd(AdUtils.getNewGoogleAdRequest());
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Always builds a new adapter, but attaches it only for a non-null set; a null set leaves the
     * grid empty.
     */
    public void setGenreListAdapter(Set<String> genreList) {
        adapter = new GenreListAdapter(genreList);

        if (genreList != null) {
            genreGridView.setAdapter(adapter);
        }
    }
}
