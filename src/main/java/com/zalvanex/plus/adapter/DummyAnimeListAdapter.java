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
 * Rows look like AnimeListAdapter's, but a tap always opens the plain text detail screen and
 * leaves the search state alone. DummyAnimeListFragment sets no item click listener, so each row
 * carries its own.
 */
public class DummyAnimeListAdapter extends BaseAdapter {

    ArrayList<AnimeDetailModel> animeList;

    /**
     * A null list is treated as empty.
     */
    public DummyAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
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
        final AnimeDetailModel item = getItem(pos);
        View row = new AnimeListItem(item).getView(mInflater, parent, null);
        // Replaces the item's own listener, which would also mark the tap as coming from search.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunTimeConstants.getActivity().loadDummyAnimeDetailFragment();
                RunTimeConstants.getActivity().getDummyAnimeDetailFragment().loadValues(item);
            }
        });
        return row;
    }
}
