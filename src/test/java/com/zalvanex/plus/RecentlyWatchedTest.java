/*
 * Checks Home's Recently Watched strip. It is hidden on a fresh start and shows one row once an
 * episode has played past zero and the player is left. Tapping that row opens the player on the
 * same anime again.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Its own class: the watch history lives in the process's database and starts empty here. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyWatchedTest {

    @Test
    public void recentlyWatchedAppearsOnceAnEpisodeHasPlayedAndOpensItAgain() throws Exception {
        Host.startServer();
        Host host = new Host().install().launch();
        View recent = HomeStripsTest.strip(host, "RecentlyWatchedAnimeFragment");
        assertFalse(recent.isShown());

        // Opens the first Latest Update row and starts playback.
        host.tapRow("LatestUpdateFragment", 0);
        host.activity.findViewById(R.id.episode_player_play_button).performClick();
        final EpisodePlayerFragment player = host.activity.getEpisodePlayerFragment();
        // Waits, with a limit of 10000, until the player's position passes 0, so an episode has
        // really played before Back.
        assertTrue(host.runUntil(10000, () -> player.player.getCurrentPosition() > 0));
        host.activity.onBackPressed();
        host.settle();

        assertTrue(host.shown() instanceof HomeFragment);
        // The strip view captured before playback is still attached and now shown, with its
        // loading view hidden.
        assertTrue(recent.isShown());
        assertFalse(recent.findViewById(R.id.horizontal_recycler_loading_view).isShown());
        RecyclerView rows = (RecyclerView) recent.findViewById(R.id.horizontal_recycler_horizontal_view);
        // Only the anime just played is listed.
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Iron Lotus Requiem",
                ((TextView) row.findViewById(R.id.anime_list_item_anime_name)).getText().toString());

        row.performClick();
        host.settle();
        assertEquals("Iron Lotus Requiem", HomeStripsTest.playerAnime(host));
        host.stop();
    }
}
