/*
 * Lists downloaded and downloading episodes from DownloadVideoTable in a single ListView, with a
 * native ad fragment above it. The adapter is built once in the constructor, with in-progress
 * entries first and completed ones after. The static handler lets other code request a refresh:
 * each message reattaches the adapter one second later. The ad fragment sits in a LinearLayout
 * that is created once and moved into the ad frame of each new view.
 */
package com.zalvanex.plus.fragments.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.DownloadListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.table.DownloadVideoTable;
import com.zalvanex.plus.fragments.home.fragments.ads.DownloadsPageTopNativeAds;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.util.ArrayList;

public class DownloadListFragment extends Fragment {

    final static public String ARG_ITEM_ID = "DownloadListFragment";

    /**
     * Built in the constructor and rebuilt only when its episodeList is null.
     */
    public DownloadListAdapter adapter;
    private View view;
    private ListView episodeListView;
    /**
     * Null until the first view is created without saved state, and replaced each time loadHandler
     * runs.
     */
    public static Handler handler;

    private FrameLayout adLayout;
    private LinearLayout linearLayout;
    private DownloadsPageTopNativeAds downloadTopAds;

    public DownloadListFragment() {
        // A null in-progress result becomes an empty list, so completed items can still be
        // appended.
        ArrayList<EpisodeDetailModel> episodeList = DownloadVideoTable.getInstance().getOfflineInProgress();
        if (episodeList == null) {
            episodeList = new ArrayList<>();
        }
        // Completed items follow in-progress ones; for example, two downloading and three finished
        // episodes give five rows, with the two downloading first.
        episodeList.addAll(DownloadVideoTable.getInstance().getOfflineCompleted());
        adapter = new DownloadListAdapter(episodeList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A restored view gets no list, ad or handler, so handler keeps whatever value an earlier
        // creation left.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        view = inflater.inflate(R.layout.list_view_anime_list, container, false);
        findView(view);
        setEpisodeListAdapter();
        loadHandler();
        return view;
    }


    private void findView(View view) {
        episodeListView = (ListView)view.findViewById(R.id.anime_list_view);
        // Clears any adapter left on the list view before setEpisodeListAdapter attaches one.
        episodeListView.setAdapter(null);

        adLayout = (FrameLayout) view.findViewById(R.id.anime_list_top_ad_frame);

        // Created once per fragment instance and reused when the view is recreated.
        if (downloadTopAds == null) {
            downloadTopAds = new DownloadsPageTopNativeAds();
        }

        // The ad fragment is added only when the container is first built, so a recreated view
        // does not gain a second ad fragment.
        if (linearLayout == null) {
            linearLayout = new LinearLayout(RunTimeConstants.getActivity());
            linearLayout.setId(R.id.linear_layout);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The container id must already be set, since addFragment targets
            // linearLayout.getId().
            addFragment(downloadTopAds, downloadTopAds.ARG_ITEM_ID );
        }

        // The ad might already be in a parent, so remove it if so.
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
        }

        // Runs on every call, so the same ad container moves into the current view's frame.
        adLayout.addView(linearLayout);
    }

    /**
     * Rebuilds the list from the table only when the adapter has no episodeList; otherwise the
     * existing adapter is set on the list view again as it is.
     */
    public void setEpisodeListAdapter() {
        if (adapter != null) {
            if (adapter.episodeList == null) {
                ArrayList<EpisodeDetailModel> episodeList = DownloadVideoTable.getInstance().getOfflineInProgress();
                if (episodeList == null) {
                    episodeList = new ArrayList<>();
                }
                episodeList.addAll(DownloadVideoTable.getInstance().getOfflineCompleted());
                adapter = new DownloadListAdapter(episodeList);
            }
            // Requires findView to have run, since episodeListView is set there.
            episodeListView.setAdapter(adapter);
        }
    }

    public DownloadListAdapter getAdapter() {
        return adapter;
    }

    /**
     * commit only schedules the transaction, so the add runs after findView has placed
     * linearLayout into adLayout.
     */
    private void addFragment(Fragment fragment, String tag) {
        RunTimeConstants.getActivity().getSupportFragmentManager().beginTransaction()
                .add(linearLayout.getId(), fragment, tag)
                .commit();
    }

    private void loadHandler() {
        // Handler runs on the main looper. Each message, whatever its content, reapplies the
        // adapter one second later, without holding up that thread meanwhile.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // Each message schedules its own refresh, so three messages in quick succession
                // reattach the adapter three times, each one second after its message.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setEpisodeListAdapter();
                    }
                }, 1000);
            }
        };
    }
}
