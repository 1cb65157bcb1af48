package com.zalvanex.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.items.EpisodeListItem;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.util.ArrayList;

/**
 * Each row is an EpisodeListItem. The list given is RunTimeConstants.getEpisodeList(), so a row's
 * position is the episode's index there, which the player's episode strip scrolls to on a tap.
 */
public class EpisodeListAdapter extends BaseAdapter {

    ArrayList<EpisodeDetailModel> episodeList;

    /**
     * A null list is treated as empty.
     */
    public EpisodeListAdapter(ArrayList<EpisodeDetailModel> episodeList) {
        this.episodeList = episodeList != null ? episodeList : new ArrayList<EpisodeDetailModel>();
    }

    @Override
    public int getCount() {
        return episodeList.size();
    }

    @Override
    public EpisodeDetailModel getItem(int position) {
        return episodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) RunTimeConstants.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new EpisodeListItem(getItem(pos), pos).getView(mInflater, parent, null);
    }
}
