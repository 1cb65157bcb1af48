/*
 * Builds one row of an anime's episode list, showing the name, cover, a readable duration and a
 * watched highlight, and moves the episode player to that episode on tap. Creation and resume both
 * force portrait orientation and call stopListening on the player fragment. The row keeps its list
 * position so that the player's episode list can scroll back to it after the tap.
 */
package com.zalvanex.plus.items;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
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
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.db.table.EpisodeDetails;
import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.models.EpisodeDetailModel;

@SuppressLint("ValidFragment")
public class EpisodeListItem extends Fragment implements View.OnClickListener {
  private ImageView coverImageView;
  private TextView episodeNameView;
  private TextView durationView;
  private View rootView;
  /**
   * Index of this row in the episode list; onClick scrolls the player's episode list to it.
   */
  private final int pos;

  EpisodeDetailModel episodeDetail = null;

  public EpisodeListItem(EpisodeDetailModel episodeDetail, int pos) {
    this.episodeDetail = episodeDetail;
    this.pos = pos;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.more_item_with_genre, container, false);
    findView(rootView);
    loadDefaultValues();
    setDetails();
    // Repeated in onResume, so portrait is forced both on first display and on return to this
    // screen.
    RunTimeConstants.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    RunTimeConstants.getActivity().getEpisodePlayerFragment().stopListening();
    return rootView;
  }

  private void findView(View rootView) {
    episodeNameView = (TextView) rootView.findViewById(R.id.more__list_item_anime_name);
    coverImageView = (ImageView) rootView.findViewById(R.id.more_list_item_cover_image);
    durationView = (TextView) rootView.findViewById(R.id.more_list_item_episode_genres);
  }

  private void loadDefaultValues() {
    this.rootView.setOnClickListener(this);
    episodeNameView.setText("");
  }


  @Override public void onResume() {
    super.onResume();
    RunTimeConstants.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    RunTimeConstants.getActivity().getEpisodePlayerFragment().stopListening();
  }

  private void setDetails() {

    new AsyncTask<Void, Void, Void>() {
      @Override protected Void doInBackground(Void... params) {
        return null;
      }

      @Override protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        episodeNameView.setText(episodeDetail.getEpisodeName());
        String imageURL = episodeDetail.getCoverURL();
        RunTimeConstants.loadImageFromURL(coverImageView, imageURL);
        String durationString = "";
        int time_seconds = episodeDetail.getEpisodeDuration();
        // The duration is split into hours, minutes and seconds. 3725 gives "1 Hr 2 Min 5 Sec",
        // 125 gives "2 Min 5 Sec" and 45 gives "45 Sec". Seconds always appear; hours and minutes
        // appear only when non-zero.
        if(Math.abs(time_seconds / 3600)>0){
          durationString = String.valueOf(Math.abs(time_seconds / 3600))+" Hr ";
          time_seconds = time_seconds % 3600;

        }
        if(time_seconds / 60>0){
          durationString = durationString + String.valueOf(time_seconds / 60)+" Min ";
        }
        time_seconds = time_seconds % 60;
        durationString = durationString + time_seconds+" Sec";
        durationView.setText(durationString);

        // The watch entry is looked up by the selected anime's location plus this episode's
        // location. The name turns bright green only when the stored watch time divided by 1000 is
        // above 0, that is, 1000 or more.
        String episodeKey = RunTimeConstants.getSelectedAnimeModel().getAnimeLocation();
        EpisodeDetails entry = DatabaseHandler.getInstance().getWatchEntry(episodeKey,episodeDetail.getEpisodeLocation(),0L);
        if(entry!=null && Long.valueOf(entry.getWatchTime())/1000>0){
          episodeNameView.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.green_color_bright));
        }
      }
    }.execute();
  }

  public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onClick(View v) {
    // The back stack is popped first, so the player screen is current again before it is told
    // which episode to show and where to scroll.
    RunTimeConstants.getActivity().getSupportFragmentManager().popBackStackImmediate();
    RunTimeConstants.getActivity().CURRENT_TAG = EpisodePlayerFragment.ARG_ITEM_ID;
    RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(this.episodeDetail);
    RunTimeConstants.getActivity().getEpisodePlayerFragment().animeDetailEpisodeListFragment.episodeListRecyclerView.scrollToPosition(pos);
  }

}
