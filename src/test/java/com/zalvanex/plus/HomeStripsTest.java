/*
 * Checks where Home's parts lead: a Latest Update or Most Popular row opens the player for that
 * anime, each strip's More opens its full list, a slider page opens its anime, and closing the app
 * ends the slider timer and drops the static ad instances. Each test starts the catalogue server
 * (once per JVM) and launches a fresh Host, and the @After method stops it. strip, playerAnime and
 * listed read the current screen, and the two name lists give the order each strip's full list is
 * expected to show.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.AnimeListFragment;
import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.fragments.home.fragments.MostPopularFragment;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeBottomNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeMidNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeTopNativeAds;
import com.zalvanex.plus.models.AnimeDetailModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Home's strips and slider lead to the player screen or the full list. */
@RunWith(RobolectricTestRunner.class)
public class HomeStripsTest {

    /**
     * Latest Update's order, which the slider pages also follow: aSliderPageOpensItsAnime indexes
     * this list by page number.
     */
    static final List<String> LATEST = asList("Iron Lotus Requiem", "Tidecaller Chronicles",
            "Skyward Lantern Brigade", "Neon Orchard", "Clockwork Tea House", "Paper Crane Academy");
    /**
     * Most Popular's order; its first entry is what row 0 of that strip opens.
     */
    static final List<String> POPULAR = asList("Skyward Lantern Brigade", "Tidecaller Chronicles",
            "Neon Orchard", "Paper Crane Academy", "Clockwork Tea House", "Iron Lotus Requiem");

    private Host host;

    @After
    public void stopApp() {
        // host stays null when a test fails before launching, and then there is nothing to stop.
        if (host != null) {
            host.stop();
        }
    }

    /** The root view of a Home strip, by the tag HomePageContainerFragment adds it under. */
    static View strip(Host host, String tag) {
        // findFragmentByTag gives null for an unknown tag, so a wrong tag ends in a
        // NullPointerException here.
        return host.activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The anime the player screen shows. */
    static String playerAnime(Host host) {
        // Confirms the player holds content_frame before reading its title, so landing on another
        // screen fails this assertion rather than a later lookup.
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        return ((TextView) host.activity.findViewById(R.id.episode_player_anime_title)).getText().toString();
    }

    @Test
    public void aLatestUpdateOrMostPopularRowOpensThePlayerForThatAnime() throws Exception {
        Host.startServer();
        host = new Host().install().launch();

        // Row 1 of Latest Update is LATEST's second entry; tapRow scrolls to it first so its view
        // holder exists.
        host.tapRow("LatestUpdateFragment", 1);
        assertEquals("Tidecaller Chronicles", playerAnime(host));
        // The episode line names the episode the player opens for that anime.
        assertEquals("Episode 3: Storm Treaty",
                ((TextView) host.activity.findViewById(R.id.episode_player_episode_name)).getText().toString());

        // Back from the player returns to Home, where the second strip is tapped.
        host.activity.onBackPressed();
        host.settle();
        assertTrue(host.shown() instanceof HomeFragment);

        host.tapRow("MostPopularFragment", 0);
        assertEquals("Skyward Lantern Brigade", playerAnime(host));
    }

    @Test
    public void moreOpensTheStripsFullListWhoseRowsOpenThePlayerAndBackReturnsToIt() throws Exception {
        Host.startServer();
        host = new Host().install().launch();

        // More on a strip opens AnimeListFragment with that strip's full list, which listed reads
        // in order.
        strip(host, "LatestUpdateFragment").findViewById(R.id.horizontal_recycler_list_more).performClick();
        host.settle();
        assertEquals(LATEST, listed(host));

        // Back to Home before the second strip's More, since strip looks its fragment up on Home.
        host.activity.onBackPressed();
        host.settle();
        strip(host, "MostPopularFragment").findViewById(R.id.horizontal_recycler_list_more).performClick();
        host.settle();
        assertEquals(POPULAR, listed(host));

        // A row of the list opens the player, and Back returns to the list.
        ((ListView) host.activity.findViewById(R.id.anime_list_view)).getChildAt(0).performClick();
        host.settle();
        assertEquals(POPULAR.get(0), playerAnime(host));
        host.activity.onBackPressed();
        host.settle();
        // Returning from the player brings back the same list in the same order.
        assertEquals(POPULAR, listed(host));
    }

    @Test
    public void aStripRowWithoutALatestEpisodeShowsItsNameAndARowNotYetBoundOpensNothing() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        // An entry sent without latest_update.
        JSONObject entry = new JSONObject().put("anime_name", "Quiet Harbor").put("anime_location", "quiet-harbor")
                .put("anime_other_names", "").put("anime_genres", "Drama").put("anime_status", "Ongoing")
                .put("anime_summary", "").put("cover_url", "").put("total_rating", "0").put("rating_count", "0");
        // Puts the entry first in the shared Most Popular list, which the strip draws from.
        RunTimeConstants.getMostPopularList().add(0, new AnimeDetailModel(entry));
        // Sends an empty message to the strip's handler; the test relies on it to make the strip
        // draw its rows again from the changed list.
        MostPopularFragment.handler.obtainMessage().sendToTarget();
        host.settle();

        RecyclerView rows = (RecyclerView) strip(host, "MostPopularFragment")
                .findViewById(R.id.horizontal_recycler_horizontal_view);
        // A row with no latest episode still shows the anime's name.
        assertEquals("Quiet Harbor", ((TextView) rows.getChildAt(0)
                .findViewById(R.id.anime_list_item_anime_name)).getText().toString());

        // createViewHolder gives a holder that onBindViewHolder never filled, so its click must
        // leave Home on screen.
        rows.getAdapter().createViewHolder(rows, 0).itemView.performClick();
        host.settle();
        assertTrue(host.shown() instanceof HomeFragment);
    }

    @Test
    public void closingTheAppStopsTheSliderTimerAndLetsGoOfHomesAds() throws Exception {
        Host.startServer();
        // Threads alive before launch are remembered so only the new timer threads are checked;
        // java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Host closed = new Host().install().launch();
        // Home's ads have instances while the app runs.
        assertNotNull(HomeMidNativeAds.instance);

        // stop pauses, stops and destroys the activity and its services, then pumps the looper for
        // 200 ms.
        closed.stop();
        assertNull(HomeTopNativeAds.instance);
        assertNull(HomeMidNativeAds.instance);
        assertNull(HomeBottomNativeAds.instance);
        // Polls for up to 2000 ms, as a cancelled timer's thread can take a moment to end.
        assertTrue(closed.runUntil(2000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-"))));
    }

    private static List<String> listed(Host host) {
        // The list is read only after checking that AnimeListFragment holds content_frame.
        assertTrue(host.shown() instanceof AnimeListFragment);
        ListView list = (ListView) host.activity.findViewById(R.id.anime_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((AnimeDetailModel) list.getItemAtPosition(i)).getAnimeName());
        }
        return names;
    }

    @Test
    public void aSliderPageOpensItsAnime() throws Exception {
        Host.startServer();
        host = new Host().install().launch();

        // The slider turns on a timer; the page on screen is the one at the pager's scroll offset.
        ViewPager slider = (ViewPager) host.activity.findViewById(R.id.slide_pager);
        // The page index is the scroll offset over the page width: with width 480 and scrollX 960
        // the page is 2, and LATEST.get(2) is the anime expected.
        int page = slider.getScrollX() / slider.getWidth();
        for (int i = 0; i < slider.getChildCount(); i++) {
            View child = slider.getChildAt(i);
            // The page on screen is the child whose left edge sits at the pager's scroll offset.
            if (child.getLeft() == slider.getScrollX()) {
                child.performClick();
            }
        }
        host.settle();

        // The slider's pages run in Latest Update's order.
        assertEquals(LATEST.get(page), playerAnime(host));
    }
}
