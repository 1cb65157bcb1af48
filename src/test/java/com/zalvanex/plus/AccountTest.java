/*
 * Checks the My Account tab end to end under Robolectric through the Host harness and its
 * in-process server. The server's accounts map holds coins and download credits per email, and its
 * favorites map holds favourite anime per email. Each test seeds the server, launches the app,
 * signs in or cancels through the account picker, then checks the tab's text, RunTimeConstants and
 * the database. The @After hook stops whichever Host is current, so a test that fails midway still
 * shuts its app down.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.db.DatabaseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The My Account tab: sign-in through the picker, the server's account, sign-out, the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Replaced when a test restarts the app, so stopApp always stops the latest one.
     */
    private Host host;

    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void signInShowsTheServersAccountAndTheNextStartSignsItInSilently() throws Exception {
        Host.startServer();
        // Server state is changed while holding the server's monitor.
        synchronized (Host.server) {
            Host.server.accounts.put("ann@example.org", new JSONObject().put("coins", 40).put("download_credits", 7));
        }
        host = new Host().install().launch();
        host.signIn("ann@example.org", "Ann Reader");

        String screen = host.screenText();
        // Coins' value is expected on its own line after the label, while credits stay on the
        // label's line.
        assertTrue(screen, screen.contains("Ann Reader\nann@example.org\nSIGN OUT\nCoins: \n40\nDownload credits: 7\n"));
        assertFalse(host.activity.findViewById(R.id.btn_sign_in).isShown());

        // The process ends and with it the session held in statics; the picker is not asked again.
        host.stop();
        // Clearing the static email stands for the process ending, since statics outlive
        // host.stop() within one test.
        RunTimeConstants.setEmailAddress(null);
        synchronized (Host.server) {
            // Changing the coins proves the relaunch fetched the account from the server again
            // instead of showing the earlier value.
            Host.server.accounts.get("ann@example.org").put("coins", 55);
        }
        host = new Host().install().launch();
        host.tab(3);

        // No activity started for a result means the relaunch signed in without the picker.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertEquals("ann@example.org", RunTimeConstants.getEmailAddress());
        screen = host.screenText();
        assertTrue(screen, screen.contains("Ann Reader\nann@example.org\nSIGN OUT\nCoins: \n55\nDownload credits: 7\n"));
    }

    @Test
    public void signOutClearsTheAccountAndItsFavourites() throws Exception {
        Host.startServer();
        // Favourites are seeded before sign-in; the isFavorite check shows sign-in copies them
        // into the local database.
        Host.server.favorites.put("bo@example.org", new ArrayList<>(asList("neon-orchard", "paper-crane-academy")));
        synchronized (Host.server) {
            Host.server.accounts.put("bo@example.org", new JSONObject().put("coins", 12).put("download_credits", 3));
        }
        host = new Host().install().launch();
        host.signIn("bo@example.org", "Bo");
        assertTrue(DatabaseHandler.getInstance().isFavorite("neon-orchard"));

        host.activity.findViewById(R.id.sign_out).performClick();
        // Lets the sign-out's pending work finish before checking state.
        host.settle();

        assertNull(RunTimeConstants.getEmailAddress());
        // Sign-out resets coins and credits to the string "0", not null.
        assertEquals("0", RunTimeConstants.getAvailableCoins());
        assertEquals("0", RunTimeConstants.getDownloadCredits());
        assertEquals("", DatabaseHandler.getInstance().getMyFavsString());
        String screen = host.screenText();
        assertFalse(screen, screen.contains("bo@example.org"));
        assertTrue(host.activity.findViewById(R.id.btn_sign_in).isShown());
    }

    @Test
    public void aPickerThatComesBackWithoutAnAccountLeavesNobodySignedIn() throws Exception {
        Host.startServer();
        host = new Host().install().launch();
        host.tab(3);
        host.activity.findViewById(R.id.btn_sign_in).performClick();
        Intent picker = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data is what the app gets when the user backs out of the
        // picker.
        shadowOf(host.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        host.settle();

        assertNull(RunTimeConstants.getEmailAddress());
        assertTrue(host.activity.findViewById(R.id.btn_sign_in).isShown());
        // The account details stay hidden, not just empty.
        assertEquals(View.GONE, host.activity.findViewById(R.id.my_account_result_container).getVisibility());
    }
}
