/*
 * Shows a list of episode entries in a ListView inside the shared anime-list layout. onCreateView
 * inflates the view once and caches it. It then looks up the list, clears its adapter and passes
 * the stored list to setEpisodeListAdapter, which attaches a new adapter only when that list is
 * non-null.
 */
package com.zalvanex.plus.fragments.home.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.EpisodeListAdapter;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.util.ArrayList;

public class EpisodeListFragment extends Fragment {
	public static final String ARG_ITEM_ID = "EpisodeListFragment";

	private View view;
	private EpisodeListAdapter adapter;
	private ListView episodeListView;
	private ArrayList<EpisodeDetailModel> episodeList;

	public EpisodeListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.list_view_anime_list, container, false);
		findView(view);
		setEpisodeListAdapter(episodeList);
		return view;
	}

	private void findView(View view) {
		episodeListView = (ListView) view.findViewById(R.id.anime_list_view);
		// Starts with no adapter, so the list stays empty until a non-null list arrives.
		episodeListView.setAdapter(null);
	}

	/**
	 * Must run only after onCreateView, because it uses episodeListView, which is found there.
	 */
	public void setEpisodeListAdapter(
			ArrayList<EpisodeDetailModel> episodeList) {
		this.episodeList = episodeList;
		adapter = new EpisodeListAdapter(episodeList);
		if (episodeList != null) {
			episodeListView.setAdapter(adapter);
		}
	}
}
