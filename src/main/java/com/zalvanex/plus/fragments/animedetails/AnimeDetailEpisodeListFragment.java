/*
 * Shows a horizontal, titled row of episodes for the selected anime, with a loading view that is
 * swapped for the list once episode data is ready. onCreateView finds the views, sets the title,
 * creates the shared main-looper handler and builds the adapter from RunTimeConstants. If the
 * adapter already has items, it posts a message at once. Each message rebuilds the adapter, hides
 * the loading view, shows the list and enables the next-episode control of the episode player
 * fragment, while enableLoadingView goes back to the loading state. Tapping the more view opens
 * the full episode list fragment.
 */
package com.zalvanex.plus.fragments.animedetails;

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
import com.zalvanex.plus.adapter.EpisodeModelEpisodeListRecycleViewAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;

public class AnimeDetailEpisodeListFragment extends Fragment implements View.OnClickListener {
    /**
     * An instance field, not static, so it is read here after field initialisation; the
     * constructor stores it under the "tag" argument key.
     */
    public final String ARG_ITEM_ID = "EpisodesListFragment";

    /**
     * Public and static, so one handler is shared by every instance and any code can post to it.
     * loadEpisodeListHandler replaces it on each view creation and on resume, so messages reach
     * the views of the instance that set it last.
     */
    public static Handler handler;

    private View view;

    public RecyclerView episodeListRecyclerView;

    private View episodeListContainer;

    private View loadingView;

    private View moreView;

    private TextView leftTitleView;

    public EpisodeModelEpisodeListRecycleViewAdapter  adapter;



    public AnimeDetailEpisodeListFragment ()
    {


        // Fragment arguments are kept by the framework and restored with the fragment, so the tag
        // survives recreation.
        Bundle arguments = new Bundle();
        arguments.putString("tag", ARG_ITEM_ID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With saved state present, the base implementation's result is returned and none of the
        // view lookups or handler setup below run.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        view = inflater.inflate(R.layout.horizontal_recycler_view,
                container, false);


            // The order matters: views must be found before loadAllHandlers writes to them, and
            // loadAllHandlers creates the adapter that loadAllServices reads.
            findAllView(view);
            loadAllHandlers();
            loadAllServices();


        return view;
    }

    private void loadAllServices()
    {
        // If the episode list already has entries, a message is posted so the list replaces the
        // loading view on the main looper. With an empty list the loading state stays until some
        // other code posts to the handler.
        if(adapter.getItemCount()>0)
        {
            handler.obtainMessage().sendToTarget();
        }

    }

    private void loadAllHandlers() {

        leftTitleView.setText(RunTimeConstants.getActivity().getResources().getString(R.string.episodes_title));
        loadEpisodeListHandler();

        setEpisodeListAdapter();
        moreView.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreating the handler points the shared static field back at this instance, since
        // another instance's onCreateView may have replaced it.
        loadEpisodeListHandler();
    }

    private void findAllView(View view) {


        episodeListRecyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recycler_horizontal_view);
        episodeListContainer = view.findViewById(R.id.horizontal_recycler_list_container);
        leftTitleView = (TextView) view.findViewById(R.id.horizontal_recycler_title);
        loadingView = view.findViewById(R.id.horizontal_recycler_loading_view);
        moreView = view.findViewById(R.id.horizontal_recycler_list_more);

    }



    private void loadEpisodeListHandler() {
        // Because the handler is bound to the main looper, handleMessage's view changes run on the
        // UI thread whatever thread sends the message. The message content is ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                setEpisodeListAdapter();
                loadingView.setVisibility(View.GONE);
                episodeListContainer.setVisibility(View.VISIBLE);
                RunTimeConstants.getActivity().getEpisodePlayerFragment().enableNextEpisode();
            }
        };
    }

    /**
     * Reverses handleMessage: the loading view is shown and the list is hidden with INVISIBLE,
     * which keeps its layout space.
     */
    public void enableLoadingView()
    {
        loadingView.setVisibility(View.VISIBLE);
        episodeListContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * An overload, not an override of Fragment.getView(). It builds a fresh view through
     * onCreateView and reassigns all the view fields.
     */
    public View getView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState)
    {
       return onCreateView(inflater,container,savedInstanceState);
    }


    public void setEpisodeListAdapter() {

        // A new adapter is built on each call from the current selected anime and episode list in
        // RunTimeConstants, so calling this again is how the row picks up new data.
        adapter = new EpisodeModelEpisodeListRecycleViewAdapter(RunTimeConstants.getSelectedAnimeModel(),RunTimeConstants.getEpisodeList(),true);

        episodeListRecyclerView.setAdapter(adapter);
        episodeListRecyclerView.setLayoutManager(new LinearLayoutManager(RunTimeConstants.getActivity(),LinearLayoutManager.HORIZONTAL,false));
        episodeListRecyclerView.setItemAnimator(new DefaultItemAnimator());




    }


    @Override
    public void onClick(View view) {

        // The activity loads the full episode list fragment first, and then that fragment's
        // adapter is handed the same episode list this row shows.
        RunTimeConstants.getActivity().loadEpisodeListFragment();
        RunTimeConstants.getActivity().getEpisodeListFragment().setEpisodeListAdapter(RunTimeConstants.getEpisodeList());
    }
}
