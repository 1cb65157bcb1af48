package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.fragments.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rating an anime and reporting an episode from the player. */
@RunWith(RobolectricTestRunner.class)
public class RateAndReportTest {

    /**
     * Assigned by each test after starting the server, and stopped by stopApp.
     */
    private Host host;

    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Selects Home's first tab before tapping, so the strip can be found even after the player or
     * another tab was showing.
     */
    private void openFromHome(String anime) {
        host.tab(0);
        host.tapRow(host.activity.getSupportFragmentManager().findFragmentByTag("LatestUpdateFragment"), anime);
    }

    private void tap(int id) {
        host.activity.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Fails unless the dialog with that tag is showing, then returns its content view. A tag with
     * no fragment fails with a NullPointerException.
     */
    private View dialogView(String tag) {
        DialogFragment dialog = (DialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    /**
     * Scans the server's anime array under its lock. It returns a copy parsed from the entry's
     * JSON text, so later server changes don't affect it. An unknown location fails the test.
     */
    private JSONObject serverAnime(String location) throws Exception {
        synchronized (Host.server) {
            JSONArray anime = Host.server.data.getJSONArray("anime");
            for (int i = 0; i < anime.length(); i++) {
                if (anime.getJSONObject(i).getString("location").equals(location)) {
                    return new JSONObject(anime.getJSONObject(i).toString());
                }
            }
        }
        throw new AssertionError(location);
    }

    @Test
    public void aRatingIsSentStoredCountedInTheRatingShownAndTheRateButtonGoes() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        openFromHome("Tidecaller Chronicles");
        // Before any rating, the player shows a rating of 4.
        assertEquals("4", ((TextView) host.activity.findViewById(R.id.episode_player_anime_rating)).getText().toString());
        tap(R.id.rate_anime);
        View rating = dialogView("rateOption");
        ((RatingBar) rating.findViewById(R.id.anime_rating_bar)).setRating(5f);
        // Submitting sends the 5-star rating set on the bar.
        rating.findViewById(R.id.rate_anime_submit).performClick();
        host.settle();

        JSONObject tidecaller = serverAnime("tidecaller-chronicles");
        // One 5-star rating raises the server's totals to 57 points over 14 ratings.
        assertEquals(57, tidecaller.getLong("total_rating"));
        assertEquals(14, tidecaller.getLong("rating_count"));
        // The rating is also stored locally under the anime's location, and the rate button hides
        // once rated.
        assertEquals(5, DatabaseHandler.getInstance().getRating("tidecaller-chronicles"));
        assertFalse(host.activity.findViewById(R.id.rate_anime).isShown());
        // (52 + 5) / (13 + 1)
        assertEquals("4.07", ((TextView) host.activity.findViewById(R.id.episode_player_anime_rating)).getText().toString());
    }

    @Test
    public void recreatedWithTheRatingDialogOpenTheAppStartsAgainOnHome() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        openFromHome("Tidecaller Chronicles");
        tap(R.id.rate_anime);

        // recreate builds a new activity, so the reference is refreshed from the controller before
        // any lookup.
        host.controller.recreate();
        host.activity = host.controller.get();
        host.settle();
        // After recreation the app is on Home, the rating dialog's fragment is gone and the Latest
        // Update strip is shown.
        assertTrue(host.shown() instanceof HomeFragment);
        assertNull(host.activity.getSupportFragmentManager().findFragmentByTag("rateOption"));
        assertTrue(HomeStripsTest.strip(host, "LatestUpdateFragment").isShown());
    }

    @Test
    public void reportingNeedsAnAccountThenSendsTheCommentsOncePerEpisode() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        openFromHome("Iron Lotus Requiem");
        // With no account, reporting shows an alert asking to log in instead of the comments
        // dialog.
        tap(R.id.report_video_error);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Please login to use this service!!", shadowOf(error).getMessage().toString());
        // The alert is cancelled and the player left, so the next open after signing in starts
        // from Home.
        error.cancel();
        tap(R.id.episode_player_back_button);

        // With an account signed in, the same button opens the comments dialog.
        host.signIn("ren@example.com", "Ren");
        openFromHome("Iron Lotus Requiem");
        tap(R.id.report_video_error);
        View comments = dialogView("reportVideoError");
        View send = comments.findViewById(R.id.report_confirmation);
        // The send button appears only once the comments field holds text.
        assertFalse(send.isShown());
        ((EditText) comments.findViewById(R.id.report_comments)).setText("Sound stops after a minute");
        assertTrue(send.isShown());
        send.performClick();
        host.settle();
        assertTrue(host.toasts().contains("Reported successfully!!"));
        // Read under the server's lock: exactly one report arrives, naming the anime, the episode
        // opened by default and the typed comments.
        synchronized (Host.server) {
            assertEquals(1, Host.server.reports.size());
            JSONObject report = Host.server.reports.get(0);
            assertEquals("iron-lotus-requiem", report.getString("anime_location"));
            assertEquals("iron-lotus-requiem-episode-2", report.getString("episode_location"));
            assertEquals("Sound stops after a minute", report.getString("comments"));
        }

        // A second report for the same episode shows an alert titled Reported instead of the
        // comments dialog.
        tap(R.id.report_video_error);
        AlertDialog reported = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reported.isShowing());
        assertEquals("Reported", shadowOf(reported).getTitle().toString());
    }
}
