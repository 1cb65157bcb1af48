/*
 * Builds one row of an anime list as a fragment view and sends a tap on it to either the player or
 * the detail screen. onCreateView, or getView for callers outside the fragment lifecycle, inflates
 * the layout, finds the views, clears the name and registers the row as its own click listener. It
 * then schedules setDetails to fill the name, cover and genres from the AnimeDetailModel given at
 * construction. onClick reads the same model again.
 */
package com.zalvanex.plus.items;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.ActivityUtil;

@SuppressLint("ValidFragment")
public class AnimeListItem extends Fragment implements View.OnClickListener {
  private ImageView coverImageView;
  private TextView animeNameView;
  private TextView genreNames;
  private View rootView;

  AnimeDetailModel animeDetail = null;

  public AnimeListItem(AnimeDetailModel animeDetail) {
    this.animeDetail = animeDetail;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.more_item_with_genre, container, false);
    findView(rootView);
    loadDefaultValues();
    setDetails();
    return rootView;
  }

  private void findView(View rootView) {
    animeNameView = (TextView) rootView.findViewById(R.id.more__list_item_anime_name);
    coverImageView = (ImageView) rootView.findViewById(R.id.more_list_item_cover_image);
    genreNames = (TextView) rootView.findViewById(R.id.more_list_item_episode_genres);
  }

  private void loadDefaultValues() {
    this.rootView.setOnClickListener(this);
    animeNameView.setText("");
  }

  private void setDetails() {

    // The background step does nothing. The task only moves the filling of the views to
    // onPostExecute, which AsyncTask runs on the main thread after the current work.
    new AsyncTask<Void, Void, Void>() {
      @Override protected Void doInBackground(Void... params) {
        return null;
      }

      @Override protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        animeNameView.setText(animeDetail.getAnimeName());
        String imageURL = animeDetail.getCoverURL();
        // The latest episode's cover wins when both the episode and its URL are non-null;
        // otherwise the anime's own cover is shown.
        if(animeDetail.getLatestEpisode()!= null && animeDetail.getLatestEpisode().getCoverURL()!=null ){
          imageURL = animeDetail.getLatestEpisode().getCoverURL();
        }
          RunTimeConstants.loadImageFromURL(coverImageView, imageURL);
        boolean genreAdded = false;
        String genreList = "";
        try {
          // A null genre string makes split throw, and the empty catch then leaves the list blank.
          // Tokens whose trimmed length is 1 or less are dropped, but kept ones are appended
          // untrimmed, so "Action, A, Drama" gives "Action,  Drama".
          String[] genres = animeDetail.getAnimeGenres().split(",");
          for (String genre : genres) {
            if (genre.trim().length() > 1) {
              genreList = (genreAdded) ? genreList + ", " : genreList;
              genreList += genre;
              genreAdded = true;
            }
          }
        } catch (Exception e) {

        }
        genreNames.setText(genreList);
      }
    }.execute();
  }

  /**
   * Lets an adapter build the row without a FragmentManager; each call inflates a fresh view and
   * starts a new fill task.
   */
  public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Marks whether the navigation comes from the search results, so Back returns there. It then
   * opens either the episode player or the dummy detail screen. Both paths hide the search result
   * and the search menu.
   */
  @Override public void onClick(View v) {
    // Search visibility is read here and on the next line before hideSearchResult runs, so it
    // reflects the screen as the tap found it.
    RunTimeConstants.setFromAnimeSearch(ActivityUtil.isSearchResultVisible());
    if(RunTimeConstants.isLoadRealView()){
      RunTimeConstants.getActivity().loadEpisodePlayerFragment(ActivityUtil.isSearchResultVisible());
      RunTimeConstants.getActivity().getEpisodePlayerFragment().loadAnimeDetail(this.animeDetail,true);
      RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(this.animeDetail.getLatestEpisode());
      ActivityUtil.hideSearchResult();
      ActivityUtil.hideSearchMenu();
    }else{
      RunTimeConstants.getActivity().loadDummyAnimeDetailFragment();
      RunTimeConstants.getActivity().getDummyAnimeDetailFragment().loadValues(this.animeDetail);
      ActivityUtil.hideSearchResult();
      ActivityUtil.hideSearchMenu();
    }

  }

}
