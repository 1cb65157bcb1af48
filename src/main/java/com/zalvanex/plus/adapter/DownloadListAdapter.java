/*
 * Backs a list view of episodes being downloaded, one row per EpisodeDetailModel. getView looks up
 * the row's EpisodeDownloadItem in the shared RunTimeConstants.downloadItems map by episode ID and
 * creates one first if none exists. As a result, each episode ID keeps a single item across
 * redraws and across adapters that share the map.
 */
package com.zalvanex.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.items.EpisodeDownloadItem;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.util.ArrayList;

/**
 * Each row view comes from an EpisodeDownloadItem cached in RunTimeConstants.downloadItems under
 * its episode ID.
 */
public class DownloadListAdapter  extends BaseAdapter {

	/**
	 * Public, so other code can read or replace the rows directly; rows follow the list's order.
	 */
	public ArrayList<EpisodeDetailModel> episodeList;

	public DownloadListAdapter(ArrayList<EpisodeDetailModel> episodeList) {
		this.episodeList = episodeList;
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
		// The position doubles as the ID.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) RunTimeConstants.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Creating the item registers it in RunTimeConstants.downloadItems
		if (!RunTimeConstants.downloadItems.containsKey(getItem(pos).getEpisodeID())) {
			new EpisodeDownloadItem(getItem(pos));

		}
		// The lookup relies on the constructor call above having stored the item under this exact
		// episode ID. Episodes that share an ID share one item.
		return RunTimeConstants.downloadItems.get(getItem(pos).getEpisodeID()).getView(mInflater, parent,null);
	}
}
