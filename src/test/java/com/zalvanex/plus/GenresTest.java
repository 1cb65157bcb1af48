/*
 * Checks that the Genres tab (tab 2) shows one tile with a loaded cover for each genre the
 * catalogue's anime carry, and that tapping a tile opens a list titled with that genre holding
 * only its anime. It runs in a class of its own, on a first start, because the genres are kept for
 * the process and each start can add to them, which would change the tile count.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.plus.fragments.AnimeListFragment;
import com.zalvanex.plus.models.AnimeDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Its own class: the genres are kept for the process, and every start adds to them (each anime
 * brings at most one genre not yet known per pass, AnimeListService), so this is a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Test
    public void theGenresTabShowsATileWithACoverPerGenreAndATapListsThatGenresAnime() throws Exception {
        Host.startServer();
        Host host = new Host().install().launch();
        host.tab(2);

        // getCount is the adapter's size, while the loop below reads only the tiles laid out as
        // children; the size check after the loop shows that all six were on screen.
        GridView grid = (GridView) host.activity.findViewById(R.id.anime_grid_view);
        assertEquals(6, grid.getCount());
        List<String> genres = new ArrayList<>();
        View drama = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            String genre = ((TextView) tile.findViewById(R.id.genre_list_item_name)).getText().toString();
            genres.add(genre);
            // The genre's name is the failure message, so a missing cover names its tile.
            assertNotNull(genre, ((ImageView) tile.findViewById(R.id.genre_list_item_cover_image)).getDrawable());
            // Keeps the Drama tile for the tap below; the set check that follows the loop confirms
            // it was found before it is clicked.
            if (genre.equals("Drama")) {
                drama = tile;
            }
        }
        // The set comparison ignores order, and the size check that comes next rules out a genre
        // shown twice, since six names that form these six distinct genres can hold no repeat.
        assertEquals(new HashSet<>(asList("Action", "Comedy", "Adventure", "Sci-Fi", "Romance", "Drama")),
                new HashSet<>(genres));
        assertEquals(6, genres.size());

        drama.performClick();
        host.settle();

        assertTrue(host.shown() instanceof AnimeListFragment);
        TextView title = (TextView) host.activity.findViewById(R.id.anime_list_title);
        assertTrue(title.isShown());
        assertEquals("Drama", title.getText().toString());
        ListView list = (ListView) host.activity.findViewById(R.id.anime_list_view);
        List<String> names = new ArrayList<>();
        // Reads items through the adapter, so rows scrolled off screen count too.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((AnimeDetailModel) list.getItemAtPosition(i)).getAnimeName());
        }
        // Both anime carrying Drama, in the order the list holds them.
        assertEquals(asList("Tidecaller Chronicles", "Iron Lotus Requiem"), names);
        host.stop();
    }
}
