/*
 * Shows up to five anime in a RecyclerView with each anime's latest-episode cover and its genres,
 * and hides the progress bar. Binding happens at once on the calling thread: loadEpisodeDetail
 * stores the holder's model and fills the views directly, with no async step. Tapping a row opens
 * the episode player fragment through the activity in RunTimeConstants. It then passes the anime
 * with a flag that is true when it differs from the selected anime, and then loads the anime's
 * latest episode.
 */
package com.zalvanex.plus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.ActivityUtil;

import java.util.ArrayList;

public class AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter extends RecyclerView.Adapter<AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter.EpisodeModelViewHolder>{

    private ArrayList<AnimeDetailModel> items;

    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    private boolean loadEpisode;


    public AnimeModelEpisodeListWithoutLastEpisodeRecycleViewAdapter(ArrayList<AnimeDetailModel> items, boolean loadEpisode) {
        this.items = items;
        this.loadEpisode=loadEpisode;
    }



    @Override
    public EpisodeModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout includes a progress bar, which loadEpisodeDetail hides.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_quick_play_with_progress_bar, parent, false);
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
        // With 8 items, the count is capped to 5, so only positions 0 to 4 appear.
        if(cnt>5)
            cnt=5;
        return cnt;
    }

    public static class EpisodeModelViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        public TextView animeName;
        private TextView episodeName;
        private ImageView coverImage;
        private ProgressBar progressbar;
        AnimeDetailModel item;


        public EpisodeModelViewHolder(View itemView) {
            super(itemView);
            animeName = (TextView) itemView.findViewById(R.id.anime_list_item_anime_name);
            episodeName = (TextView) itemView.findViewById(R.id.anime_list_item_episode_name);
            coverImage = (ImageView) itemView.findViewById(R.id.anime_list_item_cover_image);
            progressbar = (ProgressBar) itemView.findViewById(R.id.anime_item_epiosde_progress_bar);

            itemView.setOnClickListener(this);
        }

        public void  loadEpisodeDetail(AnimeDetailModel _item){
            // The model is stored before the views are filled, so onClick uses the row's current
            // anime right after binding.
            item=_item;

            animeName.setText(item.getAnimeName());

            if (item.getLatestEpisode()!=null && item.getLatestEpisode().getCoverURL() != null) {
                RunTimeConstants
                        .loadImageFromURL(coverImage, item.getLatestEpisode().getCoverURL());
            } else {
                // Clearing the bitmap keeps a recycled row from showing another anime's cover.
                coverImage.setImageBitmap(null);
            }

            if(item.getAnimeGenres()!=null){
                // In this list the episode-name view shows the genres, not an episode name.
                episodeName.setText(item.getAnimeGenres());
            }
            else {
                episodeName.setText("");
            }

            // GONE removes the bar from the layout rather than just hiding it, because this list
            // shows no watch progress.
            progressbar.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View view) {
            RunTimeConstants.getActivity().loadEpisodePlayerFragment(ActivityUtil.isSearchResultVisible());
            // The flag is true when no anime is selected or when the selected anime's location
            // differs from this row's, compared ignoring case.
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadAnimeDetail(item,RunTimeConstants.getSelectedAnimeModel()==null ||!(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation().equalsIgnoreCase(item.getAnimeLocation())));
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode(item.getLatestEpisode());
        }
    }
}
