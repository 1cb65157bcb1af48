/*
 * Lets the viewer switch the playback quality of the current episode from a dialog. On view
 * creation it finds the five quality buttons, shows those whose quality appears in the current
 * video player model's video details, and checks the one matching the quality passed to the
 * constructor. Tapping a different quality asks the episode player fragment to play that quality
 * from the player's current position. Every tap closes the dialog. The buttons are filled
 * synchronously during view creation, with no handler or service involved.
 */
package com.zalvanex.plus.fragments.animedetails;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.EpisodeModelEpisodeListRecycleViewAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;

import java.util.Set;

@SuppressLint("ValidFragment")
public class QualitySelectorFragment extends DialogFragment implements View.OnClickListener{

    public final String ARG_ITEM_ID = "QualitySelectorFragment";
    /**
     * Holds the quality the caller passes in, and decides both which button starts checked and
     * whether a tap triggers a replay.
     */
    private String selectedQuality;

    public static Handler handler;

    private View view;

    private RecyclerView episodeListRecyclerView;

    private View latestUpdateListContainer;

    private TextView leftTitleView;

    private RadioGroup radioButtonGroup;
    private RadioButton radioButton240;
    private RadioButton radioButton360;
    private RadioButton radioButton480;
    private RadioButton radioButton720;
    private RadioButton radioButton1080;
    private LinearLayout qualityListContainer;

    private View loadingView;

    private LinearLayout linearLayout;

    private EpisodeModelEpisodeListRecycleViewAdapter adapter;




    @SuppressLint("ValidFragment")
    public QualitySelectorFragment (String selectedQuality)
    {


        this.selectedQuality = selectedQuality;
        Bundle arguments = new Bundle();
        arguments.putString("tag", ARG_ITEM_ID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With saved state present, the base result is returned and the buttons are neither found
        // nor filled.
        if (savedInstanceState != null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        view = inflater.inflate(R.layout.quality_selector,
                container, false);


            findAllView(view);
            loadAllHandlers();
            loadAllServices();
            // Runs synchronously, so the buttons are filled as soon as the view exists, with no
            // loading phase.
            addQualitiesToView();



        return view;
    }

    private void loadAllServices()
    {
    }


    private void loadAllHandlers() {
    }

    private void findAllView(View view) {


        qualityListContainer = (LinearLayout)view.findViewById(R.id.quality_list_container);
        radioButton240 = (RadioButton)view.findViewById(R.id.quality_radio_button_240);
        radioButton360 = (RadioButton)view.findViewById(R.id.quality_radio_button_360);
        radioButton480 = (RadioButton)view.findViewById(R.id.quality_radio_button_480);
        radioButton720 = (RadioButton)view.findViewById(R.id.quality_radio_button_720);
        radioButton1080 = (RadioButton)view.findViewById(R.id.quality_radio_button_1080);

        // Only these five buttons get this listener, so onClick only ever sees one of their ids.
        radioButton240.setOnClickListener(this);
        radioButton360.setOnClickListener(this);
        radioButton480.setOnClickListener(this);
        radioButton720.setOnClickListener(this);
        radioButton1080.setOnClickListener(this);

    }


    public View getView(LayoutInflater inflater,ViewGroup container,
                        Bundle savedInstanceState)
    {
        return onCreateView(inflater,container,savedInstanceState);
    }


    /**
     * Changes the value used by both addQualitiesToView and onClick. Calling it after the view is
     * built does not re-check a button unless addQualitiesToView runs again.
     */
    public void setAlreadySelectedQuality(String quality)
    {
        selectedQuality = quality;
    }


    public void addQualitiesToView() {



        // The options offered are the keys of the model's video details map. With a null model or
        // null details, the buttons keep their layout visibility.
        if(RunTimeConstants.getCurrentVideoPlayerModel() != null && RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails()!=null) {
            Set<String> qualities;
            qualities = RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails().keySet();


            // Hiding all the buttons first means a quality missing from the map never shows.
            radioButton240.setVisibility(View.GONE);
            radioButton360.setVisibility(View.GONE);
            radioButton480.setVisibility(View.GONE);
            radioButton720.setVisibility(View.GONE);
            radioButton1080.setVisibility(View.GONE);

            // Keys are matched case-insensitively and unknown keys are ignored. For example, keys
            // "360" and "720" with selectedQuality "720" show two buttons and check the 720 one.
            for(String quality:qualities)
            {
                if(quality.equalsIgnoreCase("240")) {
                    radioButton240.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("240")){
                        radioButton240.setChecked(true);
                    }

                }else if(quality.equalsIgnoreCase("360")) {
                    radioButton360.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("360")){
                        radioButton360.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("480")) {
                    radioButton480.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("480")){
                        radioButton480.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("720")) {
                    radioButton720.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("720")){
                        radioButton720.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("1080")) {
                    radioButton1080.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("1080")){
                        radioButton1080.setChecked(true);
                    }

                }

            }



        }


    }

    @Override
    public void onClick(View view) {
        // The value stays empty only for an id outside the switch, which the listener setup rules
        // out.
        String quality="";
        switch (view.getId())
        {
            case R.id.quality_radio_button_240:
                quality="240";
                break;
            case R.id.quality_radio_button_360:
                quality="360";
                break;
            case R.id.quality_radio_button_480:
                quality="480";
                break;
            case R.id.quality_radio_button_720:
                quality="720";
                break;
            case R.id.quality_radio_button_1080:
                quality="1080";
                break;

        }

        // Tapping the quality already playing just closes the dialog. For example, when "720" is
        // playing, tapping 480 calls playVideoWithQuality("480", position), passing the player's
        // current position.
        if(!selectedQuality.equalsIgnoreCase(quality)) {

            RunTimeConstants.getActivity().getEpisodePlayerFragment().playVideoWithQuality(quality, RunTimeConstants.getActivity().getEpisodePlayerFragment().player.getCurrentPosition());
        }
        dismiss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }





}
