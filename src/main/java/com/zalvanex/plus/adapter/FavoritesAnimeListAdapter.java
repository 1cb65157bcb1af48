package com.zalvanex.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.items.AnimeListItem;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

/**
 * Favourite anime, one AnimeListItem row each, as in AnimeListAdapter but without filtering.
 */
public class FavoritesAnimeListAdapter extends BaseAdapter {

    ArrayList<AnimeDetailModel> animeList;

    /**
     * A null list is treated as empty.
     */
    public FavoritesAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        this.animeList = animeList != null ? animeList : new ArrayList<AnimeDetailModel>();
    }

    @Override
    public int getCount() {
        return animeList.size();
    }

    @Override
    public AnimeDetailModel getItem(int position) {
        return animeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) RunTimeConstants.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new AnimeListItem(getItem(pos)).getView(mInflater, parent, null);
    }
}
