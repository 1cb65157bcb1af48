package com.zalvanex.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.items.GenreItem;

import java.util.ArrayList;
import java.util.Set;

/**
 * Genre tiles for the grid. The names are copied from the given set when the adapter is built, in
 * the set's own order; each tile's cover comes from RunTimeConstants.availableGenres.
 */
public class GenreListAdapter extends BaseAdapter {

    private final ArrayList<String> genreList;

    /**
     * A null set is treated as empty.
     */
    public GenreListAdapter(Set<String> genres) {
        this.genreList = genres != null ? new ArrayList<String>(genres) : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return genreList.size();
    }

    @Override
    public String getItem(int position) {
        return genreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) RunTimeConstants.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String genre = getItem(pos);
        return new GenreItem(genre, RunTimeConstants.availableGenres.get(genre)).getView(mInflater, parent, null);
    }
}
