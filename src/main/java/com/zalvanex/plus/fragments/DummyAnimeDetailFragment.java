/*
 * Shows one anime's name, genres, summary and other names in four text views. The layout is
 * inflated once and the views are cached. loadValues then copies model fields into them, so it can
 * only be called after onCreateView has inflated the layout.
 */
package com.zalvanex.plus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.models.AnimeDetailModel;

public class DummyAnimeDetailFragment extends Fragment {
    /**
     * Cached root view, returned by later onCreateView calls without inflating again.
     */
    private View view;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "AnimeDetailFragment";
    private TextView animeNameView;
    private TextView descView;
    private TextView genreView;
    private TextView otherNamesView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DummyAnimeDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When a saved state is present, the superclass result is returned and the four text views
        // stay unset.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view != null) {
                return view;
            } else {
                view = inflater.inflate(R.layout.dummy_anime_detail_layout,
                        container, false);
                findView(view);
                return view;
            }
        }

    }

    private void findView(View view) {
        this.animeNameView = (TextView) view.findViewById(R.id.dummy_anime_name);
        this.genreView = (TextView) view.findViewById(R.id.dummy_anime_genere);
        this.descView = (TextView) view.findViewById(R.id.dummy_description);
        this.otherNamesView = (TextView) view.findViewById(R.id.dummy_other_names);
    }

    /**
     * Overwrites all four views on each call. The other-names line gets a fixed "Other Names: "
     * prefix, so a null value there appears as the text "null" after it, because of string
     * concatenation.
     */
    public void loadValues(AnimeDetailModel animeDetailModel) {
        animeNameView.setText(animeDetailModel.getAnimeName());
        genreView.setText(animeDetailModel.getAnimeGenres());
        descView.setText(animeDetailModel.getAnimeSummary());
        otherNamesView.setText("Other Names: " + animeDetailModel.getAnimeOtherNames());
    }
}
