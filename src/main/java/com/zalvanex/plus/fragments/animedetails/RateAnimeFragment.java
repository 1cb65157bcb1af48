/*
 * Provides a dialog for rating the selected anime with a rating bar and a submit control. The bar
 * listener keeps the latest value in a field. On submit, a nonzero rating is put in
 * RunTimeConstants, RatingAnimeService is started, the rating is saved in the local database for
 * the anime, and the episode player fragment refreshes its rating option. The dialog closes after
 * every tap.
 */
package com.zalvanex.plus.fragments.animedetails;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.services.RatingAnimeService;

@SuppressLint("ValidFragment")
public class RateAnimeFragment extends DialogFragment implements RatingBar.OnRatingBarChangeListener,View.OnClickListener{

    public final String ARG_ITEM_ID = "RateAnimeFragment";
    private String selectedQuality;

    public static Handler handler;

    private View view;

    private RatingBar rateAnime;
    private View submitRating;

    /**
     * Holds the last value the bar reported, which is 0 until the listener fires; it is read only
     * when submit is tapped.
     */
    private float rating;








    @SuppressLint("ValidFragment")
    public RateAnimeFragment ()
    {


        Bundle arguments = new Bundle();
        arguments.putString("tag", ARG_ITEM_ID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        view = inflater.inflate(R.layout.rate_anime_layout,
                container, false);


            findAllView(view);
            loadAllHandlers();
            loadAllServices();


        return view;
    }

    private void loadAllServices()
    {
        // Listeners are attached here, after findAllView has assigned both views they go on.
        rateAnime.setOnRatingBarChangeListener(this);
        submitRating.setOnClickListener(this);
    }



    private void loadAllHandlers() {

    }

    private void findAllView(View view) {


        rateAnime = (RatingBar)view.findViewById(R.id.anime_rating_bar);
        submitRating = view.findViewById(R.id.rate_anime_submit);


    }


    public View getView(LayoutInflater inflater,ViewGroup container,
                        Bundle savedInstanceState)
    {
        return onCreateView(inflater,container,savedInstanceState);
    }




    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onRatingChanged(RatingBar view, float rating, boolean fromUser) {
            // fromUser is ignored, so changes made in code are recorded too.
            this.rating = rating;
    }

    @Override
    public void onClick(View view) {
        // The bar steps in whole stars, so the cast keeps the rating; 0 is not submitted.
        if((long)rating!=0) {
            // RunTimeConstants gets the float rating, while the database below gets it cast to
            // long; both refer to the selected anime.
            RunTimeConstants.setTotalRating(rating);
            Intent updateRatingService = new Intent(RunTimeConstants.getActivity(), RatingAnimeService.class);
            RunTimeConstants.getActivity().startService(updateRatingService);
            // The local record is keyed by the anime location, and the player fragment then
            // refreshes its rating option for that same location.
            DatabaseHandler.getInstance().newRating(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation(), (long) rating);
            RunTimeConstants.getActivity().getEpisodePlayerFragment().refreshRatingOption(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
        }
        // Runs even when nothing was submitted. Allowing state loss lets the dismissal go through
        // after the activity has saved its state.
        dismissAllowingStateLoss();
    }
}
