package com.zalvanex.plus.fragments.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.SlidingPageAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.customviews.CirclePageIndicator;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Auto-advancing pager over the first seven entries of the latest-update list. The titles below it
 * follow the page on screen.
 */
public class HomeTopSlider extends Fragment implements
		ViewPager.OnPageChangeListener {
	public final String ARG_ITEM_ID = "HomeTopSlider";

	private CirclePageIndicator mIndicator;
	private ViewPager contentPage;
	private View view;
	private TextView animeTitle;
	private TextView episodeTitle;
	private int currentPage = 0;

	public static Handler handler;
	private Timer swipeTimer;
	private Runnable mUpdate;
	private int NUM_PAGES = 0;

	/**
	 * The "tag" argument always holds ARG_ITEM_ID.
	 */
	public HomeTopSlider() {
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
		view = inflater.inflate(R.layout.top_sliding_layout, container, false);
		// findAllView already starts the timer, before loadAllHandlers creates the handler it
		// posts to. This works only because the first tick waits 3000 ms.
		findAllView(view);
		loadAllHandlers();
		loadAllServices();
		return view;
	}

	private void loadAllServices() {
	}

	private void loadAllHandlers() {
		loadLatestUpdateHandler();
	}

	private void findAllView(View view) {
		contentPage = (ViewPager) view.findViewById(R.id.slide_pager);
		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.slide_indicator);
		contentPage.addOnPageChangeListener(this);
		animeTitle = (TextView) view.findViewById(R.id.slider_anime_title);
		episodeTitle = (TextView) view.findViewById(R.id.slider_episode_title);
		float density = RunTimeConstants.getActivity().getResources()
				.getDisplayMetrics().density;
		mIndicator.setRadius(3 * density);
		mUpdate = new Runnable() {
			public void run() {
				// With no pages there is nothing to advance.
				if (NUM_PAGES == 0) {
					return;
				}
				// Moves on from the page on screen, which the page callbacks keep in currentPage,
				// and wraps to the first page after the last. With NUM_PAGES 7 the pages shown are
				// 0 to 6, then 0 again.
				currentPage = (currentPage + 1) % NUM_PAGES;
				contentPage.setCurrentItem(currentPage, true);
			}
		};

		startSliding();
	}

	private void loadLatestUpdateHandler() {
		// The handler is static, so each new instance replaces it. A message rebuilds the slider
		// from the current latest-update list on the main thread.
		handler = new Handler(Looper.getMainLooper()) {
			/*
			 * handleMessage() defines the operations to perform when the
			 * Handler receives a new Message to process.
			 */
			@Override
			public void handleMessage(Message inputMessage) {
				startSliding();
			}
		};
	}

	private void startSliding() {
		// Only one timer per instance. Later calls only rebuild the pager's adapter.
		if (swipeTimer == null) {
			swipeTimer = new Timer();
			swipeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the page change is posted to
					// the main-looper handler.
					handler.post(mUpdate);
				}
			}, 3000, 3000);
		}
		ArrayList<AnimeDetailModel> sliderAnimeList = new ArrayList<AnimeDetailModel>();
		int cnt = 0;
		for (AnimeDetailModel animeDetailModel : RunTimeConstants
				.getLatestUpdateList()) {
			sliderAnimeList.add(animeDetailModel);
			// The check comes after the add, so the loop stops after the seventh item. A list of
			// 10 gives 7 pages.
			if ((++cnt) > 6) {
				break;
			}
		}
		// mUpdate wraps on NUM_PAGES, so it must match the adapter's size.
		NUM_PAGES = sliderAnimeList.size();
		contentPage.setAdapter(new SlidingPageAdapter(sliderAnimeList));
		mIndicator.setViewPager(contentPage);
	}

	/**
	 * Second entry point into onCreateView. Repeat calls get the cached view.
	 */
	public View getView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * This method will be invoked when the current page is scrolled, either as
	 * part of a programmatically initiated smooth scroll or a user initiated
	 * touch scroll.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The position indexes the full latest-update list. This matches because the slider shows
		// that list's first items in order.
		this.currentPage = position;
		animeTitle.setText(RunTimeConstants.getLatestUpdateList()
				.get(currentPage).getAnimeName());
		// The anime name is removed from the episode name, so only the episode part is shown.
		episodeTitle
				.setText(RunTimeConstants
						.getLatestUpdateList()
						.get(currentPage)
						.getLatestEpisode()
						.getEpisodeName()
						.replace(
								RunTimeConstants.getLatestUpdateList()
										.get(currentPage).getAnimeName(), ""));
	}

	/**
	 * This method will be invoked when a new page becomes selected.
	 * Animation is not necessarily complete.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(final int position) {
		// Auto-advance resumes from the page the user selected.
		this.currentPage = position;
	}

	/**
	 * Called when the scroll state changes. Useful for discovering when the
	 * user begins dragging, when the pager is automatically settling to the
	 * current page, or when it is fully stopped/idle.
	 *
	 * @param state
	 *            The new scroll state.
	 */
	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	/**
	 * Cancels the slide timer; a later startSliding starts a new one.
	 */
	@Override
	public void onDestroy() {
		if (swipeTimer != null) {
			swipeTimer.cancel();
			swipeTimer = null;
		}
		super.onDestroy();
	}
}
