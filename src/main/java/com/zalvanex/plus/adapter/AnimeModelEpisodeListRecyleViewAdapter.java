/*
 * Shows up to five anime in a RecyclerView. Each row shows the anime name, its latest episode's
 * cover, the trimmed episode name and the saved watch progress. onBindViewHolder hands the model
 * to the holder, which fills the row in an AsyncTask's onPostExecute and reads the watch time from
 * DatabaseHandler there. Tapping a bound row opens the episode player fragment through the
 * activity in RunTimeConstants, gives it the anime, and then gives it the latest episode.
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
import com.zalvanex.plus.utils.ActivityUtil;

import java.util.ArrayList;

public class AnimeModelEpisodeListRecyleViewAdapter extends RecyclerView.Adapter<AnimeModelEpisodeListRecyleViewAdapter.EpisodeModelViewHolder>{

    private ArrayList<AnimeDetailModel> items;

    private boolean loadEpisode;


    public AnimeModelEpisodeListRecyleViewAdapter(ArrayList<AnimeDetailModel> items, boolean loadEpisode) {
        this.items = items;
        this.loadEpisode=loadEpisode;
    }



    @Override
    public EpisodeModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_quick_play_with_progress_bar, parent, false);
        // Every row uses the same layout, so viewType is ignored.
        return new EpisodeModelViewHolder(v);
    }



    @Override
    public void onBindViewHolder(EpisodeModelViewHolder holder, int position) {

       final AnimeDetailModel item =  items.get(position);
        holder.loadEpisodeDetail(item);
    }


    @Override
    public int getItemCount() {
        // Show at most five entries
        int cnt=items.size();
        // With 8 items, cnt is 8 and is capped to 5, so only positions 0 to 4 are ever bound.
        if(cnt>5)
            cnt=5;
        return cnt;
    }

    public static class EpisodeModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView animeName;
        private TextView episodeName;
        private ImageView coverImage;
        private ProgressBar progressbar;
        /**
         * The model last bound to this holder. It is set only when the async load finishes, so
         * until then it is null or still holds the previous row's model.
         */
        AnimeDetailModel item;


        public EpisodeModelViewHolder(View itemView) {
            super(itemView);
            animeName = (TextView) itemView.findViewById(R.id.anime_list_item_anime_name);
            episodeName = (TextView) itemView.findViewById(R.id.anime_list_item_episode_name);
            coverImage = (ImageView) itemView.findViewById(R.id.anime_list_item_cover_image);
            progressbar = (ProgressBar) itemView.findViewById(R.id.anime_item_epiosde_progress_bar);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // A row whose model is not bound yet has nothing to open.
            if (item == null) {
                return;
            }
            RunTimeConstants.getActivity().loadEpisodePlayerFragment(ActivityUtil.isSearchResultVisible());
            // The second argument is true when no anime is selected yet or when the selected
            // anime's location differs from this row's, compared ignoring case.
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadAnimeDetail(item,RunTimeConstants.getSelectedAnimeModel()==null ||!(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation().equalsIgnoreCase(item.getAnimeLocation())));
            // The latest episode passed here may be null when the anime has none.
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(item.getLatestEpisode());

        }

        public void  loadEpisodeDetail(AnimeDetailModel _item){

            // doInBackground only passes the model through. All view work, including the database
            // lookup, happens in onPostExecute on the UI thread.
            new AsyncTask<AnimeDetailModel, Void, Void>() {

                AnimeDetailModel loadedItem;

                @Override

                protected Void doInBackground(AnimeDetailModel... animeDetailModel) {
                    loadedItem=animeDetailModel[0];
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The holder's item changes only here, so a click before this point still sees
                    // the earlier model.
                    item=loadedItem;
                    animeName.setText(item.getAnimeName());

                    if (item.getLatestEpisode()!=null && item.getLatestEpisode().getCoverURL() != null) {
                        RunTimeConstants
                                .loadImageFromURL(coverImage, item.getLatestEpisode().getCoverURL());
                    } else {
                        // Clearing the bitmap keeps a recycled row from showing another anime's
                        // cover.
                        coverImage.setImageBitmap(null);
                    }

                    if(item.getLatestEpisode()!=null && item.getLatestEpisode().getEpisodeName()!=null){
                        // The anime name is removed from the episode name, so "Naruto Episode 5"
                        // under "Naruto" shows "Episode 5". The match is case-sensitive.
                        episodeName.setText(item.getLatestEpisode().getEpisodeName().replace(item.getAnimeName(),"").trim());
                    } else {
                        episodeName.setText("");
                    }

                    // The maximum is the episode duration in seconds. The stored watch time is in
                    // milliseconds and is divided by 1000 to match, so 90500 becomes 90.
                    // An anime without a latest episode shows an empty bar.
                    progressbar.setMax(item.getLatestEpisode() == null ? 0 : item.getLatestEpisode().getEpisodeDuration());

                    String episodeKey=item.getAnimeLocation();
                    // The entry is looked up by the anime location and the episode location. No
                    // lookup is made without a latest episode, which leaves progress at 0.
                    EpisodeDetails dbEntry = item.getLatestEpisode() == null ? null
                            : DatabaseHandler.getInstance().getWatchEntry(episodeKey, item.getLatestEpisode().getEpisodeLocation(), 0);
                    long progress=0;
                    if(dbEntry!=null){
                        progress=Long.valueOf( dbEntry.getWatchTime())/1000;
                    }
                    progressbar.setProgress((int) progress);
                    // The row view's tag carries the bound model.
                    itemView.setTag(item);
                }
            }.execute(_item);

        }
    }

}
