package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.fragments.home.fragments.EpisodeListFragment;
import com.zalvanex.plus.models.EpisodeDetailModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode player, opened from Home's Latest Update strip. Methods share the app's statics and
 * database, so each plays episodes no other method plays where a saved position would matter.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Set by launch and replaced when a test launches a second time. In that case the test stops
     * the old host itself before launching again.
     */
    private Host host;
    /**
     * The player fragment found by the last open. Its player is the one the recording listener is
     * attached to.
     */
    private EpisodePlayerFragment screen;
    /** Where the player stand-in stood each time it became ready. */
    private final List<Long> readyAt = new ArrayList<>();

    /**
     * Runs after every test, including a failing one, so an app a test launched is stopped. The
     * null check covers a test that failed before launch assigned host.
     */
    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }

    private void launch() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
    }

    /** Taps the anime's Latest Update row on Home and listens to the player it opens with. */
    private void open(String anime) {
        // The strip is found by its fragment tag in the activity's fragment manager. tapRow
        // receives that fragment and the row's title.
        host.tapRow(host.activity.getSupportFragmentManager().findFragmentByTag("LatestUpdateFragment"), anime);
        // Tapping a Latest Update row must leave the player as the shown screen; the cast below
        // relies on it.
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        screen = (EpisodePlayerFragment) host.shown();
        // The listener is attached only after the screen opens, so only later events are recorded.
        // Each timeline change appends the current position, so a fresh episode records 0 and a
        // resumed one records its saved position.
        screen.player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                readyAt.add(screen.player.getCurrentPosition());
            }

            // The remaining callbacks are required by the interface and ignored here.
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }
        });
    }

    /**
     * Clicks the view with that id, then lets the host settle before the caller asserts on the
     * result.
     */
    private void tap(int id) {
        host.activity.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Reads a TextView's current text by id. An id naming another kind of view fails with a
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so hiding a container counts
     * as hiding everything in it.
     */
    private boolean shows(int id) {
        return host.activity.findViewById(id).isShown();
    }

    /** The requests the catalogue stand-in receives while the action runs. */
    private List<String> requestsDuring(Runnable action) {
        // Marks the log's length before the action and returns only the entries appended after it.
        // The entries are copied, so later requests don't change the result. With 5 entries before
        // and 7 after, entries 5 and 6 are returned.
        int before = Host.server.requests.size();
        action.run();
        return new ArrayList<>(Host.server.requests.subList(before, Host.server.requests.size()));
    }

    /**
     * Searches only the rows the RecyclerView currently has attached, matching on the row's name
     * text. It returns that row's progress bar, and no match fails the test.
     */
    private ProgressBar progressBar(Fragment strip, String title) {
        RecyclerView rows = (RecyclerView) strip.getView().findViewById(R.id.horizontal_recycler_horizontal_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.anime_list_item_anime_name)).getText().toString())) {
                return (ProgressBar) row.findViewById(R.id.anime_item_epiosde_progress_bar);
            }
        }
        throw new AssertionError("No row " + title);
    }

    /**
     * Changes Robolectric's qualifiers, such as "+land", and delivers the resulting configuration
     * to the activity as a rotation would, then settles.
     */
    private void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // The Configuration is copied from the application's resources, which setQualifiers has
        // just updated.
        host.controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        host.settle();
    }

    @Test
    public void showsTheAnimeWithItsEpisodesAndPlaysTheTappedOne() throws Exception {
        launch();
        open("Tidecaller Chronicles");
        assertEquals("Tidecaller Chronicles", text(R.id.episode_player_anime_title));
        assertEquals("Episode 3: Storm Treaty", text(R.id.episode_player_episode_name));
        // The player joins the server's comma list untrimmed.
        assertEquals("Adventure,  Drama,  Fantasy", text(R.id.episode_player_genre_list));
        assertEquals("4", text(R.id.episode_player_anime_rating));
        List<String> episodes = new ArrayList<>();
        // Names come from the episode list adapter's items in adapter order, which puts the newest
        // episode first.
        for (EpisodeDetailModel episode : screen.animeDetailEpisodeListFragment.adapter.items) {
            episodes.add(episode.getEpisodeName());
        }
        assertEquals(asList("Episode 3: Storm Treaty", "Episode 2: The Salt Crown", "Episode 1: Low Tide"), episodes);

        // Tapping an episode row only changes the episode shown. Nothing plays until the play
        // button is tapped.
        host.tapRow(screen.animeDetailEpisodeListFragment, "Episode 2: The Salt Crown");
        assertEquals("Episode 2: The Salt Crown", text(R.id.episode_player_episode_name));
        // Play first asks /VideoLink for the link, then fetches the 360 file of the tapped
        // episode.
        assertEquals(asList("/VideoLink", "/Video/3002/360.mp4"), requestsDuring(() -> tap(R.id.episode_player_play_button)));
        // A single ready event at 0: an episode with no saved position starts from the beginning.
        assertEquals(asList(0L), readyAt);
        assertTrue(screen.player.getPlayWhenReady());
        // Once playing, the player view is shown and the cover container is hidden.
        assertTrue(shows(R.id.episode_player_exo));
        assertFalse(shows(R.id.episode_player_cover_container));
    }

    @Test
    public void theWatchPositionIsSavedShownByTheProgressBarsAndPlayedFromOnTheNextStart() throws Exception {
        launch();
        open("Iron Lotus Requiem");
        // Play first, so the player has media to seek in.
        tap(R.id.episode_player_play_button);
        // As the player's seek bar does.
        screen.player.seekTo(90500);
        // Back from the player returns Home and stores the position under the anime and episode
        // locations.
        tap(R.id.episode_player_back_button);
        assertTrue(host.shown() instanceof HomeFragment);
        // The watch entry holds the position as a string of milliseconds.
        long saved = Long.parseLong(DatabaseHandler.getInstance()
                .getWatchEntry("iron-lotus-requiem", "iron-lotus-requiem-episode-2", 0).getWatchTime());
        // The saved position is at least where the seek put it. On failure, the message shows the
        // actual value.
        assertTrue(String.valueOf(saved), saved >= 90500);

        // A new host starts in the same process, and the database entry is expected to survive.
        // readyAt is cleared so only the second player's events count.
        host.stop();
        readyAt.clear();
        launch();
        Fragment latestUpdate = host.activity.getSupportFragmentManager().findFragmentByTag("LatestUpdateFragment");
        // Progress bars count whole seconds: saved / 1000 turns 90500 ms into 90.
        assertEquals(saved / 1000, progressBar(latestUpdate, "Iron Lotus Requiem").getProgress());
        open("Iron Lotus Requiem");
        assertEquals(saved / 1000, progressBar(screen.animeDetailEpisodeListFragment, "Episode 2: Bloom").getProgress());
        tap(R.id.episode_player_play_button);
        // Playing again starts exactly at the saved position.
        assertEquals(asList(saved), readyAt);
    }

    @Test
    public void theQualityDialogListsTheServedQualitiesAndPlaysTheChosenOneFromTheCurrentPosition() throws Exception {
        launch();
        open("Tidecaller Chronicles");
        tap(R.id.episode_player_play_button);
        // The seek gives the quality switch a nonzero position to carry over.
        screen.player.seekTo(60000);
        tap(R.id.episode_player_settings);
        // Read after the dialog opens. This is the position the new quality must resume from.
        long position = screen.player.getCurrentPosition();
        DialogFragment dialog = (DialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag("qualityOption");
        assertTrue(dialog.getDialog().isShowing());
        View qualities = dialog.getView();
        // This episode is served at 240, 360, 480 and 720. 360 is checked as the playing quality,
        // and the 1080 button is hidden.
        assertTrue(qualities.findViewById(R.id.quality_radio_button_240).isShown());
        assertTrue(((RadioButton) qualities.findViewById(R.id.quality_radio_button_360)).isChecked());
        assertTrue(qualities.findViewById(R.id.quality_radio_button_480).isShown());
        assertTrue(qualities.findViewById(R.id.quality_radio_button_720).isShown());
        assertFalse(qualities.findViewById(R.id.quality_radio_button_1080).isShown());

        // Cleared so readyAt holds only the event caused by the switch.
        readyAt.clear();
        List<String> requests = requestsDuring(() -> {
            qualities.findViewById(R.id.quality_radio_button_720).performClick();
            host.settle();
        });
        // A quality switch fetches only the new file and does not ask /VideoLink again.
        assertEquals(asList("/Video/3003/720.mp4"), requests);
        assertEquals(asList(position), readyAt);
        assertTrue(screen.player.getPlayWhenReady());
        // Choosing a quality also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void rewindRestartsTheEpisodeAndNextPlaysTheFollowingOne() throws Exception {
        launch();
        open("Iron Lotus Requiem");
        // Episode 1 is chosen so that Next has a following episode to move to.
        host.tapRow(screen.animeDetailEpisodeListFragment, "Episode 1: Cold Start");
        tap(R.id.episode_player_play_button);
        // Seeks to 600000 ms. Rewind must bring the position under 60000 ms, far below the seek.
        screen.player.seekTo(600000);
        tap(R.id.exp_rewind);
        assertTrue(screen.player.getCurrentPosition() < 60000);
        assertTrue(screen.player.getPlayWhenReady());

        // Next asks /VideoLink, then fetches the 360 file of the following episode.
        assertEquals(asList("/VideoLink", "/Video/6002/360.mp4"), requestsDuring(() -> tap(R.id.exo_next_video)));
        assertEquals("Episode 2: Bloom", text(R.id.episode_player_episode_name));
        assertTrue(screen.player.getPlayWhenReady());
        // Episode 2 is the newest: there is no next one.
        assertEquals(View.INVISIBLE, host.activity.findViewById(R.id.exo_next_video).getVisibility());
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackReturnsToPortraitThenHome() throws Exception {
        launch();
        open("Tidecaller Chronicles");
        tap(R.id.episode_player_play_button);
        // Full screen only requests landscape. The layout does not change until rotate applies the
        // new configuration.
        tap(R.id.episode_player_full_screen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        // In landscape, the details container and the full screen button are hidden while the
        // player stays shown.
        rotate("+land");
        assertFalse(shows(R.id.episode_details_container));
        assertFalse(shows(R.id.episode_player_full_screen_button));
        assertTrue(shows(R.id.episode_player_exo));

        // The first Back in landscape only requests portrait and stays on the player. The second
        // Back, after the rotation, goes Home.
        tap(R.id.episode_player_back_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        rotate("+port");
        assertTrue(shows(R.id.episode_details_container));
        assertTrue(shows(R.id.episode_player_full_screen_button));

        tap(R.id.episode_player_back_button);
        assertTrue(host.shown() instanceof HomeFragment);
    }

    @Test
    public void moreListsTheEpisodesAndARowReturnsToThePlayerOnIt() throws Exception {
        launch();
        open("Tidecaller Chronicles");
        // The episode strip's More link opens the full episode list.
        screen.animeDetailEpisodeListFragment.getView().findViewById(R.id.horizontal_recycler_list_more).performClick();
        host.settle();
        assertTrue(host.shown() instanceof EpisodeListFragment);
        ListView rows = (ListView) host.shown().getView().findViewById(R.id.anime_list_view);
        // All three episodes are rows, newest first, so the last row holds episode 1.
        assertEquals(3, rows.getChildCount());
        View lowTide = rows.getChildAt(2);
        assertEquals("Episode 1: Low Tide",
                ((TextView) lowTide.findViewById(R.id.more__list_item_anime_name)).getText().toString());
        // Tapping a row returns to the player set to that episode.
        lowTide.performClick();
        host.settle();
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        assertEquals("Episode 1: Low Tide", text(R.id.episode_player_episode_name));
    }
}
