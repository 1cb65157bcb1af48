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
 * Each row is an EpisodeListItem. Its position is the episode's index in
 * RunTimeConstants.getEpisodeList(), which the player's episode strip scrolls to on a tap.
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
        EpisodeDetailModel item = getItem(pos);
        // The shown list is normally that same list; if the episode is not in it, the row's own
        // position is used.
        int position = RunTimeConstants.getEpisodeList() != null ? RunTimeConstants.getEpisodeList().indexOf(item) : -1;
        if (position < 0) {
            position = pos;
        }
        return new EpisodeListItem(item, position).getView(mInflater, parent, null);
    }
}
