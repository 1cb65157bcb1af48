package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Favourites with an account signed in follow the server's list for that email. */
@RunWith(RobolectricTestRunner.class)
public class ServerFavouritesTest {

    /**
     * The email whose list is seeded and signed in with.
     */
    private static final String EMAIL = "mika@example.com";

    /**
     * Copies the server's list under its lock, so the assertion compares a snapshot.
     */
    private List<String> serverFavourites() {
        synchronized (Host.server) {
            return new ArrayList<>(Host.server.favorites.get(EMAIL));
        }
    }

    @Test
    public void theSignedInAccountsFavouritesComeFromTheServerAndChangesGoBack() throws Exception {
        Host.startServer();
        synchronized (Host.server) {
            // Seeded under the server's lock before the app launches.
            Host.server.favorites.put(EMAIL, new ArrayList<>(asList("neon-orchard")));
        }
        Host host = new Host().install().launch();
        host.signIn(EMAIL, "Mika");
        host.tab(1);
        assertTrue(host.screenText(), host.screenText().contains("Neon Orchard"));

        host.tab(0);
        host.tapRow(host.activity.getSupportFragmentManager().findFragmentByTag("LatestUpdateFragment"), "Tidecaller Chronicles");
        host.activity.findViewById(R.id.add_favs).performClick();
        host.settle();
        // Adding appends the anime after the seeded one in the server's list.
        assertEquals(asList("neon-orchard", "tidecaller-chronicles"), serverFavourites());

        host.activity.findViewById(R.id.remove_favs).performClick();
        host.settle();
        // Removing takes out only the anime that was added.
        assertEquals(asList("neon-orchard"), serverFavourites());
        host.stop();
    }
}
