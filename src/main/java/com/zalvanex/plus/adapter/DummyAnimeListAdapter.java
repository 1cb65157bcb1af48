package com.zalvanex.plus.adapter;

import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

/**
 * The review-mode list: AnimeListAdapter's rows, whose tap opens the plain detail screen while
 * the real view is off.
 */
public class DummyAnimeListAdapter extends AnimeListAdapter {

    /**
     * A null list is treated as empty.
     */
    public DummyAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        super(animeList != null ? animeList : new ArrayList<AnimeDetailModel>());
    }
}
