/*
 * Offers a dialog for buying a download of the current video at one of five qualities, each
 * labelled with its coin price. onCreateView shows a loading view, creates the static main-looper
 * handler, starts DownloadVideoService and presets the selected quality. When a message reaches
 * the handler, the buttons for priced qualities appear and the loading view is hidden. Radio
 * clicks record a quality in a field. The confirm button checks login and the coin balance, stores
 * the quality and price in RunTimeConstants, starts PurchaseVideoService and closes the dialog.
 */
package com.zalvanex.plus.fragments.animedetails;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zalvanex.plus.services.DownloadVideoService;
import com.zalvanex.plus.services.PurchaseVideoService;

import java.util.HashMap;
import java.util.Set;

@SuppressLint("ValidFragment")
public class DownloadQualitySelector extends DialogFragment implements View.OnClickListener{

    public final String ARG_ITEM_ID = "DownloadQualitySelector";
    private String selectedQuality;

    /**
     * Reassigned on each onCreateView so it targets the newest instance's views. Until a message
     * is posted to it, the quality list stays hidden behind the loading view.
     */
    public static Handler handler;

    private View view;
    private View downloadButton;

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

    /**
     * This is the quality purchaseVideo charges for. Radio clicks overwrite it, so confirming
     * without tapping a button buys 360.
     */
    private String quality="360"; //default






    @SuppressLint("ValidFragment")
    public DownloadQualitySelector (String selectedQuality)
    {


        // onCreateView replaces this value through setAlreadySelectedQuality(quality), so after
        // view creation addQualitiesToView compares against the quality field's value instead.
        this.selectedQuality = selectedQuality;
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

        view = inflater.inflate(R.layout.download_quality_selector,
                container, false);


            // findAllView puts the dialog into its loading state and must run first, since the
            // handler and quality code use the views it looks up.
            findAllView(view);
            loadAllHandlers();
            loadAllServices();
            // Copies the current quality, which is 360 unless already changed, into
            // selectedQuality; that value decides which button starts checked.
            setAlreadySelectedQuality(quality);



        return view;
    }

    private void loadAllServices()
    {
        // Started every time the view is created; the list appears only once a message reaches
        // handler.
        Intent downloadVideoService = new Intent(RunTimeConstants.getActivity(), DownloadVideoService.class);
        RunTimeConstants.getActivity().startService(downloadVideoService);
    }

    private void startPurchaseVideo()
    {
        // Started only from purchaseVideo, after the coin check passes and the quality and price
        // are stored in RunTimeConstants.
        Intent purchaseVideo = new Intent(RunTimeConstants.getActivity(), PurchaseVideoService.class);
        RunTimeConstants.getActivity().startService(purchaseVideo);
    }


    private void loadAllHandlers() {

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {

                // Any message, whatever its content, fills in the buttons and swaps the loading
                // view for the list on the main thread.
                addQualitiesToView();
                qualityListContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

            }
        };
    }

    private void findAllView(View view) {


        qualityListContainer = (LinearLayout)view.findViewById(R.id.download_quality_list_container);
        loadingView = view.findViewById(R.id.download_quality_selector_loading_view);
        radioButton240 = (RadioButton)view.findViewById(R.id.download_quality_radio_button_240);
        radioButton360 = (RadioButton)view.findViewById(R.id.download_quality_radio_button_360);
        radioButton480 = (RadioButton)view.findViewById(R.id.download_quality_radio_button_480);
        radioButton720 = (RadioButton)view.findViewById(R.id.download_quality_radio_button_720);
        radioButton1080 = (RadioButton)view.findViewById(R.id.download_quality_radio_button_1080);
        downloadButton = view.findViewById(R.id.download_confirm_button);

        radioButton240.setOnClickListener(this);
        radioButton360.setOnClickListener(this);
        radioButton480.setOnClickListener(this);
        radioButton720.setOnClickListener(this);
        radioButton1080.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // The list starts hidden with the loading view showing; handleMessage reverses this.
        qualityListContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }


    public View getView(LayoutInflater inflater,ViewGroup container,
                        Bundle savedInstanceState)
    {
        return onCreateView(inflater,container,savedInstanceState);
    }


    public void setAlreadySelectedQuality(String quality)
    {
        selectedQuality = quality;
    }


    /**
     * Builds the options from the current video player model's price map. Nothing changes if that
     * model or its video details are null.
     */
    public void addQualitiesToView() {



        if(RunTimeConstants.getCurrentVideoPlayerModel() != null && RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails()!=null) {
            Set<String> qualities;
            qualities = RunTimeConstants.getCurrentVideoPlayerModel().getPriceDetails().keySet();
            HashMap<String, String> qualitiesMap;
            qualitiesMap= RunTimeConstants.getCurrentVideoPlayerModel().getPriceDetails();




            // All five buttons are hidden first, so only qualities with a price entry reappear and
            // no button lingers from an earlier fill.
            radioButton240.setVisibility(View.GONE);
            radioButton360.setVisibility(View.GONE);
            radioButton480.setVisibility(View.GONE);
            radioButton720.setVisibility(View.GONE);
            radioButton1080.setVisibility(View.GONE);

            // Keys are matched case-insensitively to the five fixed qualities, and any other key
            // is skipped. For example, key "480" with price "40" shows the 480p string followed by
            // " (40 coins)", and checks that button when selectedQuality is "480".
            for(String quality:qualities)
            {
                if(quality.equalsIgnoreCase("240")) {
                    radioButton240.setText(RunTimeConstants.getActivity().getResources().getString(R.string.quality_240p)+" ("+(String)qualitiesMap.get(quality)+" coins)");
                    radioButton240.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("240")){
                        radioButton240.setChecked(true);
                    }

                }else if(quality.equalsIgnoreCase("360")) {
                    radioButton360.setText(RunTimeConstants.getActivity().getResources().getString(R.string.quality_360p)+" ("+(String)qualitiesMap.get(quality)+" coins)");
                    radioButton360.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("360")){
                        radioButton360.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("480")) {
                    radioButton480.setText(RunTimeConstants.getActivity().getResources().getString(R.string.quality_480p)+" ("+(String)qualitiesMap.get(quality)+" coins)");
                    radioButton480.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("480")){
                        radioButton480.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("720")) {
                    radioButton720.setText(RunTimeConstants.getActivity().getResources().getString(R.string.quality_720p)+" ("+(String)qualitiesMap.get(quality)+" coins)");
                    radioButton720.setVisibility(View.VISIBLE);
                    if(selectedQuality.equalsIgnoreCase("720")){
                        radioButton720.setChecked(true);
                    }



                }else if(quality.equalsIgnoreCase("1080")) {
                    radioButton1080.setText(RunTimeConstants.getActivity().getResources().getString(R.string.quality_1080p)+" ("+(String)qualitiesMap.get(quality)+" coins)");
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

        // Radio clicks only record the choice; the confirm button acts on whichever quality was
        // recorded last.
        switch (view.getId())
        {

            case R.id.download_quality_radio_button_240:
                quality="240";
                break;
            case R.id.download_quality_radio_button_360:
                quality="360";
                break;
            case R.id.download_quality_radio_button_480:
                quality="480";
                break;
            case R.id.download_quality_radio_button_720:
                quality="720";
                break;
            case R.id.download_quality_radio_button_1080:
                quality="1080";
                break;
            case R.id.download_confirm_button:
                // The dialog is dismissed after purchaseVideo whatever the outcome, including the
                // login and not-enough-coins paths.
                purchaseVideo();
                dismiss();
                break;

        }
    }


    private void purchaseVideo()
    {
        // A null or empty email address leads to the login error, and nothing is charged.
        if(RunTimeConstants.getEmailAddress()!=null && RunTimeConstants.getEmailAddress().length()>0) {
            HashMap<String, String> qualitiesMap;
            qualitiesMap = RunTimeConstants.getCurrentVideoPlayerModel().getPriceDetails();
            // The price and balance strings are parsed with Long.valueOf, which throws
            // NumberFormatException for a null or non-integer value, such as when the chosen
            // quality has no price entry.
            Long coins = Long.valueOf(qualitiesMap.get(quality));
            Long convertedValue = Long.valueOf(RunTimeConstants.getAvailableCoins());

            // Coins and download credits are pooled. For example, price 50 with 30 coins and 25
            // credits gives 55, which is enough; with 10 credits the total of 40 is short and the
            // error is shown.
            if(convertedValue+Long.valueOf(RunTimeConstants.getDownloadCredits())<coins)
            {
                RunTimeConstants.getActivity().showNotEnoughCoinsError();
                return;
            }

            // The quality and price go into RunTimeConstants ahead of starting
            // PurchaseVideoService; the intent itself carries no extras.
            RunTimeConstants.setQuality(quality);
            RunTimeConstants.setVideoPrice(String.valueOf(coins));
            startPurchaseVideo();
            RunTimeConstants.getActivity().showDownloadPageAfterShowProcessingRequest();
        }else {

            RunTimeConstants.getActivity().showLoginError();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }





}
