/*
 * Shows the shared latest-update list as a horizontal row with a loading view and a "more"
 * control. onCreateView inflates and caches the view, looks up its parts and creates a main-thread
 * handler. It binds an adapter over RunTimeConstants.getLatestUpdateList() and, if that list has
 * items, queues a message to the handler. The handler rebinds the list, hides the loading view and
 * shows the list container. Tapping "more" opens the full anime list filled with the same list.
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

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.AnimeModelEpisodeListRecyleViewAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;

public class LatestUpdateFragment extends Fragment implements android.view.View.OnClickListener{
	/**
	 * Replaced each time a new view is built. Because it is public and static, any code can send
	 * it a message to rebind the list and reveal it.
	 */
	public static Handler handler;
	public final String ARG_ITEM_ID = "LatestUpdateFragment";

	private View view;
	private RecyclerView latestUpdateRecyclerView;
	private AnimeModelEpisodeListRecyleViewAdapter adapter;
	private View loadingView;
	private View latestUpdateListContainer;
	private View moreView;
	

	public LatestUpdateFragment() {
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
		// Runs after findAllView because it uses the found views. It runs before loadAllServices,
		// which needs both the handler and the adapter created here.
		loadAllHandlers();
		loadAllServices();
		return view;
	}

	private void loadAllServices() {
		if (adapter.getItemCount() > 0) {
			// Queues an empty message, so the loading view is swapped for the list only after
			// onCreateView has returned, on the main thread.
			handler.obtainMessage().sendToTarget();
		}
	}

	private void loadAllHandlers() {
		loadLatestUpdateHandler();
		setLatestUpdateListAdapter();
		moreView.setOnClickListener(this);
	}

	private void findAllView(View view) {
		latestUpdateRecyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recycler_horizontal_view);
		latestUpdateListContainer = view.findViewById(R.id.horizontal_recycler_list_container);
		loadingView = view.findViewById(R.id.horizontal_recycler_loading_view);
		moreView = view.findViewById(R.id.horizontal_recycler_list_more);
		
	}

	private void loadLatestUpdateHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			/*
			 * handleMessage() defines the operations to perform when the
			 * Handler receives a new Message to process.
			 */
			@Override
			public void handleMessage(Message inputMessage) {
				setLatestUpdateListAdapter();
				loadingView.setVisibility(View.GONE);
				latestUpdateListContainer.setVisibility(View.VISIBLE);
			}
		};
	}

	public View getView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Builds a fresh adapter and a horizontal, non-reversed layout manager on every call, so the
	 * row shows the list as it stands at that moment.
	 */
	private void setLatestUpdateListAdapter() {
		adapter = new AnimeModelEpisodeListRecyleViewAdapter(RunTimeConstants.getLatestUpdateList(),true);
		latestUpdateRecyclerView.setAdapter(adapter);
		latestUpdateRecyclerView.setLayoutManager(new LinearLayoutManager(RunTimeConstants.getActivity(), LinearLayoutManager.HORIZONTAL, false));
		latestUpdateRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void onClick(View v) {
		// Loads the list screen first, then fills the fragment the activity returns for it.
		RunTimeConstants.getActivity().loadAnimeListFragment();
		RunTimeConstants.getActivity().getAnimeListFragment().setAnimeListAdapter(RunTimeConstants.getLatestUpdateList());
	}

}
