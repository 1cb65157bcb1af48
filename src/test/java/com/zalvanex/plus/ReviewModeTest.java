/*
 * Checks the app when the server's load_real_view flag is false. It starts on a plain anime list
 * instead of Home, and a row opens a detail screen with the anime's name, genres, description and
 * other names. Back returns to the list with its rows. A search result also opens a detail, and
 * Back restores the results list.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.plus.fragments.DummyAnimeDetailFragment;
import com.zalvanex.plus.fragments.DummyAnimeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewModeTest {

    @Test
    public void withoutTheRealViewLoadingLeadsToTheListARowToItsDetailAndBackToWhereItWasTapped() throws Exception {
        // The flag is set in the server's data before launch, so the first start already sees it.
        Host.startServer().data.put("load_real_view", false);
        Host host = new Host().install().launch();

        assertTrue(host.shown() instanceof DummyAnimeListFragment);
        ListView list = (ListView) host.activity.findViewById(R.id.anime_list_view);
        // All six catalogue anime are listed; the third row is Tidecaller Chronicles.
        assertEquals(6, list.getAdapter().getCount());

        list.getChildAt(2).performClick();
        host.settle();

        assertTrue(host.shown() instanceof DummyAnimeDetailFragment);
        assertEquals("Tidecaller Chronicles", text(host, R.id.dummy_anime_name));
        // Here the genres are joined with single spaces, unlike the player screen.
        assertEquals("Adventure, Drama, Fantasy", text(host, R.id.dummy_anime_genere));
        assertTrue(text(host, R.id.dummy_description).startsWith("A fisher's daughter learns"));
        assertEquals("Other Names: Chronicles of the Tidecaller", text(host, R.id.dummy_other_names));

        // Back shows the list again with the same six entries and rows laid out.
        host.activity.onBackPressed();
        host.settle();
        assertTrue(host.shown() instanceof DummyAnimeListFragment);
        list = (ListView) host.activity.findViewById(R.id.anime_list_view);
        assertTrue(list.isShown());
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 0);

        // Search works in this mode too. Its one result opens the detail screen and hides the
        // results list.
        SearchTest.type(host, "orchard");
        ListView results = (ListView) host.activity.findViewById(R.id.search_result_list_view);
        results.getChildAt(0).performClick();
        host.settle();
        assertEquals("Neon Orchard", text(host, R.id.dummy_anime_name));
        assertFalse(results.isShown());

        // Back from the detail brings the results back with their one row.
        host.activity.onBackPressed();
        host.settle();
        assertTrue(results.isShown());
        assertEquals(1, results.getChildCount());
    }

    /**
     * Reads a TextView's text by id. It is static so it can be called with any host.
     */
    static String text(Host host, int id) {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }
}
