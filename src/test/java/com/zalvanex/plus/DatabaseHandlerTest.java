/*
 * Exercises DatabaseHandler directly on the Robolectric application, with no activity: it writes a
 * watch entry, reads it back, and checks that onUpgrade drops it.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvanex.plus.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch history and the table rebuild on a version change, in the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void theFirstWatchOfAnEpisodeKeepsItsPlayedTime() {
        db.addToWatched("neon-orchard", "neon-orchard-episode-2", 95000);
        // The time is stored from a number and read back as the string "95000".
        assertEquals("95000", db.getWatchEntry("neon-orchard", "neon-orchard-episode-2", 0).getWatchTime());
    }

    @Test
    public void aVersionChangeRebuildsEveryTable() {
        db.addToWatched("neon-orchard", "neon-orchard-episode-2", 95000);
        // onUpgrade is called directly with versions 1 to 2, so no reopen of the database is
        // needed.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertNull(db.getWatchEntry("neon-orchard", "neon-orchard-episode-2", 0));
    }
}
