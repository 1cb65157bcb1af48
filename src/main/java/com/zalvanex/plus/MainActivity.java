/*
 * Hosts the app's one screen: it swaps content fragments into a single frame, switches the system
 * bars and action bar on or off per screen, signs the user in silently with Google, shows
 * interstitial ads and runs an action-bar search over the anime list. onCreate creates static
 * main-looper Handlers that other code posts to for toasts, app-status dialogs, the tamper dialog,
 * the default-view switch and ad visibility. Each content fragment is created lazily once and
 * reused. switchContent clears the back stack for root screens and pushes the others. CURRENT_TAG
 * and contentFragment record the shown screen, and onResume, onConfigurationChanged and
 * onBackPressed branch on them, while RunTimeConstants carries state shared with the rest of the
 * app.
 */
package com.zalvanex.plus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.zalvanex.plus.adapter.AnimeListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.AnimeDetailsFragment;
import com.zalvanex.plus.fragments.AnimeListFragment;
import com.zalvanex.plus.fragments.DummyAnimeDetailFragment;
import com.zalvanex.plus.fragments.DummyAnimeListFragment;
import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.fragments.LoadingFragment;
import com.zalvanex.plus.fragments.home.DownloadListFragment;
import com.zalvanex.plus.fragments.home.fragments.EpisodeListFragment;
import com.zalvanex.plus.fragments.home.fragments.PremiumMemberShipConfirmationFragment;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.services.MasterJSONService;
import com.zalvanex.plus.utils.ActivityUtil;
import com.zalvanex.plus.utils.AdUtils;
import com.zalvanex.plus.utils.NetowrkConnectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class MainActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    /**
     * Posted to from onResume only when the connection check passes and the app status is not -1.
     * It then shows a dialog that depends on RunTimeConstants.getAppStatus().
     */
    public static Handler mainHandler;

    private Toolbar toolbar;

    /**
     * Tag of the screen last requested. Other code compares it with ==, so it is always set from
     * the same ARG_ITEM_ID constants that switchContent passes as transaction tags. It starts as
     * "", which matches no fragment tag.
     */
    public String CURRENT_TAG = "";

    /**
     * Each message runs the device-binding check and then shows or hides ads according to the
     * ad-free state.
     */
    public static Handler handler;
    /**
     * Each message runs loadDefaultView on the main thread, so background code can move off the
     * loading screen.
     */
    public static Handler defaultViewHandler;
    /**
     * Shows RunTimeConstants.getMessage() as a short toast, so the message must be stored before a
     * message is posted.
     */
    public static Handler toastHandler;
    /**
     * Each message opens the non-cancelable tamper dialog, which ends the process once its button
     * is pressed.
     */
    public static Handler tamperHandler;

    /**
     * Public so code holding RunTimeConstants.getActivity() can read and set selectedPosition
     * directly, as loadDefaultView does.
     */
    public HomeFragment homeFragment;
    private DummyAnimeListFragment dummyAnimeListFragment;
    private LoadingFragment loadingFragment;
    private AnimeListFragment animeListFragment;
    private DummyAnimeDetailFragment dummyAnimeDetailFragment;
    private EpisodePlayerFragment episodePlayerFragment;
    private AnimeDetailsFragment animeDetailFragment;
    private DownloadListFragment downloadListFragment;
    private PremiumMemberShipConfirmationFragment premiumMembershipConfirmationFragment;
    private EpisodeListFragment episodeListFragment;

    private RelativeLayout rootView;
    private View contentView;

    private ListView searchlistView;

    private AnimeListAdapter animeListSearchAdapter;

    private ProgressDialog mProgressDialog;


    /**
     * The fragment currently in content_frame. switchContent sets it after each replace, and
     * onBackPressed may point it at the player while the episode list is shown.
     */
    private Fragment contentFragment;

    /**
     * System UI flags captured in onCreate before any screen hides the bars. showSystemUI restores
     * exactly these.
     */
    private int systemVisibility;

    private OrientationEventListener orientationListener;

    private boolean isMinimized = false;

    /**
     * The static handlers and the RunTimeConstants activity reference are set before the layout
     * and fragments exist. The GoogleApiClient is built again whenever RunTimeConstants holds none
     * or one that an earlier activity instance built, since that instance manages its connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RunTimeConstants.setActivity(this);
        // No saved fragments are restored: the screens are built afresh below, as on a first start.
        super.onCreate(null);
        RunTimeConstants.setActivity(this);
        loadToastHandler();
        loadTamperHandler();

        loadMainHandler();
        setContentView(R.layout.activity_main);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        // Must run before loadActionBar, because that method uses the toolbar found here.
        findView(rootView);

        // Portrait is the default. onBackPressed locks it to portrait again on every back press.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Read before loadLoadingFragment can apply immersive flags, so showSystemUI later
        // restores the bars to their first-start state.
        systemVisibility = rootView.getSystemUiVisibility();

        // Both are created eagerly rather than lazily: loadDefaultView calls
        // loadingFragment.getTag() and onResume calls homeFragment.getTag(), and neither checks
        // for null.
        loadingFragment = new LoadingFragment();
        homeFragment = new HomeFragment();

        loadActionBar();


        if (RunTimeConstants.mGoogleApiClient == null
                || RunTimeConstants.mGoogleApiClient.getContext() != this) {

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API
            RunTimeConstants.mGoogleApiClient = new GoogleApiClient.Builder(RunTimeConstants.getActivity())
                    .enableAutoManage(RunTimeConstants.getActivity(), RunTimeConstants.getMyAccountFragment())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

        }


        // The field is static, but each activity instance creates its own ad bound to itself as
        // context.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_ad_id));


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad is shown as soon as it loads, unless the user is ad-free or the episode
                // player is active. A load that succeeds while the player is active is therefore
                // not shown.
                if (!AdFreeModel.getInstance().isAdfree()
                        && !EpisodePlayerFragment.isActive) {
                    mInterstitialAd.show();
                }

                // Any successful load marks ads as loadable again, even after an earlier error had
                // cleared the flag.
                RunTimeConstants.setAbleToLoadAds(true);

            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A no-fill result requests a new ad right away. Every other error code turns the
                // loadable flag off and stops further requests from this listener.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    loadFullScreenAd();
                } else {
                    RunTimeConstants.setAbleToLoadAds(false);
                }
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
            }
        });

        // The remaining handlers exist before the first screen is chosen. The home fragment is
        // shown with 9 as its selected position only when the real view is enabled, and otherwise
        // the loading screen is shown.
        loadHandler();
        loadDefaultViewHandler();
        if (RunTimeConstants.isLoadRealView()) {
            // loadHomeFragment does nothing while RunTimeConstants.animeListMap is empty, so the
            // frame stays as it is in that case.
            loadHomeFragment(9);
        } else {
            loadLoadingFragment();
        }

        AdColony.configure(this, AdUtils.ADCOLONY_APP_ID, AdUtils.ADCOLONY_ZONE_IDS);

        // Requests the first interstitial after the listener is set. Ad-free users skip the
        // request.
        loadFullScreenAd();


    }

    /**
     * Only requests an ad. Showing it happens in onAdLoaded, so each successful call can display
     * an interstitial.
     */
    public void loadFullScreenAd() {
        if (!AdFreeModel.getInstance().isAdfree()) {
            mInterstitialAd.loadAd(AdUtils.getNewGoogleAdRequest());
        }
    }

    /**
     * Static and public so other classes can request or show the interstitial. It is reassigned by
     * every onCreate.
     */
    public static InterstitialAd mInterstitialAd;



    @Override
    public void onStart() {
        super.onStart();

        // The silent sign-in either completes from cached credentials or finishes later through
        // the callback. Both paths end in handleSignInResult, which starts MasterJSONService, so
        // that service starts only once sign-in has resolved.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(RunTimeConstants.mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(CURRENT_TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    // Hides any progress dialog shown while waiting. If none is showing, the call
                    // does nothing.
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }


    /**
     * The dialog is built once with the activity registered in RunTimeConstants and then reused.
     * hideProgressDialog only hides it, so later calls show the same instance again. onDestroy
     * dismisses it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(RunTimeConstants.getActivity());
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    /**
     * Requires findView to have run first, since it uses the toolbar. setSupportActionBar must
     * come before getSupportActionBar, or that call would return null.
     */
    private void loadActionBar() {
        toolbar.setTitle(getString(R.string.app_name));

        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * The search list and content frame are looked up on the whole activity, but the toolbar only
     * inside the given view, which onCreate passes as root_view.
     */
    public void findView(View view) {

        searchlistView = (ListView) findViewById(R.id.search_result_list_view);
        contentView = findViewById(R.id.content_frame);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }


    /**
     * Replaces whatever is in content_frame with the given fragment under the given tag, and does
     * nothing for a null fragment. Home, loading and dummy-list screens are roots: the whole back
     * stack is popped first, so back from them never returns to an earlier screen. Other screens
     * are pushed onto the back stack. For example, Home then AnimeList then Player leaves two back
     * entries, and loading Home again pops both.
     */
    public void switchContent(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // update the main content by replacing fragments
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();

            if (fragment instanceof HomeFragment
                    || fragment instanceof LoadingFragment
                    || fragment instanceof DummyAnimeListFragment) {
                try {
                    while (fragmentManager.popBackStackImmediate()) ;
                } catch (Exception e) {
                }
            } else {
                // A non-root screen is pushed only when its tag differs from the current
                // fragment's tag, so opening the same screen again adds no extra back step.
                // contentFragment must already be set when this branch runs.
                if (tag != contentFragment.getTag()) {
                    transaction.addToBackStack(tag);
                }
            }

            transaction
                    .setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_in);
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.commit();
            // Runs the commit now instead of on a later loop pass, so callers such as
            // loadHomeFragment can work with the fragment attached as soon as this returns.
            fragmentManager.executePendingTransactions();

            contentFragment = fragment;

        }
    }

    /**
     * Does nothing while the anime list map is empty. Otherwise it restores the bars and action
     * bar, shows home, and then applies the position. The position is set after switchContent so
     * that loadSelectedPosition runs on the attached fragment.
     */
    public void loadHomeFragment(int position) {

        if (RunTimeConstants.animeListMap.size() > 0) {

            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }

            showSystemUI();

            if (getSupportActionBar() != null)
                getSupportActionBar().show();

            CURRENT_TAG = HomeFragment.ARG_ITEM_ID;

            switchContent(homeFragment, HomeFragment.ARG_ITEM_ID);
            homeFragment.selectedPosition = position;
            homeFragment.loadSelectedPosition();

        }
    }

    /**
     * The loading screen is a root screen. It hides the action bar and puts the window into
     * immersive mode, and later screens undo this through showSystemUI.
     */
    public void loadLoadingFragment() {

        if (loadingFragment == null) {
            loadingFragment = new LoadingFragment();
        }

        CURRENT_TAG = LoadingFragment.ARG_ITEM_ID;
        contentFragment = loadingFragment;
        switchContent(loadingFragment, LoadingFragment.ARG_ITEM_ID);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        hideSystemUi();
    }

    /**
     * Unlike loadHomeFragment, it calls getSupportActionBar() without a null check, so it relies
     * on loadActionBar having run in onCreate.
     */
    public void loadDummyAnimeDetailFragment() {


        showSystemUI();


        getSupportActionBar().show();

        CURRENT_TAG = DummyAnimeDetailFragment.ARG_ITEM_ID;
        switchContent(getDummyAnimeDetailFragment(), DummyAnimeDetailFragment.ARG_ITEM_ID);


    }

    /**
     * Sticky immersive mode hides the status and navigation bars. A swipe brings them back only
     * briefly, and the layout stays where it would be with the bars hidden.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }


    /**
     * A root screen like home: showing it clears the back stack. The instance is created once and
     * reused.
     */
    public void loadDummyAnimeListFragment() {

        if (dummyAnimeListFragment == null) {
            dummyAnimeListFragment = new DummyAnimeListFragment();
        }

        showSystemUI();

        getSupportActionBar().show();

        CURRENT_TAG = DummyAnimeListFragment.ARG_ITEM_ID;

        switchContent(dummyAnimeListFragment, DummyAnimeListFragment.ARG_ITEM_ID);
    }

    /**
     * Stores the inverse of the flag. For example, true (opened from search) stores false, and
     * onBackPressed then reopens the search results when RunTimeConstants.isFromAnimeSearch() is
     * also set.
     */
    public void loadEpisodePlayerFragment(boolean isSearchResult) {

        CURRENT_TAG = EpisodePlayerFragment.ARG_ITEM_ID;
        getEpisodePlayerFragment().setShowSearchResult(!isSearchResult);
        switchContent(getEpisodePlayerFragment(), EpisodePlayerFragment.ARG_ITEM_ID);
    }

    public void loadAnimeListFragment() {

        CURRENT_TAG = AnimeListFragment.ARG_ITEM_ID;
        switchContent(getAnimeListFragment(), AnimeListFragment.ARG_ITEM_ID);
    }

    public void loadEpisodeListFragment() {

        CURRENT_TAG = EpisodeListFragment.ARG_ITEM_ID;
        switchContent(getEpisodeListFragment(), EpisodeListFragment.ARG_ITEM_ID);
    }

    public void loadPremiumMembershipConfirmation() {

        CURRENT_TAG = PremiumMemberShipConfirmationFragment.ARG_ITEM_ID;
        switchContent(getPremiumMemberShipFragment(), PremiumMemberShipConfirmationFragment.ARG_ITEM_ID);
    }


    /**
     * Each getter creates its fragment on first use and returns that same instance afterwards, so
     * reopening a screen reuses the fragment and its fields.
     */
    public EpisodePlayerFragment getEpisodePlayerFragment() {
        if (episodePlayerFragment == null) {
            episodePlayerFragment = new EpisodePlayerFragment();
        }
        return episodePlayerFragment;
    }

    public AnimeListFragment getAnimeListFragment() {
        if (animeListFragment == null) {
            animeListFragment = new AnimeListFragment();
        }
        return animeListFragment;
    }

    public DummyAnimeDetailFragment getDummyAnimeDetailFragment() {
        if (dummyAnimeDetailFragment == null) {
            dummyAnimeDetailFragment = new DummyAnimeDetailFragment();
        }
        return dummyAnimeDetailFragment;
    }

    public PremiumMemberShipConfirmationFragment getPremiumMemberShipFragment() {
        if (premiumMembershipConfirmationFragment == null) {
            premiumMembershipConfirmationFragment = new PremiumMemberShipConfirmationFragment();
        }
        return premiumMembershipConfirmationFragment;
    }


    public EpisodeListFragment getEpisodeListFragment() {
        if (episodeListFragment == null) {
            episodeListFragment = new EpisodeListFragment();
        }
        return episodeListFragment;
    }


    /**
     * Only the episode player reacts to a configuration change, and only while it is the current
     * screen by tag. It receives the new configuration to switch to full screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (episodePlayerFragment != null
                && CURRENT_TAG == episodePlayerFragment.getTag()) {
            episodePlayerFragment.makeVideoPlayerFullScreen(newConfig);
        }

    }

    /**
     * Registers this instance again, because another activity may have replaced the shared
     * reference. The connection check also opens a closing dialog when offline.
     */
    @Override
    protected void onResume() {

        super.onResume();
        RunTimeConstants.setActivity(this);

        // CheckConnection() shows the no-connection dialog as a side effect, so an offline resume
        // is blocked by that dialog before any status dialog.
        if (CheckConnection()
                && mainHandler != null
                && RunTimeConstants.getAppStatus() != -1) {
            mainHandler.obtainMessage().sendToTarget();
        }

        // The action bar stays hidden while the loading screen is current and is shown for every
        // other screen.
        if (contentFragment instanceof LoadingFragment) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }

        // homeFragment.getTag() stays null until home has been added, so this matches only after
        // home was shown. It reapplies the tab that onPause saved.
        if (CURRENT_TAG == homeFragment.getTag() && RunTimeConstants.isLoadRealView()) {
            homeFragment.loadSelectedPosition();
        }


    }

    /**
     * Saves the selected home tab so onResume can restore it, and pauses playback without
     * releasing the player.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (homeFragment != null && homeFragment.homePageTabLayout != null) {
            homeFragment.selectedPosition = homeFragment.homePageTabLayout.getSelectedTabPosition();
        }

        if (episodePlayerFragment != null
                && episodePlayerFragment.player != null) {
            episodePlayerFragment.player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back is handled in this order: episode list to player, pause or release the player, search
     * return, hiding visible search results, the landscape player, the fragment back stack, and
     * finally home tab reset or finish. Each earlier step that returns or matches stops the later
     * ones.
     */
    @Override
    public void onBackPressed() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The episode list counts as part of the player screen, so later checks see the player as
        // current.
        if (contentFragment instanceof EpisodeListFragment) {
            contentFragment = getEpisodePlayerFragment();
            CURRENT_TAG = EpisodePlayerFragment.ARG_ITEM_ID;
        }

        if (episodePlayerFragment != null
                && episodePlayerFragment.player != null) {

            try {
                // Played state is recorded only when playback was running at the moment back was
                // pressed. Exceptions while pausing are printed, and the back handling continues.
                if (episodePlayerFragment.player.getPlayWhenReady()) {
                    episodePlayerFragment.setEpisodePlayedState();
                }
                episodePlayerFragment.player.setPlayWhenReady(false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // In landscape, back only pauses and stops here, keeping the player alive. In portrait
            // the player is released.
            if (episodePlayerFragment.isLandscape) {
                return;
            } else {
                episodePlayerFragment.player.release();

            }

        }

        // Coming back from a player opened out of search reopens the result list, clears the flag,
        // and then lets the system pop the back stack.
        if (RunTimeConstants.isFromAnimeSearch()
                && !getEpisodePlayerFragment().getShowSearchResult()) {
            ActivityUtil.showSearchResult();
            RunTimeConstants.setFromAnimeSearch(false);
            super.onBackPressed();
        } else if (ActivityUtil.isSearchResultVisible()) {
            ActivityUtil.hideSearchMenu();
            ActivityUtil.hideSearchResult();
        } else {

            // A rotation of 90 or 270 degrees hands back to the player's own handler when a player
            // exists. Portrait or a missing player falls through to the back stack.
            int rotation = RunTimeConstants.getActivity().getWindowManager()
                    .getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:

                    if (episodePlayerFragment != null) {
                        episodePlayerFragment
                                .backButtonActionEpisodePlayer();
                        return;
                    }
                    break;
                default:
                    break;
            }
            FragmentManager fm = getSupportFragmentManager();
            // With back entries the default behaviour pops one. Exceptions from it are printed,
            // not rethrown.
            if (fm.getBackStackEntryCount() > 0) {
                try {
                    super.onBackPressed();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (contentFragment instanceof HomeFragment || contentFragment instanceof DummyAnimeListFragment || fm.getBackStackEntryCount() == 0) {

                // With no back entries, back first resets home to the first tab and only exits
                // from there. For example, tab 3 goes to tab 0, and a second press finishes the
                // activity.
                if (homeFragment.selectedPosition != 0) {
                    homeFragment.selectedPosition = 0;
                    homeFragment.loadSelectedPosition();
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Builds the search adapter over the current anime list, makes this activity the query
     * listener, and hands the list, menu item and content frame to ActivityUtil, which toggles
     * between results and content.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        animeListSearchAdapter = new AnimeListAdapter(RunTimeConstants.getAnimeList());
        MenuItem searchMenu = menu.findItem(R.id.action_search_anime);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) searchMenu.getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);
        searchlistView.setAdapter(animeListSearchAdapter);
        ActivityUtil.setSearchMenu(searchlistView, searchMenu, contentView);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Scales by the screen's density (its dpi bucket over 160) and rounds. 10 dp at 320 dpi gives
     * 20 px; at 240 dpi it gives 15 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    @SuppressWarnings("deprecation")
    private Drawable resizeImage(int images, int w, int h) {

        Bitmap BitmapOrg = BitmapFactory.decodeResource(getResources(), images);

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
                width, height, matrix, true);

        // make a Drawable from Bitmap to allow to set the Bitmap
        // to the ImageView, ImageButton or what ever
        return new BitmapDrawable(resizedBitmap);

    }

    /**
     * Returning false leaves the submit to SearchView's default action, which uses the searchable
     * info set in onCreateOptionsMenu.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Empty text hides the results. Non-empty text shows them and filters the adapter only when
     * the anime list map has entries. It returns true to mark the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() == 0) {
            ActivityUtil.hideSearchResult();
            return false;
        } else {
            ActivityUtil.showSearchResult();
            if (RunTimeConstants.getAnimeListMap() != null
                    && RunTimeConstants.getAnimeListMap().size() != 0) {
                animeListSearchAdapter.getFilter().filter(newText);
            }

            return true;
        }
    }


    /**
     * Success stores the account's email and display name. A failed result or any exception signs
     * out instead. MasterJSONService is started in every case afterwards, so loading runs whether
     * or not the user is signed in.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e(CURRENT_TAG, "handleSignInResult:" + result.isSuccess());
        try {
            if (result.isSuccess()) {

                GoogleSignInAccount acct = result.getSignInAccount();
                Log.e(CURRENT_TAG, "display name: " + acct.getDisplayName());

                String personName = acct.getDisplayName();
                String email = acct.getEmail();

                RunTimeConstants.setEmailAddress(email);
                RunTimeConstants.setDisplayName(personName);


            } else {
                // Not signed in, clear the stored account.
                signOut();

            }
        } catch (Exception e) {
            signOut();
        }

        Intent masterJSONIntent = new Intent(RunTimeConstants.getActivity(), MasterJSONService.class);
        RunTimeConstants.getActivity().startService(masterJSONIntent);
    }


    /**
     * The email is cleared only when the sign-out callback runs, not at once. The stored display
     * name is left unchanged.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(RunTimeConstants.mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        RunTimeConstants.setEmailAddress(null);
                    }
                });
    }


    /**
     * A cancelable dialog with no buttons, so it closes through back or an outside touch.
     */
    public void showLoginError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(RunTimeConstants.getActivity());

        builder1.setTitle("ERROR");

        builder1.setMessage("Please login to use this service!!");

        AlertDialog alert11 = builder1.create();

        alert11.show();
    }

    public void showNotEnoughCoinsError() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                RunTimeConstants.getActivity());

        builder1.setTitle("ERROR");

        builder1.setMessage("Not enough coins/download credits!!");

        AlertDialog alert11 = builder1.create();

        alert11.show();
    }

    /**
     * Not cancelable, so OK is the only way out. OK shows home with 4 as the selected position.
     */
    public void showDownloadPageAfterShowProcessingRequest() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                RunTimeConstants.getActivity());

        builder1.setTitle("Processing");
        builder1.setMessage("We are processing your request,Please Check "
                + "Download Tab");
        builder1.setCancelable(false);
        builder1.setIcon(R.mipmap.ic_launcher);

        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        RunTimeConstants.getActivity().loadHomeFragment(4);

                    }
                }
        );

        AlertDialog alert11 = builder1.create();


        alert11.show();
    }

    public void showAlreadyReported() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                RunTimeConstants.getActivity());
        builder1.setTitle("Reported");
        builder1.setMessage("The selected episode reported already, "
                + "it will be fixed within 24 hours");

        AlertDialog alert11 = builder1.create();

        alert11.show();
    }

    // Signs out when the account is bound to another device, then shows or hides ads
    @SuppressLint("HandlerLeak")
    private void loadHandler() {

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {

                if (RunTimeConstants.getDeviceID() != null
                        && RunTimeConstants.getDeviceID() != ""
                        && RunTimeConstants.getEmailAddress() != null
                        && RunTimeConstants.getEmailAddress() != ""
                        && !(AdFreeModel.getInstance().getDeviceID().trim()
                        .equalsIgnoreCase(RunTimeConstants.getDeviceID().trim()))) {
                    RunTimeConstants.getMyAccountFragment().signOut();
                }

                if (AdFreeModel.getInstance().isAdfree()) {
                    AdUtils.hideAds();
                } else {
                    AdUtils.displayAds();
                }

            }
        };
    }

    @SuppressLint("HandlerLeak")
    private void loadToastHandler() {

        toastHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                Toast.makeText(RunTimeConstants.getActivity(), RunTimeConstants.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void showSystemUI() {

        rootView.setSystemUiVisibility(systemVisibility);
    }

    /**
     * With the real view enabled, it leaves the loading screen for home at the saved tab, and does
     * nothing when another screen is already current. Otherwise it shows the dummy list.
     */
    public void loadDefaultView() {
        if (RunTimeConstants.isLoadRealView()) {
            if (CURRENT_TAG == loadingFragment.getTag()) {
                RunTimeConstants.getActivity().loadHomeFragment(
                        RunTimeConstants.getActivity().homeFragment.selectedPosition);
            }
        } else {

            RunTimeConstants.getActivity().loadDummyAnimeListFragment();
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadDefaultViewHandler() {

        defaultViewHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {

                try {
                    // Exceptions are printed and swallowed, so a failed switch leaves the current
                    // screen in place.
                    loadDefaultView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public boolean CheckConnection() {
        return CheckConnection(true);
    }

    /**
     * Returns at once. When offline it returns false while the non-cancelable dialog is still
     * open. With closeAPP true, OK finishes the activity and ends the process. With false, OK only
     * dismisses the dialog.
     */
    public boolean CheckConnection(final boolean closeAPP) {
        final boolean result;
        final AlertDialog alertDialog;
        if (NetowrkConnectionUtils.isConnectionAvailable()) {
            result = true;
        } else {
            result = false;
            // create alert dialog
            String message = getResources().getString(R.string.no_internet_connection);
            alertDialog = new AlertDialog.Builder(MainActivity.this).create();

            // setting dialog message
            alertDialog.setMessage(message);

            // setting cancel alert dialog
            alertDialog.setCancelable(false);

            // setting OK Button
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            if (closeAPP) {
                                RunTimeConstants
                                        .getActivity()
                                        .setResult(RESULT_CANCELED);
                                MainActivity.this.finish();
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                                System.exit(0);
                            }
                        }
                    });

            // showing alert message
            alertDialog.show();

        }
        return result;

    }

    @SuppressLint("HandlerLeak")
    private void loadMainHandler() {
        // Created before the layout, so a message posted after onResume can open a dialog on this
        // activity.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // 0 shows the maintenance notice, 1 needs no action, anything else asks for an update
                switch (RunTimeConstants.getAppStatus()) {
                    case 0:
                        showMaintenanceMessage();
                        break;
                    case 1:
                        break;
                    default:
                        showUpdateMessage();
                        break;
                }
            }
        };
    }

    @SuppressLint("HandlerLeak")
    private void loadTamperHandler() {
        tamperHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                showTamperedMessage();
            }
        };
    }

    /**
     * Not cancelable. Its one button opens the update URL and then finishes and kills the process,
     * so the app cannot continue past this dialog.
     */
    public void showTamperedMessage() {
        String message = getResources().getString(R.string.tempared_message);
        String title = getResources().getString(R.string.tampered_title);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

        // setting dialog message
        alertDialog.setMessage(message);

        // setting dialog title
        alertDialog.setTitle(title);


        // setting cancel alert dialog
        alertDialog.setCancelable(false);

        // setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Download from PlayStore",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(RunTimeConstants
                                .getAppUpdateURL()));
                        startActivity(i);
                        RunTimeConstants.getActivity().setResult(
                                RESULT_CANCELED);
                        MainActivity.this.finish();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                });


        // showing alert message
        alertDialog.show();
    }

    /**
     * Same flow as the tamper dialog, but the button opens the maintenance URL before the process
     * ends.
     */
    public void showMaintenanceMessage() {
        String message = getResources().getString(
                R.string.under_maintenance);
        String title = getResources().getString(
                R.string.under_maintenance_title);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

        // setting dialog message
        alertDialog.setMessage(message);

        // setting dialog title
        alertDialog.setTitle(title);

        // setting cancel alert dialog
        alertDialog.setCancelable(false);

        // setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "More Info",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(RunTimeConstants
                                .getAppMaintenanceURL()));
                        startActivity(i);
                        RunTimeConstants.getActivity().setResult(
                                RESULT_CANCELED);
                        MainActivity.this.finish();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                });
        // showing alert message
        alertDialog.show();
    }

    /**
     * Same flow again, opening the update URL. mainHandler shows it for every status other than 0
     * and 1.
     */
    public void showUpdateMessage() {
        String message = getResources().getString(R.string.update_app);
        String title = getResources().getString(
                R.string.update_app_title);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

        // setting dialog message
        alertDialog.setMessage(message);

        // setting dialog title
        alertDialog.setTitle(title);

        // setting cancel alert dialog
        alertDialog.setCancelable(false);

        // setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update App",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(RunTimeConstants
                                .getAppUpdateURL()));
                        startActivity(i);
                        RunTimeConstants.getActivity().setResult(
                                RESULT_CANCELED);
                        MainActivity.this.finish();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                        System.exit(0);
                    }
                });

        // showing alert message
        alertDialog.show();
    }
}
