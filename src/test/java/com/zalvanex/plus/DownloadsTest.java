package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.auth.api.Auth;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.fragments.home.DownloadListFragment;
import com.zalvanex.plus.services.PurchaseVideoService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * Paid downloads: the player's download dialog buys a quality, the Downloads tab fetches, opens
 * and deletes the file. Home's Latest Update rows 0 to 3 hold Iron Lotus Requiem "Episode 2:
 * Bloom", Tidecaller Chronicles "Episode 3: Storm Treaty", Skyward Lantern Brigade "Episode 4:
 * Night Watch" and Neon Orchard "Episode 2: Grafted", and row 4 Clockwork Tea House "Episode 3:
 * Last Order"; each test takes its own, as purchases stay in the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Host host;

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

    /** Signs in an account the test has credited with these coins and download credits. */
    private void signIn(String email, int coins, int credits) throws Exception {
        synchronized (Host.server) {
            Host.server.accounts.put(email, new JSONObject().put("coins", coins).put("download_credits", credits));
        }
        host.signIn(email, "Fan");
    }

    /** Opens the player on the Latest Update row's episode and taps DOWNLOAD: the quality dialog. */
    private View openDownloadDialog(int latestUpdateRow) {
        host.tab(0);
        host.tapRow("LatestUpdateFragment", latestUpdateRow);
        host.activity.findViewById(R.id.download_episode_action).performClick();
        host.settle();
        return host.activity.getSupportFragmentManager().findFragmentByTag("downloadQualityOption").getView();
    }

    private static void buy(View dialog, int qualityButton) {
        dialog.findViewById(qualityButton).performClick();
        dialog.findViewById(R.id.download_confirm_button).performClick();
    }

    /** Buys the Latest Update row's episode in 360p, then goes back to Home's Downloads tab. */
    private void buyThenOpenDownloads(int latestUpdateRow) {
        buy(openDownloadDialog(latestUpdateRow), R.id.download_quality_radio_button_360);
        host.settle();
        host.activity.onBackPressed();
        host.settle();
        host.tab(4);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The Downloads tab's row for the name, as the list shows it now. */
    private View row(String name) {
        ListView rows = (ListView) host.activity.findViewById(R.id.anime_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.purchased_episode_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void buyingNeedsAnAccountAndCoinsPlusCreditsThatCoverThePrice() throws Exception {
        // Nobody signed in: the sign-in stand-in forgets an account an earlier test left on this install.
        if (RunTimeConstants.mGoogleApiClient != null) {
            Auth.GoogleSignInApi.signOut(RunTimeConstants.mGoogleApiClient);
        }
        launch();
        buy(openDownloadDialog(2), R.id.download_quality_radio_button_360);
        assertEquals("Please login to use this service!!", message());

        host.activity.onBackPressed();
        host.settle();
        signIn("short@example.org", 6, 3);
        buy(openDownloadDialog(2), R.id.download_quality_radio_button_360);

        assertEquals("Not enough coins/download credits!!", message());
        host.settle();
        assertFalse(Host.server.purchases.toString().contains("short@example.org"));
    }

    @Test
    public void aPurchaseShowsProcessingAndTheDownloadsTabListsItsRow() throws Exception {
        launch();
        signIn("buyer@example.org", 7, 3);
        View dialog = openDownloadDialog(0);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("[dialog]\nDownload episode\n240p (5 coins)\n360p (10 coins)\n"
                + "480p (15 coins)\n720p (HD) (25 coins)\nDOWNLOAD\n"));

        // The purchase reply is slow: the user follows the dialog's OK to the Downloads tab first.
        synchronized (Host.server) {
            buy(dialog, R.id.download_quality_radio_button_360);
            AlertDialog processing = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Processing", shadowOf(processing).getTitle().toString());
            host.runUntil(5000, () -> RunTimeConstants.isServiceActive(PurchaseVideoService.class.getName()));
            processing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Home selects its Downloads tab a moment after OK.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(host.shown() instanceof HomeFragment);
        assertEquals(4, ((HomeFragment) host.shown()).homePageTabLayout.getSelectedTabPosition());
        host.settle();
        // The list is refreshed a second after the purchase, and the main thread is not held meanwhile.
        long start = System.nanoTime();
        DownloadListFragment.handler.obtainMessage().sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - start < 500_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View row = row("Episode 2: Bloom(360p)");
        assertNotNull(host.screenText(), row);
        assertEquals(host.activity.getString(R.string.yet_to_download),
                ((TextView) row.findViewById(R.id.start_download)).getText().toString());
        synchronized (Host.server) {
            JSONObject account = Host.server.accounts.get("buyer@example.org");
            assertEquals(0, account.getInt("coins"));
            assertEquals(0, account.getInt("download_credits"));
        }
    }

    @Test
    public void aPurchasedRowDownloadsItsFileOpensItAndALongPressDeletesIt() throws Exception {
        launch();
        signIn("fan@example.org", 10, 0);
        buyThenOpenDownloads(1);

        row("Episode 3: Storm Treaty(360p)").performClick();
        host.settle();

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                host.activity.getString(R.string.app_name) + "/Episode_3__Storm_Treaty_360p_.mp4");
        assertEquals(16 * 360, file.length());
        View row = row("Episode 3: Storm Treaty(360p)");
        assertEquals(100, ((NumberProgressBar) row.findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("PLAY EPISODE", ((TextView) row.findViewById(R.id.start_download)).getText().toString());

        row.performClick();
        host.settle();
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.zalvanex.plus.files/downloads/" + host.activity.getString(R.string.app_name)
                + "/" + file.getName(), Uri.decode(opened.getData().toString()));

        row.performLongClick();
        host.settle();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();

        assertTrue(host.toasts().contains("Deleted Episode 3: Storm Treaty(360p)"));
        assertFalse(file.exists());
        assertNull(row("Episode 3: Storm Treaty(360p)"));
    }

    @Test
    public void aVideoSentWithoutALengthStillDownloadsToTheEnd() throws Exception {
        launch();
        signIn("stream@example.org", 10, 0);
        buyThenOpenDownloads(4);

        Host.server.chunkedVideos = true;
        try {
            row("Episode 3: Last Order(360p)").performClick();
            host.settle();
        } finally {
            Host.server.chunkedVideos = false;
        }
        View row = row("Episode 3: Last Order(360p)");
        assertEquals(100, ((NumberProgressBar) row.findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("PLAY EPISODE", ((TextView) row.findViewById(R.id.start_download)).getText().toString());
    }

    @Test
    public void aRowWhoseLinkTheServerRefusesCanStillBeDeleted() throws Exception {
        launch();
        signIn("lost@example.org", 10, 0);
        buyThenOpenDownloads(3);
        // The server no longer knows the row's access key.
        synchronized (Host.server) {
            Host.server.purchases.values().removeIf(purchase -> "lost@example.org".equals(purchase.optString("email")));
        }

        row("Episode 2: Grafted(360p)").performClick();
        host.settle();
        View row = row("Episode 2: Grafted(360p)");
        assertTrue(row.findViewById(R.id.start_download).isShown());
        assertFalse(row.findViewById(R.id.download_progress_bar).isShown());

        row.performLongClick();
        host.settle();
        String screen = host.screenText();
        assertTrue(screen, screen.contains("[dialog]\nAre you sure to delete this Item?\n"));
    }
}
