/*
 * Drives the app through Host against the catalogue server with nobody signed in, and checks that
 * the player's add and remove buttons move an anime into and out of the Favourites tab (tab 1).
 * The one test starts from an empty list, adds a favourite from a Latest Update row, checks the
 * tab lists it, then removes it from the favourite's own row so the list is empty again at the
 * end.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites with nobody signed in: one method, as it starts from none. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Host host;

    /**
     * Clicks the view with this id in the activity, then settles so service work and queued
     * main-looper messages finish before the next assertion.
     */
    private void tap(int id) {
        host.activity.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Looks inside the view of the static HomeFragment.favoritePageContainer, so it only works
     * once launch has built Home.
     */
    private View favourites(int id) {
        return HomeFragment.favoritePageContainer.getView().findViewById(id);
    }

    @Test
    public void addAndRemoveToggleOnThePlayerAndTheFavouritesTabListsThem() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        host.tab(1);
        // With no favourites the tab shows its no-data view instead of the list.
        assertTrue(favourites(R.id.anime_list_no_data).isShown());
        assertFalse(favourites(R.id.anime_list_view).isShown());

        host.tab(0);
        // The Latest Update strip is found by its fragment tag; tapRow by title throws an
        // AssertionError if no row on screen has that name.
        host.tapRow(host.activity.getSupportFragmentManager().findFragmentByTag("LatestUpdateFragment"), "Tidecaller Chronicles");
        assertTrue(host.activity.findViewById(R.id.add_favs).isShown());
        tap(R.id.add_favs);
        // After adding, the add button hides and the remove button takes its place.
        assertFalse(host.activity.findViewById(R.id.add_favs).isShown());
        assertTrue(host.activity.findViewById(R.id.remove_favs).isShown());

        // Back to Home first, so the Favourites tab is selected from Home's tab bar.
        tap(R.id.episode_player_back_button);
        host.tab(1);
        assertFalse(favourites(R.id.anime_list_no_data).isShown());
        ListView list = (ListView) favourites(R.id.anime_list_view);
        assertTrue(list.isShown());
        assertTrue(host.screenText(), host.screenText().contains("Tidecaller Chronicles"));

        // The favourite's row opens the player, where remove turns it back.
        list.getChildAt(0).performClick();
        // The row's click may start work, so the app is settled before checking which screen is
        // shown.
        host.settle();
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        tap(R.id.remove_favs);
        assertTrue(host.activity.findViewById(R.id.add_favs).isShown());
        assertFalse(host.activity.findViewById(R.id.remove_favs).isShown());
        tap(R.id.episode_player_back_button);
        host.tab(1);
        // Removing the only favourite brings the no-data view back.
        assertTrue(favourites(R.id.anime_list_no_data).isShown());
        host.stop();
    }
}
