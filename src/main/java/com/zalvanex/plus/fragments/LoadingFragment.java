/*
 * Shows a numeric progress bar while a download service reports progress, then moves on to the
 * home screen or the dummy list. onCreateView inflates the layout, creates a ResultReceiver bound
 * to a handler on the creating thread, and stores this fragment in the static instance field. Each
 * UPDATE_PROGRESS result sets the bar's value and colour. At exactly 100 the bar is hidden and the
 * activity loads the next screen; a negative value shows the given reason as a toast instead.
 */
package com.zalvanex.plus.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.services.DownloadService;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class LoadingFragment extends Fragment {
    private View view;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "LoadingFragment";
    /**
     * Set on every inflation without saved state, so it refers to the most recent instance.
     */
    public static LoadingFragment instance;
    NumberProgressBar progressBar;
    public ResultReceiver downloadReceiver;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LoadingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a saved state is present, the superclass result is returned, and the bar, the
        // receiver and instance are not set.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view = inflater
                    .inflate(R.layout.loading_screen, container, false);
            findView(view);
            instance = this;
            return view;
        }
    }

    private void findView(View view) {
        progressBar = (NumberProgressBar) view.findViewById(R.id.home_number_progress_bar);
        // new Handler() binds to the looper of the thread running onCreateView, so onReceiveResult
        // runs there and can update the progress bar.
        downloadReceiver = new DownloadReceiver(new Handler());
    }

    class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A progress update from the catalog download
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                // Bundle.getInt returns 0 when the progress key is missing.
                int progress = resultData.getInt("progress");
                if (progress >= 0) {
                    progressBar.setProgress(progress);
                    // Bar colour shifts from red to green as progress grows
                    int r = (progress > 50 ? 255 - ((progress - 50) * 5) : 255);
                    int g = (progress < 50 ? 5 * progress : 255);
                    try {
                        progressBar.setReachedBarColor(Color.rgb(r, g, 0));
                        // Only exactly 100 starts the move to the next screen.
                        if (progress == 100) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                if (RunTimeConstants.isLoadRealView()) {
                                    // Reopens the home screen at the tab the existing home
                                    // fragment last showed.
                                    RunTimeConstants.getActivity().loadHomeFragment(RunTimeConstants.getActivity().homeFragment.selectedPosition);
                                } else {
                                    RunTimeConstants.getActivity().loadDummyAnimeListFragment();
                                }
                            } catch (Exception e) {
                                // Errors while moving on are printed and swallowed, leaving the
                                // bar hidden and this screen in place.
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The bar is hidden, the reason is shown, and nothing else is loaded on this
                    // path.
                    Toast.makeText(RunTimeConstants.getActivity(), resultData.getString("reason"), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
