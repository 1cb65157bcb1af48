/*
 * Plays one anime episode in an ExoPlayer and shows the anime's title, rating, genres and
 * favourite, rate, download and report actions beneath it, with the episode list and two ad
 * fragments appended below. onCreateView binds the views, adds the child fragments and builds the
 * player; loadAnimeDetail and loadCurrentScreenEpisode then fill in the text and cover image.
 * Tapping play starts EpisodeVideoLinkService, and any message later sent to the static handler
 * calls playVideoWithQuality, which streams the chosen quality from the saved watch position.
 * Selected anime, episode list and stream details are shared through RunTimeConstants, and player
 * callbacks write the watch position back through DatabaseHandler. The full screen button forces
 * landscape, and an orientation sensor listener lifts that lock once the device is physically
 * turned to a different rotation.
 */
package com.zalvanex.plus.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.plus.MainActivity;
import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.GenreListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.db.table.DownloadVideoTable;
import com.zalvanex.plus.db.table.EpisodeDetails;
import com.zalvanex.plus.fragments.animedetails.AnimeDetailEpisodeListFragment;
import com.zalvanex.plus.fragments.animedetails.DownloadQualitySelector;
import com.zalvanex.plus.fragments.animedetails.QualitySelectorFragment;
import com.zalvanex.plus.fragments.animedetails.RateAnimeFragment;
import com.zalvanex.plus.fragments.animedetails.ReportCommentsFragment;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageBottomAds;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageMidAds;
import com.zalvanex.plus.fragments.home.fragments.RecentlyWatchedAnimeFragment;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.models.EpisodeDetailModel;
import com.zalvanex.plus.services.EpisodeListService;
import com.zalvanex.plus.services.EpisodeVideoLinkService;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.text.DecimalFormat;

public class EpisodePlayerFragment extends Fragment implements View.OnClickListener , ExoPlayer.EventListener {

    /**
     * Public string constant holding the class name; nothing in this class reads it.
     */
    public static final String ARG_ITEM_ID = "EpisodePlayerFragment";

    private View view;

    private LinearLayout additionalViews;
    public AnimeDetailEpisodeListFragment animeDetailEpisodeListFragment;
    private AnimeDetailPageMidAds nativeMidAds;
    private AnimeDetailPageBottomAds nativeBottomAds;


    /**
     * Shared across instances: set true once a fresh view has been built in onCreateView and false
     * again in onDestroy.
     */
    public static boolean isActive = false;

    private TextView animeTitleView, animeRatingText;


    // Layout Views
    private SimpleExoPlayerView exoPlayerView;
    private View exoPlayerContainer;
    private LinearLayout linearLayout;
    private TabLayout animeDetailTabLayout;
    private TextView episodeTitleView, episodeDurationView;

    private FrameLayout episodePlayerCoverContainer;
    private ImageView episodePlayView;
    private LinearLayout episodeVideoPlayerContainer;
    private ScrollView episodeDetailsContainer;
    private ImageView episodePlayerCoverImage;
    private TextView genreTextView;

    private View addToFavorites , removeFromFavorites , rateAnime;

    private ImageButton exoPlayerFullScreen , exoPlayerBackButton;
    private View exoPlayerQualityOption, exoPlayerRewind, exoPlayerNextButton;
    private View downloadEpisode, reportEpisode;

    // Player components
    public SimpleExoPlayer player;

    private DefaultLoadControl loadControl;
    private DefaultTrackSelector trackSelector;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private DefaultBandwidthMeter bandwidthMeter;

    private EpisodeDetailModel episodeItem, nextEpisodeItem;

    private DownloadQualitySelector downloadQualitySelectorFragment;

    private QualitySelectorFragment qualitySelectorFragment;

    private int systemVisibility;

    /**
     * Holds a Surface.ROTATION_* value, used by the orientation listener to decide when to release
     * a forced orientation; it is set to -1 once that lock has been released.
     */
    public int currentRotation = 0;
    /**
     * Static main-looper handler created in loadHandler; whatever message reaches it starts
     * playback at the current default quality.
     */
    public static Handler handler;
    private GenreListAdapter genreAdapter;

    /**
     * Player container size recorded on entering landscape, so that loadPortraitView can restore
     * the original height.
     */
    private int heightOfPlayer, widthOfPlayer;
    private OrientationEventListener orientationListener;

    public boolean isLandscape = false;
    boolean forcePortrait = false;
    /**
     * Parsed in loadAnimeDetail and reused by refreshRatingOption to fold the user's own rating
     * into the average.
     */
    private Long totalRating, ratingCount;

    /**
     * Quality key used to look up the stream URL and passed to the quality, download and report
     * dialogs; playVideoWithQuality replaces it with each requested quality, or with "360" when it
     * falls back to that stream.
     */
    private String defaultOption = "360";

    private ReportCommentsFragment reportCommentsFragment;

    private boolean resumeVideo = false;

    private RateAnimeFragment rateAnimeFragment;

    /**
     * Flag that this class only stores and returns through its getter and setter.
     */
    private boolean showSearchResult = false;


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        // With saved state the base implementation is returned, so no layout is inflated and none
        // of the setup steps below run for that instance.
        if ( savedInstanceState != null ) {
            return super.onCreateView( inflater , container , savedInstanceState );
        } else {
            this.view = inflater.inflate( R.layout.play_episode_layout , container , false );
            // The order matters: views must be found before the child fragments are attached into
            // additionalViews and before the player is bound to exoPlayerView in
            // loadDefaultValues.
            findView( this.view );
            loadAllFragments( container );
            bindBackButton();
            loadDefaultValues();
            autoHideEnable();
            isActive = true;
            return this.view;
        }

    }

    /**
     * Re-enters immersive mode in landscape whenever the system bars come back, such as after the
     * user swipes them in.
     */
    private void autoHideEnable() {
        if(RunTimeConstants.getActivity()== null){
            return;
        }
        View v = RunTimeConstants.getActivity().getWindow().getDecorView();
        v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared FULLSCREEN flag means the status bar is showing again; only that case
                // schedules the re-hide.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Waits 2000 ms so the bars stay visible for a moment, then checks the display
                    // rotation at that time and hides them again only if it is landscape.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int rotation = RunTimeConstants.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                            switch ( rotation ) {
                                case Surface.ROTATION_90:
                                case Surface.ROTATION_270:
                                    currentRotation = rotation;
                                    hideSystemUi();
                                    break;

                                case Surface.ROTATION_0:
                                case Surface.ROTATION_180:
                                    break;
                            }
                        }
                    } , 2000 );
                }
            }
        });

    }

    /**
     * Looks up every view once and registers this fragment as the click listener; all clicks are
     * routed through onClick by view id.
     */
    private void findView( View v ) {
        episodeDetailsContainer = ( ScrollView ) v.findViewById( R.id.episode_details_container );
        episodeVideoPlayerContainer = ( LinearLayout ) v.findViewById( R.id.episode_video_player_container );


        exoPlayerView = ( SimpleExoPlayerView ) v.findViewById( R.id.episode_player_exo );
        exoPlayerContainer = v.findViewById( R.id.episode_player_exo_container );
        episodePlayerCoverContainer = ( FrameLayout ) v.findViewById( R.id.episode_player_cover_container );
        episodePlayerCoverContainer.setOnClickListener( this );
        episodePlayerCoverImage = ( ImageView ) v.findViewById( R.id.episode_player_cover_image );

        episodePlayView = ( ImageView ) v.findViewById( R.id.episode_player_play_button );
        animeTitleView = ( TextView ) v.findViewById( R.id.episode_player_anime_title );
        episodeTitleView = ( TextView ) v.findViewById( R.id.episode_player_episode_name );
        episodeDurationView = ( TextView ) v.findViewById( R.id.episode_player_episode_duration );
        additionalViews = ( LinearLayout ) v.findViewById( R.id.episode_player_episode_list );
        // The back, full screen, settings, rewind and next buttons are looked up inside the player
        // view, so they must be present in the player's control layout.
        exoPlayerBackButton = ( ImageButton ) exoPlayerView.findViewById( R.id.episode_player_back_button );

        episodePlayView.setOnClickListener( this );


        exoPlayerFullScreen = ( ImageButton ) exoPlayerView.findViewById( R.id.episode_player_full_screen_button );
        exoPlayerFullScreen.setOnClickListener( this );

        exoPlayerQualityOption = exoPlayerView.findViewById( R.id.episode_player_settings );
        exoPlayerQualityOption.setOnClickListener( this );

        exoPlayerRewind = exoPlayerView.findViewById( R.id.exp_rewind );
        exoPlayerRewind.setOnClickListener( this );

        exoPlayerNextButton = exoPlayerView.findViewById( R.id.exo_next_video );
        exoPlayerNextButton.setOnClickListener( this );

        genreTextView = ( TextView ) v.findViewById( R.id.episode_player_genre_list );
        // Cleared here so nothing shows until loadAnimeDetail fills in the genres.
        genreTextView.setText( "" );


        //Episode Details actions
        // favorite, rate

        addToFavorites = v.findViewById( R.id.add_favs );
        addToFavorites.setOnClickListener( this );

        removeFromFavorites = v.findViewById( R.id.remove_favs );
        removeFromFavorites.setOnClickListener( this );

        rateAnime = v.findViewById( R.id.rate_anime );
        rateAnime.setOnClickListener( this );

        animeRatingText = ( TextView ) v.findViewById( R.id.episode_player_anime_rating );

        downloadEpisode = v.findViewById( R.id.download_episode_action );
        downloadEpisode.setOnClickListener( this );
        reportEpisode = v.findViewById( R.id.report_video_error );
        reportEpisode.setOnClickListener( this );

    }

    private void bindBackButton() {

        exoPlayerBackButton.setOnClickListener( this );

    }

    /**
     * Creates the episode list and ad fragments and their vertical host layout only once per
     * instance, then reattaches the same host layout under additionalViews.
     */
    private void loadAllFragments( ViewGroup container ) {
        if ( animeDetailEpisodeListFragment == null ) {
            animeDetailEpisodeListFragment = new AnimeDetailEpisodeListFragment();
        }
        if ( nativeMidAds == null ) {
            nativeMidAds = new AnimeDetailPageMidAds();
        }
        if ( nativeBottomAds == null ) {
            nativeBottomAds = new AnimeDetailPageBottomAds();
        }

        // Fragments are added only when the host layout is first created, so a later call adds no
        // duplicates; the layout gets a generated id because the fragment transactions place the
        // fragments into the view with that id.
        if ( linearLayout == null ) {
            linearLayout = new LinearLayout( RunTimeConstants.getActivity() );
            linearLayout.setId( View.generateViewId() );
            linearLayout.setOrientation( LinearLayout.VERTICAL );
            addFragment( nativeMidAds , "AnimeDetailMidNativeAds" );
            addFragment( animeDetailEpisodeListFragment , "EpisodesListFragment" );
            addFragment( nativeBottomAds , "HomeBottomNativeAds" );
        }
        // A view can have only one parent, and addView would throw if the host layout were still
        // attached to an earlier container.
        if ( linearLayout.getParent() != null ) {
            ( ( ViewGroup ) linearLayout.getParent() ).removeView( linearLayout );
        }


        // The add transactions are committed asynchronously, so the host layout is already in the
        // hierarchy when the fragments are placed into it.
        additionalViews.addView( linearLayout );

    }

    private void addFragment( Fragment fragment , String TAG ) {
        // Uses the activity's fragment manager, not this fragment's child manager, so these
        // fragments are owned by the activity.
        RunTimeConstants.getActivity().getSupportFragmentManager().beginTransaction().add( linearLayout.getId() , fragment , TAG ).commit();
    }


    /**
     * Fills in title, genres and average rating for an anime and stores it as the selected anime;
     * with reload set it also shows the list's loading view and starts EpisodeListService to fetch
     * episodes.
     */
    public void loadAnimeDetail( AnimeDetailModel item , boolean reload ) {
        RunTimeConstants.setSelectedAnimeModel( item );
        animeTitleView.setText( item.getAnimeName() );
        // Blank entries are dropped and the rest rejoined with ", "; for example "Action, ,Comedy"
        // becomes "Action, Comedy". Entries are not trimmed, so "Action, Comedy" yields "Action,
        // Comedy" with two spaces.
        String[] genre = item.getAnimeGenres().split( "," );
        boolean start = false;
        String genreTitle = "";
        for ( String g : genre ) {
            if ( g.trim().length() > 0 ) {
                if ( start ) {
                    genreTitle += ", ";
                }
                genreTitle += g;
                start = true;
            }

        }
        // If either value cannot be parsed, both fall back to 0, so the rating shows 0.
        try {
            totalRating = Long.valueOf( item.getTotalRating() );
            ratingCount = Long.valueOf( item.getRatingCount() );
        }
        catch ( Exception e ){
            totalRating = (long) 0;
            ratingCount = (long) 0;
        }
        float rating = 0f;
        if (totalRating != 0l){
            // Example: totalRating 45 and ratingCount 10 give 4.5; the formatter below shows at
            // most two decimal places.
            rating = (float) totalRating /ratingCount;
        }
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        animeRatingText.setText(df.format(rating));
        genreTextView.setText( genreTitle );

        if ( reload ) {
            //loadEpisodeList
            animeDetailEpisodeListFragment.enableLoadingView();
            Intent episodeListService = new Intent( RunTimeConstants.getActivity() , EpisodeListService.class );
            RunTimeConstants.getActivity().startService( episodeListService );
        }
        refreshFavoriteOptions();
        refreshRatingOption(item.getAnimeLocation());
    }

    /**
     * Hides the rate action once the anime has a locally stored rating, and when the stored rating
     * is non-zero shows an average that includes it.
     */
    public void refreshRatingOption( String anime_location ){
        boolean checkIfRated = DatabaseHandler.getInstance().isRated(anime_location);
        if (checkIfRated){
            rateAnime.setVisibility( View.GONE );
        }
        else{
            rateAnime.setVisibility( View.VISIBLE );
        }
        long new_rating = DatabaseHandler.getInstance().getRating(anime_location);
        if (new_rating != 0){
            // Counts the local rating as one extra vote; with 45 over 10 votes and a local 5, this
            // gives 50 / 11 = 4.5454..., shown as 4.55.
            float new_total_rating = (float) (totalRating + new_rating)/(ratingCount+1);
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);

            animeRatingText.setText(df.format(new_total_rating));
        }

    }

    public void loadCurrentScreenEpisode( EpisodeDetailModel item ) {
        loadCurrentScreenEpisode( item , true );
    }


    /**
     * Pauses any current playback and, when enableCoverImage is true, shows the cover instead of
     * the player; then stores the episode, works out the next one and shows its duration and
     * title. Any exception is printed and skipped, leaving the screen partly updated.
     */
    public void loadCurrentScreenEpisode( EpisodeDetailModel item , boolean enableCoverImage ) {
        try {
            if ( player != null ) {
                player.setPlayWhenReady( false );
                if ( enableCoverImage ) {
                    episodePlayerCoverContainer.setVisibility( View.VISIBLE );
                    exoPlayerContainer.setVisibility( View.GONE );
                }
            }
            RunTimeConstants.setEpisodeName( item.getEpisodeName() );
            RunTimeConstants.setEpisodeCoverURL( item.getCoverURL() );
            // Shown by default; enableNextEpisode hides it again when no later episode exists.
            exoPlayerNextButton.setVisibility( View.VISIBLE );
            this.episodeItem = item;
            enableNextEpisode();
            RunTimeConstants.loadImageFromURL( episodePlayerCoverImage , item.getCoverURL() );
            //loadDuration
            int time_seconds = item.getEpisodeDuration();
            String timeInText = "";
            // Splits seconds into hours, minutes and seconds; 3725 gives "1 Hr 2 Min 5 Sec", while
            // 45 gives only "45 Sec" because empty hour and minute parts are left out.
            if ( Math.abs( time_seconds / 3600 ) > 0 ) {
                int hour = Math.abs( time_seconds / 3600 );
                timeInText = String.valueOf( hour ) + " Hr ";
                time_seconds %= 3600;
            }
            if ( time_seconds / 60 > 0 ) {
                timeInText += String.valueOf( time_seconds / 60 ) + " Min ";
            }
            time_seconds %= 60;

            timeInText += String.valueOf( time_seconds ) + " Sec";

            episodeDurationView.setText( timeInText );

            // Strips the anime title from the episode name, so "Title Episode 3" under anime
            // "Title" shows as "Episode 3".
            episodeTitleView.setText( (item.getEpisodeName().replace( animeTitleView.getText() , "" )).trim() );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the current episode in the shared list by case-insensitive location and takes the
     * entry just before it as the next one, so the list is treated as newest first.
     */
    public void enableNextEpisode() {
        if ( RunTimeConstants.getEpisodeList().size() > 0 ) {
            int i = 0;
            // Null entries and entries without a location are skipped; if nothing matches, the
            // loop ends with i equal to the list size.
            while ( i < RunTimeConstants.getEpisodeList().size() && ( RunTimeConstants.getEpisodeList().get( i ) == null || RunTimeConstants.getEpisodeList().get( i ).getEpisodeLocation() == null || !RunTimeConstants.getEpisodeList().get( i ).getEpisodeLocation().equalsIgnoreCase( episodeItem.getEpisodeLocation() ) ) ) {
                i += 1;
            }
            // At index 0 there is no newer episode, so the next button is hidden and
            // nextEpisodeItem is the current episode itself; when nothing matched, i drops to the
            // last index.
            if ( i > 0 ) {
                i -= 1;
            } else {
                exoPlayerNextButton.setVisibility( View.INVISIBLE );
            }
            nextEpisodeItem = RunTimeConstants.getEpisodeList().get( i );
        }

    }

    @Override
    public void onClick( View v ) {
        // Dispatches every click registered in findView by view id; unknown ids do nothing.
        switch ( v.getId() ) {
            case R.id.episode_player_play_button:
            case R.id.episode_player_cover_container:
                playSelectedVideo();
                break;

            case R.id.episode_player_back_button:
                backButtonActionEpisodePlayer();
                break;

            case R.id.episode_player_full_screen_button:
                forceFullScreenLayout();
                break;

            case R.id.episode_player_settings:
                displayQualityOption();
                break;

            case R.id.download_episode_action:
                // The selected episode id must be set before the download dialog opens.
                RunTimeConstants.setSelectedEpisodeID( episodeItem.getEpisodeID() );
                displayDownloadQualityOption();
                break;

            case R.id.exp_rewind:
                rewind();
                break;

            case R.id.exo_next_video:
                playNextVideo();
                break;


            case R.id.report_video_error:
                reportVideo();
                break;

            case R.id.add_favs:
                // Saves the favourite locally, flips the add/remove buttons, starts the account's
                // add service and refreshes the favourites tab if it has been created.
                DatabaseHandler.getInstance().addToFavorites(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
                refreshFavoriteOptions();

                RunTimeConstants.getMyAccountFragment().startAddToFavoritesService();
                if (RunTimeConstants.getFavoriteTabContainer() != null) {
                    RunTimeConstants.getFavoriteTabContainer().setFavoritesAdapter();
                }

                break;
            case R.id.remove_favs:
                // Deletes the favourite locally and passes the anime location to
                // RunTimeConstants.setDeviceFavs before starting the account's remove service and
                // refreshing the buttons and favourites tab.
                DatabaseHandler.getInstance().deleteFromFavorites(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
                RunTimeConstants.setDeviceFavs(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
                RunTimeConstants.getMyAccountFragment().startRemoveFromFavorites();
                refreshFavoriteOptions();
                if (RunTimeConstants.getFavoriteTabContainer() != null) {
                    RunTimeConstants.getFavoriteTabContainer().setFavoritesAdapter();
                }

                break;

            case R.id.rate_anime:
                displayRating();
                break;
            default:
                break;
        }
    }

    /**
     * Reporting needs a connection and a non-empty stored email address; otherwise a login error
     * is shown, or nothing happens when offline.
     */
    private void reportVideo(){
        if(RunTimeConstants.getActivity().CheckConnection(false)){
            if (RunTimeConstants.getEmailAddress() != null && RunTimeConstants.getEmailAddress().length()>0  ){
                // One key per anime and episode, "animeLocation/episodeLocation"; an episode
                // already in the reported map only triggers the already-reported notice.
                String reportKey = RunTimeConstants.getSelectedAnimeModel().getAnimeLocation()+"/"+episodeItem.getEpisodeLocation();
                if (RunTimeConstants.reported.containsKey( reportKey )){
                    RunTimeConstants.getActivity().showAlreadyReported();
                }
                else {
                RunTimeConstants.setEpisodeLocation( episodeItem.getEpisodeLocation() );
                FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
                reportCommentsFragment = new ReportCommentsFragment( defaultOption );
                reportCommentsFragment.show( fm , "reportVideoError" );
                }
            }
            else{
                RunTimeConstants.getActivity().showLoginError();
            }


        }


    }

    /**
     * Exactly one of the add and remove buttons is visible, based on the local favourite state of
     * the selected anime.
     */
    private void refreshFavoriteOptions(){
        boolean favorite =  DatabaseHandler.getInstance().isFavorite(RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
        if (favorite){
            removeFromFavorites.setVisibility(View.VISIBLE);
            addToFavorites.setVisibility(View.GONE);
        }
        else{
            addToFavorites.setVisibility(View.VISIBLE);
            removeFromFavorites.setVisibility(View.GONE);
        }

    }

    /**
     * Loads nextEpisodeItem as set by enableNextEpisode, with the cover shown, then starts it
     * right away.
     */
    private void playNextVideo() {
        loadCurrentScreenEpisode( nextEpisodeItem );
        playSelectedVideo();

    }

    /**
     * Restarts the episode from its beginning and resumes playback; does nothing before a player
     * exists.
     */
    private void rewind() {
        if ( player != null ) {
            player.seekTo( 0 );
            player.setPlayWhenReady( true );
        }
    }

    /**
     * Downloads are checked by episode name; an episode already bought first gets a non-cancelable
     * dialog, so the user must choose Purchase or Cancel.
     */
    private void displayDownloadQualityOption() {

        if ( DownloadVideoTable.getInstance().isPurchased( episodeItem.getEpisodeName() ) ) {
            final AlertDialog purchaseVideo = new AlertDialog.Builder( RunTimeConstants.getActivity() ).create();
            purchaseVideo.setTitle( "Episode already purchased!!" );
            try {
                purchaseVideo.setMessage( "Do you want to purchase again?" );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            purchaseVideo.setCancelable( false );

            purchaseVideo.setButton( DialogInterface.BUTTON_POSITIVE , "Purchase" , new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog , int which ) {
                    purchaseVideo.dismiss();
                    showDownloadOption();
                }
            } );

            purchaseVideo.setButton( DialogInterface.BUTTON_NEGATIVE , "Cancel" , new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog , int which ) {
                    purchaseVideo.dismiss();
                }
            } );
            purchaseVideo.show();


        } else {
            showDownloadOption();
        }

    }

    /**
     * Nothing happens offline; otherwise the download quality dialog opens and playback is paused.
     */
    private void showDownloadOption() {
        if(RunTimeConstants.getActivity().CheckConnection(false)){
            FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
            downloadQualitySelectorFragment = new DownloadQualitySelector( defaultOption );
            downloadQualitySelectorFragment.show( fm , "downloadQualityOption" );
            player.setPlayWhenReady( false );
        }

    }

    /**
     * Opens the streaming quality dialog with the current default quality and pauses playback;
     * nothing happens without a connection.
     */
    private void displayQualityOption() {
        if(RunTimeConstants.getActivity().CheckConnection(false)){
            FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
            qualitySelectorFragment = new QualitySelectorFragment( defaultOption );
            qualitySelectorFragment.show( fm , "qualityOption" );
            player.setPlayWhenReady( false );
        }
    }

    /**
     * Opens the rating dialog only when a connection is available.
     */
    private void displayRating(){
        if(RunTimeConstants.getActivity().CheckConnection(false)) {
            FragmentManager fm = RunTimeConstants.getActivity().getSupportFragmentManager();
            rateAnimeFragment = new RateAnimeFragment();
            rateAnimeFragment.show(fm, "rateOption");
        }

    }

    /**
     * Stores the present rotation as the reference and forces landscape; the orientation listener
     * then releases the lock once the device itself turns to a rotation other than that reference.
     */
    private void forceFullScreenLayout() {

        currentRotation = RunTimeConstants.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        RunTimeConstants.getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );  //bypass portrait layout for portrait device
        startListening();

    }


    /**
     * In landscape this only forces portrait; in portrait it performs the activity's back action
     * and stops the orientation listener.
     */
    public void backButtonActionEpisodePlayer() {
        forcePortrait = true;
        int rotation = RunTimeConstants.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch ( rotation ) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                RunTimeConstants.getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                break;

            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                RunTimeConstants.getActivity().onBackPressed();
                stopListening();
                break;
        }
    }



    /**
     * Without ads loadable and without ad-free status, playback is refused with a toast; otherwise
     * the screen is kept on, the episode id is stored and the link service is started, while the
     * cover is swapped for the player.
     */
    private void playSelectedVideo() {

        if(!RunTimeConstants.isAbleToLoadAds() && !AdFreeModel.getInstance().isAdfree()){
            RunTimeConstants.getActivity().loadFullScreenAd();
                    Toast.makeText(RunTimeConstants.getActivity(), "Unable to load ads, Video cannot be played", Toast.LENGTH_SHORT).show();
        }
        else {
            RunTimeConstants.getActivity().loadFullScreenAd();
            RunTimeConstants.getActivity().getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            RunTimeConstants.setSelectedEpisodeID( episodeItem.getEpisodeID() );

            loadVideoDetails();

            episodePlayerCoverContainer.setVisibility( View.GONE );
            exoPlayerContainer.setVisibility( View.VISIBLE );
            Toast.makeText(RunTimeConstants.getActivity(), episodeItem.getEpisodeName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the player's portrait size before stretching it to fill the screen and hiding the
     * details and full screen button.
     */
    public void loadLandScapeView() {
        isLandscape = true;

        heightOfPlayer = episodeVideoPlayerContainer.getHeight();
        widthOfPlayer = episodeVideoPlayerContainer.getWidth();

        exoPlayerFullScreen.setVisibility( View.GONE );
        episodeDetailsContainer.setVisibility( View.GONE );

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        episodeVideoPlayerContainer.setLayoutParams( params );


    }

    /**
     * Restores the height recorded by loadLandScapeView at full width, then uses ROTATION_90 as
     * the reference so the listener lifts the forced portrait once the device is turned away from
     * that landscape position.
     */
    public void loadPortraitView() {
        isLandscape = false;

        exoPlayerFullScreen.setVisibility( View.VISIBLE );
        episodeDetailsContainer.setVisibility( View.VISIBLE );

        episodeVideoPlayerContainer.setOrientation( LinearLayout.VERTICAL );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightOfPlayer
        );

        episodeVideoPlayerContainer.setLayoutParams( params );

        currentRotation = Surface.ROTATION_90;
        startListening();
    }

    /**
     * Builds the player and the data source factories once per created view; the player is bound
     * to the view before any media is prepared.
     */
    private void loadDefaultValues() {
        bandwidthMeter = new DefaultBandwidthMeter();
        trackSelector = new DefaultTrackSelector();
        loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance( RunTimeConstants.getActivity() , trackSelector , loadControl );
        exoPlayerView.setPlayer( player );
        // The "Anime" app name becomes part of the user agent string built by Util.getUserAgent.
        dataSourceFactory = new DefaultDataSourceFactory( RunTimeConstants.getActivity() , Util.getUserAgent( RunTimeConstants.getActivity() , "Anime" ) , bandwidthMeter );
        extractorsFactory = new DefaultExtractorsFactory();
        loadHandler();
    }


    /**
     * Replaces the shared static handler with one bound to this instance, so messages always reach
     * the fragment created last.
     */
    private void loadHandler() {

        handler = new Handler( Looper.getMainLooper() ) {
            @Override
            public void handleMessage( Message inputMessage ) {
                playVideoWithQuality( defaultOption, 0 );
                // Once playback starts, any forced orientation is dropped so the sensor decides
                // again.
                RunTimeConstants.getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
            }
        };
    }


    /**
     * Pauses, but does not release, the player when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ( player != null ) {
            player.setPlayWhenReady( false );
        }
    }

    /**
     * Prepares and starts the stream for a quality key, seeking to currentPos when it is positive
     * and otherwise to the saved watch time, or 0 when none is saved; it refuses, like
     * playSelectedVideo, when ads cannot load.
     */
    public void playVideoWithQuality( String quality , long currentPos ) {
        if (!RunTimeConstants.isAbleToLoadAds() && !AdFreeModel.getInstance().isAdfree()){
            RunTimeConstants.getActivity().loadFullScreenAd();
            Toast.makeText(RunTimeConstants.getActivity(), "Unable to load ads, Video cannot be played", Toast.LENGTH_SHORT).show();

        }
        else {
        if ( player != null ) {
            player.addListener(this);
        }
        RunTimeConstants.getActivity().loadFullScreenAd();
        defaultOption = quality;
        String streamURL = "";

        // The requested quality is used if present, else "360"; when neither exists streamURL
        // stays empty.
        if ( RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails().containsKey( quality ) ) {
            streamURL = RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails().get( quality );
        } else if ( RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails().containsKey( "360" ) ) {
            defaultOption = "360";
            streamURL = RunTimeConstants.getCurrentVideoPlayerModel().getVideoDetails().get( defaultOption );
        }
        // Each new HTTP data source takes the user agent and cookie from the current video model
        // at the moment it is created, so the stream requests carry the same session as the link
        // lookup.
        DataSource.Factory httpDataSourceFactory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                DefaultHttpDataSource dataSource = new DefaultHttpDataSource( RunTimeConstants.getCurrentVideoPlayerModel().getUserAgent() , null );
                dataSource.setRequestProperty( "Cookie" , RunTimeConstants.getCurrentVideoPlayerModel().getCookie() );
                return dataSource;
            }
        };

        resumeVideo = false;
        Uri vidUri = Uri.parse( streamURL );

        MediaSource videoSource = new ExtractorMediaSource( vidUri , httpDataSourceFactory ,
                extractorsFactory , null , null );

        player.prepare( videoSource );
        player.seekToDefaultPosition();
        player.sendMessages();
        EpisodeDetails dbEntry = DatabaseHandler.getInstance().getWatchEntry( RunTimeConstants.getSelectedAnimeModel().getAnimeLocation() , episodeItem.getEpisodeLocation() , 0 );
        // Example: a retry passing 125000 ms resumes there, while a first start with 0 resumes
        // from the stored watch time.
        long pos = currentPos;
        if (pos <= 0){
            if( dbEntry != null ) {
                pos = Long.valueOf( dbEntry.getWatchTime() );
            }
        }
        player.seekTo( pos );
        player.setPlayWhenReady( true );
    }
    }

    private void loadVideoDetails() {
        Intent videoDetail = new Intent( RunTimeConstants.getActivity() , EpisodeVideoLinkService.class );
        RunTimeConstants.getActivity().startService( videoDetail );
    }

    /**
     * The configuration argument is not read; the choice rests on the display rotation, landscape
     * for 90 and 270 and portrait for 0 and 180.
     */
    public void makeVideoPlayerFullScreen( Configuration newconfig ) {
        int rotation = RunTimeConstants.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch ( rotation ) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                loadLandScapeView();
                hideSystemUi();
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                loadPortraitView();
                showSystemUI();
                break;
        }

    }

    /**
     * Immersive sticky mode hides both bars; a swipe shows them only briefly, and autoHideEnable
     * re-hides them in landscape.
     */
    private void hideSystemUi() {
        view.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
    }

    private void showSystemUI() {
        // systemVisibility is never assigned in this class, so this passes 0
        // (SYSTEM_UI_FLAG_VISIBLE) and clears the flags set by hideSystemUi.
        view.setSystemUiVisibility( systemVisibility );
    }

    /**
     * The listener is created lazily on the first start or stop, and the same instance is then
     * reused.
     */
    public void startListening() {
        if ( orientationListener == null ) {
            initOrientListener();
        }
        orientationListener.enable();
    }

    public void stopListening() {
        if ( orientationListener == null ) {
            initOrientListener();
        }
        orientationListener.disable();

    }

    /**
     * Refreshes details for the selected anime through the activity's current player fragment,
     * without restarting the episode list service or showing the cover, then hides the action bar
     * and shows the interstitial ad if one is loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ( RunTimeConstants.getSelectedAnimeModel() != null ) {
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadAnimeDetail( RunTimeConstants.getSelectedAnimeModel() , false );
            RunTimeConstants.getActivity().getEpisodePlayerFragment().loadCurrentScreenEpisode( episodeItem , false );
        }
        RunTimeConstants.getActivity().getSupportActionBar().hide();
		if(MainActivity.mInterstitialAd.isLoaded()){
                    // Show the ad if it's ready
                    MainActivity.mInterstitialAd.show();
                    }


    }

    /**
     * Stops the sensor, releases the player and undoes the window-level changes made for this
     * screen: the visibility listener and the hidden action bar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopListening();
        isActive = false;
        if ( player != null ) {
            player.release();
        }
        RunTimeConstants.getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener( null );
        RunTimeConstants.getActivity().getSupportActionBar().show();
    }

    /**
     * Maps the sensor angle to the rotation the display would take: 45 to 135 degrees is
     * ROTATION_270, 135 to 225 is ROTATION_180, 225 to 315 is ROTATION_90, and everything else,
     * including an unknown -1, is ROTATION_0.
     */
    private void initOrientListener() {
        orientationListener = new OrientationEventListener( RunTimeConstants.getActivity() , SensorManager.SENSOR_DELAY_NORMAL ) {
            @Override
            public void onOrientationChanged( int orientation ) {
                // Reads the system auto-rotate setting on each callback; with it off the forced
                // orientation is never lifted here.
                boolean autoRotateON = ( Settings.System.getInt( RunTimeConstants.getActivity().getContentResolver() , Settings.System.ACCELEROMETER_ROTATION , 0 ) == 1 );
                if ( autoRotateON ) {
                    // release the forced orientation once the device is turned away from the current rotation
                    boolean enableRotation = false;
                    // Example: after the full screen button from ROTATION_0, holding the device
                    // upright keeps the lock, while turning it to about 270 degrees maps to
                    // ROTATION_90 and releases it.
                    if ( orientation < 315 && orientation >= 45 ) {
                        if ( orientation >= 45 && orientation < 135 ) {
                            if ( currentRotation != Surface.ROTATION_270 ) {
                                enableRotation = true;
                            }
                        } else if ( orientation >= 135 && orientation < 225 ) {
                            if ( currentRotation != Surface.ROTATION_180 ) {
                                enableRotation = true;
                            }
                        } else if ( orientation >= 225 && orientation < 315 && currentRotation != Surface.ROTATION_90 ) {
                            enableRotation = true;
                        }
                    } else if ( currentRotation != Surface.ROTATION_0 ) {
                        enableRotation = true;
                    }
                    if ( enableRotation ) {
                        // After release the listener stops itself, so it fires at most once per
                        // startListening.
                        currentRotation = -1;
                        RunTimeConstants.getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
                        stopListening();
                    }
                }
            }
        };
    }



    /**
     * Stores the player's current position as this episode's watch time, keyed by anime and
     * episode location, then asks the home screen's recently watched strip to refresh through its
     * handler. Throws if that strip was never created; the listener callbacks catch that.
     */
    public void setEpisodePlayedState(){
        //send to db
        DatabaseHandler db = DatabaseHandler.getInstance();
        String animeLocation = RunTimeConstants.getSelectedAnimeModel().getAnimeLocation();
        // ExoPlayer reports this position in milliseconds, the same unit playVideoWithQuality
        // seeks to.
        long currentPos = player.getCurrentPosition();
        db.addToWatched(animeLocation,episodeItem.getEpisodeLocation(),currentPos);

        RecentlyWatchedAnimeFragment.handler.obtainMessage().sendToTarget();
    }

    /**
     * Saves the watch position on timeline changes; any failure, including a missing recently
     * watched handler, is only printed.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        try{
           setEpisodePlayedState();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * A position of 0, as just after prepare, is not saved, so the stored resume time is not
     * overwritten.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            if (player.getCurrentPosition() != 0){
                setEpisodePlayedState();
            }
            // Ready but not set to play means the user paused; that is when a loaded interstitial
            // is shown to users who are not ad-free.
            if (playbackState == ExoPlayer.STATE_READY && !playWhenReady ) {
					    if(MainActivity.mInterstitialAd.isLoaded() && !AdFreeModel.getInstance().isAdfree()){
                    // Show the ad if it's ready
                    MainActivity.mInterstitialAd.show();
                        }
                        }
            }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Seeks and similar jumps save the new position, again skipping 0.
     */
    @Override
    public void onPositionDiscontinuity() {
        try{

            if (player.getCurrentPosition() != 0){
                setEpisodePlayedState();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every playback error shows a non-cancelable dialog whose Retry replays the current default
     * quality from the player's present position.
     */
    @Override
    public void onPlayerError( ExoPlaybackException error ) {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(RunTimeConstants.getActivity());
        builder1.setTitle("Unable to Play video");
        builder1.setMessage("Please Check your Internet connection, If this problem occurs continuously report us using report button ");
        builder1.setCancelable(false);
        builder1.setIcon(R.mipmap.ic_launcher);
        builder1.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Goes through the activity's current player fragment and its player,
                        // rather than this instance directly.
                        RunTimeConstants.getActivity().getEpisodePlayerFragment().playVideoWithQuality( defaultOption, RunTimeConstants.getActivity().getEpisodePlayerFragment().player.getCurrentPosition() );
                    }
                });
        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Returns the stored flag as set through setShowSearchResult; false until then.
     */
    public boolean getShowSearchResult() {
        return showSearchResult;
    }

    public void setShowSearchResult(boolean showSearchResult) {
        this.showSearchResult = showSearchResult;
    }



}
