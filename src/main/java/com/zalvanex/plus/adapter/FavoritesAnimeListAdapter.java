package com.zalvanex.plus.adapter;

import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

/**
 * Favourite anime, one AnimeListItem row each, as in AnimeListAdapter.
 */
public class FavoritesAnimeListAdapter extends AnimeListAdapter {

    /**
     * A null list is treated as empty.
     */
    public FavoritesAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        super(animeList != null ? animeList : new ArrayList<AnimeDetailModel>());
    }
}
