/*
 * Shows a list of anime models in a ListView under an optional title, and hides the activity's
 * action bar while the fragment is shown. The root view is inflated once and cached. On that first
 * inflation the widgets are looked up and the stored list, possibly still null, is bound. Callers
 * then pass lists through setAnimeListAdapter, which records whether the title is hidden so
 * onResume can apply the same choice again. onDestroy hides the title and shows the action bar
 * again.
 */
package com.zalvanex.plus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.AnimeListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

public class AnimeListFragment extends Fragment {
    /**
     * Title visibility from the last setAnimeListAdapter call, applied again in onResume. The
     * first inflation sets it to true through the one-argument overload.
     */
    private boolean hideTitle;
    private AnimeListAdapter adapter;
    private ArrayList<AnimeDetailModel> animeList;
    private View view;

    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "AnimeListFragment";
    private ListView animeListView;
    private TextView animeListTitle;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AnimeListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a saved state is present, the superclass result is returned and no widgets are
        // looked up.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view != null) {
                return view;
            } else {
                view = inflater.inflate(R.layout.list_view_anime_list,
                        container, false);
                findView(view);
                // Binds whatever list was stored before the view existed. With null, an adapter is
                // built but the ListView is left without one.
                setAnimeListAdapter(animeList);
                return view;
            }
        }
    }

    private void findView(View view) {
        animeListView = (ListView) view.findViewById(R.id.anime_list_view);
        // Clearing the adapter first keeps the list empty until a non-null list is passed in.
        animeListView.setAdapter(null);
        animeListTitle=(TextView) view.findViewById(R.id.anime_list_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(animeListTitle!=null){
            animeListTitle.setVisibility(View.GONE);
        }
        if(RunTimeConstants.getActivity().getSupportActionBar()!=null){
            RunTimeConstants.getActivity().getSupportActionBar().show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(hideTitle){
            animeListTitle.setVisibility(View.GONE);
        }else{
            animeListTitle.setVisibility(View.VISIBLE);
        }
        // The action bar stays hidden while this list is resumed; onDestroy shows it again.
        if(RunTimeConstants.getActivity().getSupportActionBar()!=null){
            RunTimeConstants.getActivity().getSupportActionBar().hide();
        }

    }

    /**
     * Hides the title and sets its text to "AnimeList".
     */
    public void setAnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        setAnimeListAdapter(animeList,true,"AnimeList");
    }

    /**
     * Needs findView to have run first, because it writes straight to animeListTitle and
     * animeListView. The adapter is rebuilt on every call, even for a null list, but is attached
     * only for a non-null list. In the null case getAdapter returns the new adapter while the
     * ListView keeps its earlier one.
     */
    public void setAnimeListAdapter(ArrayList<AnimeDetailModel> animeList, boolean hideTitle, String title) {
        this.hideTitle =hideTitle;
        if(hideTitle){
            animeListTitle.setVisibility(View.GONE);
        }else{
            animeListTitle.setVisibility(View.VISIBLE);
        }
        if(RunTimeConstants.getActivity().getSupportActionBar()!=null){
            RunTimeConstants.getActivity().getSupportActionBar().hide();
        }

        this.animeListTitle.setText(title);
        this.animeList = animeList;
        adapter = new AnimeListAdapter(animeList);
        if (animeList != null) {
            animeListView.setAdapter(adapter);
        }
    }

    public AnimeListAdapter getAdapter() {
        return adapter;
    }


}
