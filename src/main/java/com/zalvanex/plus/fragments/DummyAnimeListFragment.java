/*
 * Shows the anime list held by RunTimeConstants in a ListView and refreshes it when the fragment
 * resumes or when a message reaches a shared static handler. First inflation caches the root view,
 * finds the list, creates the handler on the main looper and binds the stored list. Each refresh
 * rebuilds the adapter from RunTimeConstants.getAnimeList(), so other code only has to update that
 * list and send any message to the handler.
 */
package com.zalvanex.plus.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.DummyAnimeListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

public class DummyAnimeListFragment extends Fragment {
    private DummyAnimeListAdapter adapter;
    private ArrayList<AnimeDetailModel> animeList;
    private View view;

    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "AnimeListFragment";
    private ListView animeListView;
    /**
     * Static, so any class can send it a message to trigger a refresh. Each new inflation replaces
     * it, and the message content is ignored.
     */
    public static Handler handler;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DummyAnimeListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view != null) {
                return view;
            } else {
                view = inflater.inflate(R.layout.list_view_anime_list,
                        container, false);
                findView(view);
                // The handler is tied to the main looper, so handleMessage updates the ListView on
                // the UI thread no matter which thread sent the message.
                loadHandler();
                // animeList is null here unless it was set earlier, in which case no adapter is
                // attached; onResume then binds the shared list.
                setAnimeListAdapter(animeList);
                return view;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the shared list on every resume, so changes made while the fragment was
        // paused appear.
        setAnimeListAdapter(RunTimeConstants.getAnimeList());
    }

    private void findView(View view) {

        animeListView = (ListView) view.findViewById(R.id.anime_list_view);
        animeListView.setAdapter(null);
    }

    /**
     * The adapter is rebuilt on every call but attached only for a non-null list.
     */
    public void setAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        this.animeList = animeList;
        adapter = new DummyAnimeListAdapter(animeList);
        if (animeList != null) {
            animeListView.setAdapter(adapter);
        }
    }

    public DummyAnimeListAdapter getAdapter() {
        return adapter;
    }

    private void loadHandler(){
        handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message inputMessage) {
                setAnimeListAdapter(RunTimeConstants.getAnimeList());
            }
        };
    }
}
