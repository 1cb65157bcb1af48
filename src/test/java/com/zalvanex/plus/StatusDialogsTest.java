/*
 * Launches the app under Robolectric with one server value or the network state changed, and
 * checks which blocking dialog appears. start() swaps one key in the catalogue server's data for a
 * single launch and puts it back. It then returns the newest AlertDialog after checking that the
 * dialog is showing and that LoadingFragment is still the shown screen. Each test compares the
 * dialog with the app's string resources; the update test also presses the button and checks the
 * VIEW intent it starts.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalvanex.plus.fragments.LoadingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import catalogue.CatalogueServer;

/** The dialogs that stop the app before Home; each one is the only thing left to do. */
@RunWith(RobolectricTestRunner.class)
public class StatusDialogsTest {

    /**
     * Set by each test that launches; it stays null if the launch throws, so stopApp skips it.
     */
    private Host host;

    @After
    public void stopApp() {
        if (host != null) {
            host.stop();
        }
    }

    private AlertDialog start(String key, Object value) throws Exception {
        CatalogueServer server = Host.startServer();
        // The old value is kept so the finally block can put it back whether launch returns or
        // throws, and the change lasts only for this launch.
        Object kept = server.data.get(key);
        server.data.put(key, value);
        try {
            host = new Host().install().launch();
        } finally {
            server.data.put(key, kept);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog sits over the loading screen, so the app did not move past it.
        assertTrue(host.shown() instanceof LoadingFragment);
        return dialog;
    }

    @Test
    public void appStatusZeroShowsMaintenance() throws Exception {
        AlertDialog dialog = start("app_status", 0);
        assertEquals(host.activity.getString(R.string.under_maintenance_title), shadowOf(dialog).getTitle().toString());
        assertEquals(host.activity.getString(R.string.under_maintenance), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anyOtherStatusAsksForAnUpdateWhoseButtonOpensTheConfiguredUrl() throws Exception {
        AlertDialog dialog = start("app_status", 2);
        assertEquals(host.activity.getString(R.string.update_app_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // The button ends the process after opening the URL: keep the test's JVM.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the finally block can still put the old manager
        // back; only checkExit refuses, which turns the exit into a SecurityException caught
        // below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws an AssertionError, which the SecurityException catch does not take, so a
            // process that did not end fails the test.
            fail("the process should have ended");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The start is recorded on the application's shadow, and its data must be the server's
        // app_update_url value.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Host.server.data.getString("app_update_url"), opened.getDataString());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aSignatureOtherThanTheInstalledCertificatesShowsTheTamperDialog() throws Exception {
        AlertDialog dialog = start("signature", "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff");
        assertEquals(host.activity.getString(R.string.tampered_title), shadowOf(dialog).getTitle().toString());
        // No /AnimeList request reached the server, so the app stopped before loading that list.
        assertFalse(Host.server.requests.contains("/AnimeList"));
    }

    @Test
    public void noNetworkShowsTheNoInternetDialog() throws Exception {
        // Robolectric then reports no active network to the app; start() is not used because no
        // server value changes.
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host = new Host().install().launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.activity.getString(R.string.no_internet_connection), shadowOf(dialog).getMessage().toString());
    }
}
