/*
 * Lists every episode of one anime in a RecyclerView. Each row shows the episode name with the
 * anime name removed, the duration as text, the cover and the saved watch progress. The adapter
 * holds the anime model and passes it with each episode to the holder, whose loadEpisodeDetail
 * stores both and fills the views in an AsyncTask's onPostExecute. Progress comes from
 * DatabaseHandler, keyed by the location of the anime selected in RunTimeConstants rather than the
 * adapter's own anime. Rows with progress are coloured green, and a click turns the row green and
 * hands its episode to the activity's episode player fragment.
 */
package com.zalvanex.plus.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.db.table.EpisodeDetails;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.models.EpisodeDetailModel;

import java.util.ArrayList;

public class EpisodeModelEpisodeListRecycleViewAdapter extends RecyclerView.Adapter<EpisodeModelEpisodeListRecycleViewAdapter.EpisodeModelViewHolder> {

    public ArrayList<EpisodeDetailModel> items;

    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    private boolean loadEpisode;
    /**
     * Passed to every holder so that the anime name can be stripped from episode names.
     */
    private AnimeDetailModel animeDetailModel;


    public EpisodeModelEpisodeListRecycleViewAdapter(AnimeDetailModel animeDetailModel, ArrayList<EpisodeDetailModel> items, boolean loadEpisode) {
        this.items = items;
        this.loadEpisode=loadEpisode;
        this.animeDetailModel= animeDetailModel;

    }



    @Override
    public EpisodeModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_quick_play_with_progress_bar, parent, false);
        return new EpisodeModelViewHolder(v);
    }



    @Override
    public void onBindViewHolder(EpisodeModelViewHolder holder, int position) {

        final EpisodeDetailModel item =  items.get(position);
        holder.loadEpisodeDetail(animeDetailModel,item);
    }


    @Override
    public int getItemCount() {
        // All episodes are shown; unlike the anime lists, there is no five-row cap.
        return items.size();
    }

    public static class EpisodeModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView animeName;
        private TextView episodeName;
        private ImageView coverImage;
        private ProgressBar progressbar;
        EpisodeDetailModel item;
        AnimeDetailModel animeDetailModel;

        public EpisodeModelViewHolder(View itemView) {
            super(itemView);
            animeName = (TextView) itemView.findViewById(R.id.anime_list_item_anime_name);
            episodeName = (TextView) itemView.findViewById(R.id.anime_list_item_episode_name);
            coverImage = (ImageView) itemView.findViewById(R.id.anime_list_item_cover_image);
            progressbar = (ProgressBar) itemView.findViewById(R.id.anime_item_epiosde_progress_bar);
            itemView.setOnClickListener(this);
        }

        public void changeTextToGreen() {
            animeName.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.green_color_bright));
        }

        public void changeTextToNormal() {
            animeName.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.common_google_signin_btn_text_light_default));
        }

        @Override
        public void onClick(View view) {
            changeTextToGreen();
            // Only this row is recoloured; other rows keep their colour until they are bound
            // again.
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(item);

        }


        public void  loadEpisodeDetail(final AnimeDetailModel _animeDetailModel, EpisodeDetailModel _item){
            // Both fields are set at once, so a click right after binding uses the new episode
            // even before the views update.
            item=_item;
            animeDetailModel=_animeDetailModel;
            // doInBackground does nothing; the task only defers the view updates to onPostExecute
            // on the UI thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Format the duration as "H Hr M Min S Sec"
                    String duration ="";
                    int time_seconds = item.getEpisodeDuration();

                    // For 3725 seconds: 3725/3600 is 1, giving "1 Hr ", and the remainder is 125.
                    // Then 125/60 is 2, giving "2 Min ", and 125%60 is 5. The result is "1 Hr 2
                    // Min 5 Sec".
                    if(Math.abs(time_seconds/3600) > 0){
                        int hours = Math.abs(time_seconds/3600);
                        duration = String.valueOf(hours) + " Hr ";
                        time_seconds = time_seconds%3600;
                    }
                    // Minutes are left out when zero, but seconds are always added, so 3605 gives
                    // "1 Hr 5 Sec" and 0 gives "0 Sec".
                    if(time_seconds/60 > 0) {
                        duration = duration + String.valueOf(time_seconds / 60) + " Min ";
                    }
                    time_seconds = time_seconds%60;
                    duration = duration + String.valueOf(time_seconds) + " Sec";


                    // The duration goes into the episode-name view, while the episode title goes
                    // into animeName below.
                    episodeName.setText(duration);

                    RunTimeConstants
                            .loadImageFromURL(coverImage, item.getCoverURL());

                    if (item.getEpisodeName() != null) {
                        // "Naruto Episode 5" under the anime "Naruto" shows "Episode 5". The match
                        // is case-sensitive.
                        animeName.setText(item.getEpisodeName().replace(animeDetailModel.getAnimeName(), "").trim());
                    } else {
                        animeName.setText("");
                    }

                    // The maximum is in seconds. The stored watch time is in milliseconds and is
                    // divided by 1000 below, so 90500 shows as 90.
                    progressbar.setMax(item.getEpisodeDuration());

                    String episodeKey= RunTimeConstants.getSelectedAnimeModel().getAnimeLocation();
                    EpisodeDetails dbEntry = DatabaseHandler.getInstance().getWatchEntry(episodeKey, item.getEpisodeLocation(), 0);
                    long progress=0;
                    // Each branch sets a colour on every bind, so a recycled row does not keep the
                    // green of a previous episode.
                    if(dbEntry!=null) {
                        progress = Long.valueOf(dbEntry.getWatchTime()) / 1000;
                        if (progress > 0) {
                            changeTextToGreen();

                        } else {
                            changeTextToNormal();
                        }
                    }
                    else {
                        changeTextToNormal();
                    }
                    progressbar.setProgress((int) progress);
                    // The row view's tag carries the bound episode.
                    itemView.setTag(item);

                }
            }.execute();

        }
    }
}
