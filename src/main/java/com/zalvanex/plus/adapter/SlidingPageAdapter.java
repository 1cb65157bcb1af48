/*
 * Builds the home slider's pages on demand. instantiateItem makes a full-size, centre-cropped
 * ImageView for the anime at that position, loads a cover into it, wires its tap, adds it to the
 * container and returns the view itself as the page key. destroyItem takes that same view out
 * again. The list is kept by reference, not copied.
 */
package com.zalvanex.plus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.ActivityUtil;

import java.util.ArrayList;

/**
 * One cover image per anime for the home slider. A tap opens that anime in the episode player,
 * the same way the home rows do.
 */
public class SlidingPageAdapter extends PagerAdapter {

    /**
     * Never null after construction, so getCount and instantiateItem need no null check.
     */
    private final ArrayList<AnimeDetailModel> animeList;

    /**
     * A null list is treated as empty.
     */
    public SlidingPageAdapter(ArrayList<AnimeDetailModel> animeList) {
        this.animeList = animeList != null ? animeList : new ArrayList<AnimeDetailModel>();
    }

    @Override
    public int getCount() {
        return animeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity is the right test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AnimeDetailModel item = animeList.get(position);
        ImageView coverImageView = new ImageView(container.getContext());
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // As in AnimeListItem: the latest episode's cover when there is one, else the anime's.
        String imageURL = item.getCoverURL();
        // Both checks are needed: an anime may have no latest episode, or one without its own
        // cover.
        if (item.getLatestEpisode() != null && item.getLatestEpisode().getCoverURL() != null) {
            imageURL = item.getLatestEpisode().getCoverURL();
        }
        RunTimeConstants.loadImageFromURL(coverImageView, imageURL);

        // The listener captures this page's final item, so each page opens its own anime.
        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player fragment is loaded first, because the next two calls fetch it through
                // getEpisodePlayerFragment.
                RunTimeConstants.getActivity().loadEpisodePlayerFragment(ActivityUtil.isSearchResultVisible());
                // The flag is true when no anime is selected yet or the selected one's location
                // differs, ignoring case. Re-tapping the already selected anime passes false.
                RunTimeConstants.getActivity().getEpisodePlayerFragment().loadAnimeDetail(item, RunTimeConstants.getSelectedAnimeModel() == null || !(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation().equalsIgnoreCase(item.getAnimeLocation())));
                RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(item.getLatestEpisode());
            }
        });

        container.addView(coverImageView);
        return coverImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view from instantiateItem, so it can be cast and removed directly.
        container.removeView((View) object);
    }
}
