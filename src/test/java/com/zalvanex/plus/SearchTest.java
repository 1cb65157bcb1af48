/*
 * Drives the toolbar search through its menu item. type expands the action view and sets the
 * query. resultNames reads the attached result rows and asserts that the results list covers the
 * content frame. The tests check the order of results, that an empty query hides the list, and
 * that Back from a result's player brings the results back.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zalvanex.plus.fragments.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The toolbar's search: results over the screen, a result to the player and Back to the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Host host;

    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }

    /** Taps the toolbar's search icon and types the text into the search field. */
    static void type(Host host, String text) {
        // The menu item is found through Robolectric's shadow of the activity. It is expanded
        // first so its SearchView exists.
        MenuItem item = shadowOf(host.activity).getOptionsMenu().findItem(R.id.action_search_anime);
        // The false passed to setQuery below changes the text without submitting, so results come
        // from typing alone.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        host.settle();
    }

    private ListView results() {
        return (ListView) host.activity.findViewById(R.id.search_result_list_view);
    }

    /**
     * Also asserts that results are shown and the main content frame is hidden. Names come only
     * from attached rows, in list order.
     */
    private List<String> resultNames() {
        assertTrue(results().isShown());
        assertFalse(host.activity.findViewById(R.id.content_frame).isShown());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results().getChildCount(); i++) {
            names.add(((TextView) results().getChildAt(i).findViewById(R.id.more__list_item_anime_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void typingListsNamesStartingWithTheTextFirstThenOtherHoldersAndClearingHidesThem() throws Exception {
        Host.startServer();
        host = new Host().install().launch();

        // "Paper Crane Academy" holds the text only in its other name, "Origami Academy".
        type(host, "i");
        // Iron Lotus Requiem leads as the only name starting with the text, ignoring case. Skyward
        // Lantern Brigade and Tidecaller Chronicles hold it later in their names.
        assertEquals(asList("Iron Lotus Requiem", "Skyward Lantern Brigade", "Tidecaller Chronicles",
                "Paper Crane Academy"), resultNames());

        // An empty query hides the results and shows the content frame again.
        type(host, "");
        assertFalse(results().isShown());
        assertTrue(host.activity.findViewById(R.id.content_frame).isShown());
    }

    @Test
    public void aResultOpensThePlayerAndBackReturnsToTheResults() throws Exception {
        Host.startServer();
        host = new Host().install().launch();

        type(host, "orchard");
        assertEquals(singletonList("Neon Orchard"), resultNames());

        // The result opens the player on that anime and hides the results.
        results().getChildAt(0).performClick();
        host.settle();
        assertEquals("Neon Orchard", HomeStripsTest.playerAnime(host));
        assertFalse(results().isShown());

        // Back returns to Home and shows the same query's results again.
        host.activity.onBackPressed();
        host.settle();
        assertTrue(host.shown() instanceof HomeFragment);
        assertEquals(singletonList("Neon Orchard"), resultNames());
    }
}
