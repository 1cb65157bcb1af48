/*
 * Shows the anime the user has watched as a titled horizontal row, hidden until there is something
 * to show. onCreateView inflates and caches the view, finds its parts and creates a main-thread
 * handler. It builds the watched list from the database and then hides the row.
 * setRecentWatchedAnimeListAdapter turns the stored slash-joined locations into anime models from
 * RunTimeConstants' anime map, saves them as the global watched list and binds them. It makes the
 * row visible when the list is non-empty. "More" opens the full list with that same watched list.
 */
package com.zalvanex.plus.fragments.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

public class RecentlyWatchedAnimeFragment extends Fragment implements android.view.View.OnClickListener{
	public static Handler handler;
	public final String ARG_ITEM_ID = "RecentlyWatchedAnimeFragment";

	private View view;
	private RecyclerView recentlyWatchedRecyclerView;
	private AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter adapter;
	private View loadingView;
	private View recentlyWatchedListContainer;
	private TextView titleView;
	private View moreView;

	public RecentlyWatchedAnimeFragment() {
		Bundle b = new Bundle();
		b.putString("tag", ARG_ITEM_ID);
		setArguments(b);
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
		view = inflater.inflate(R.layout.horizontal_recycler_view, container, false);
		findAllView(view);
		loadAllHandlers();
		loadAllServices();
        // Runs after loadAllHandlers, so it overrides any VISIBLE set while binding. The queued
        // message, sent only for a non-empty list, rebinds and shows the row again, so an empty
        // history leaves the row hidden.
        view.setVisibility(View.GONE);
		return view;
	}

	private void loadAllServices() {
		if (adapter.getItemCount() > 0) {
			handler.obtainMessage().sendToTarget();
		}
	}

	private void loadAllHandlers() {
		loadRecentlyWatchedHandler();
		setRecentWatchedAnimeListAdapter();
		titleView.setText(RunTimeConstants.getActivity().getResources().getString(R.string.recent_watched_anime));
		moreView.setOnClickListener(this);
	}

	private void findAllView(View view) {
		recentlyWatchedRecyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recycler_horizontal_view);
		recentlyWatchedListContainer = view.findViewById(R.id.horizontal_recycler_list_container);
		loadingView = view.findViewById(R.id.horizontal_recycler_loading_view);
		titleView = (TextView) view.findViewById(R.id.horizontal_recycler_title);
		moreView = view.findViewById(R.id.horizontal_recycler_list_more);
	}

	private void loadRecentlyWatchedHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			/*
			 * handleMessage() defines the operations to perform when the
			 * Handler receives a new Message to process.
			 */
			@Override
			public void handleMessage(Message inputMessage) {
				// Rebuilding reads the database again, so anime watched since the view was created
				// appear too.
				setRecentWatchedAnimeListAdapter();
				loadingView.setVisibility(View.GONE);
				recentlyWatchedListContainer.setVisibility(View.VISIBLE);
			}
		};
	}

	public View getView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

    public void setRecentWatchedAnimeListAdapter() {
        ArrayList<AnimeDetailModel> watchedList = new ArrayList<>();
        // The watched history is one string of locations joined by slashes, read in stored order.
        String watchedAnimeLocations[] = DatabaseHandler.getInstance().getWatchedAnimes().split("/");
        for(String animeLocation : watchedAnimeLocations){
            // Locations missing from the anime map are dropped. With stored a/b/c and b absent,
            // the list is [a, c]. Repeated locations stay repeated.
            if(RunTimeConstants.animeListMap.containsKey(animeLocation)){
                watchedList.add(RunTimeConstants.getAnimeListMap().get(animeLocation));
            }
        }
        // Stored globally so the adapter below and onClick read the same list.
        RunTimeConstants.setWatchedAnimeList(watchedList);
        // This method only ever shows the row and never hides it when the list is empty.
        if(watchedList.size() > 0){
            view.setVisibility(View.VISIBLE);
        }
        adapter = new AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter(RunTimeConstants.getWatchedAnimeList(),true);
        recentlyWatchedRecyclerView.setAdapter(adapter);
        recentlyWatchedRecyclerView.setLayoutManager(new LinearLayoutManager(RunTimeConstants.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recentlyWatchedRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

	@Override
	public void onClick(View v) {
		RunTimeConstants.getActivity().loadAnimeListFragment();
		// Loads the list screen first, then fills it with the watched list saved by the last
		// rebind.
		RunTimeConstants.getActivity().getAnimeListFragment().setAnimeListAdapter(RunTimeConstants.getWatchedAnimeList());
	}

}
