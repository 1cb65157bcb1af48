/*
 * Signs a seeded account in through the My Account tab (tab 3) and drives its membership and coin
 * buttons against the catalogue server. Buying membership with too few coins shows a dialog and
 * leaves the balance alone. With enough coins the fee is charged, every ad placement hides and the
 * expiry date shows, until the server marks the membership lapsed and the tab reads the account
 * again. Earning coins finds no ad, and buying coins opens the coin app page from the server's
 * data. Each test signs in afresh, and the @After method stops the app.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageBottomAds;
import com.zalvanex.plus.fragments.animedetails.ads.AnimeDetailPageMidAds;
import com.zalvanex.plus.fragments.home.GenreBasedListFragment;
import com.zalvanex.plus.fragments.home.fragments.PremiumMemberShipConfirmationFragment;
import com.zalvanex.plus.fragments.home.fragments.ads.DownloadsPageTopNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.FavoritesPageTopNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeBottomNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeMidNativeAds;
import com.zalvanex.plus.fragments.home.fragments.ads.HomeTopNativeAds;
import com.zalvanex.plus.models.AdFreeModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Premium membership bought with coins, and the two ways to coins on the My Account tab. */
@RunWith(RobolectricTestRunner.class)
public class MembershipAndCoinsTest {

    private Host host;

    @After
    public void stopApp() {
        if (host != null) {
            // host is only null when signing in failed before launch.
            host.stop();
        }
    }

    private void signInWithCoins(String email, int coins) throws Exception {
        Host.startServer();
        // Locked on the server, which the test code here always does before touching the server's
        // account data.
        synchronized (Host.server) {
            Host.server.accounts.put(email, new JSONObject().put("coins", coins).put("download_credits", 0));
        }
        host = new Host().install().launch();
        // Signing in leaves the app on the My Account tab, where every button clicked in these
        // tests sits.
        host.signIn(email, "Member");
    }

    private void click(int id) {
        host.activity.findViewById(id).performClick();
        // Settling after the click lets the sign-in account requests finish and their results
        // reach the screen.
        host.settle();
    }

    /**
     * Reads eight ad placements through static fields; each is set only once its screen has been
     * built, which is why the membership test visits the player and every tab first.
     */
    private static List<View> adViews() {
        return asList(HomeTopNativeAds.instance.view, HomeMidNativeAds.instance.view,
                HomeBottomNativeAds.instance.view, FavoritesPageTopNativeAds.instance.view,
                GenreBasedListFragment.bannerAdView, DownloadsPageTopNativeAds.instance.view,
                AnimeDetailPageMidAds.instance.view, AnimeDetailPageBottomAds.instance.view);
    }

    @Test
    public void tooFewCoinsForTheFeeShowsTheNotEnoughCoinsDialog() throws Exception {
        // 99 coins is one short of the 100-coin fee, which the 130 to 30 drop in the next test
        // shows.
        signInWithCoins("few@example.org", 99);
        click(R.id.start_membership);
        assertTrue(host.shown() instanceof PremiumMemberShipConfirmationFragment);

        click(R.id.start_membership_confirmation);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not enough coins", shadowOf(dialog).getTitle().toString());
        synchronized (Host.server) {
            // The server balance is unchanged, so nothing was charged.
            assertEquals(99, Host.server.accounts.get("few@example.org").getInt("coins"));
        }
    }

    @Test
    public void membershipChargesTheFeeAndHidesEveryAdUntilItLapses() throws Exception {
        signInWithCoins("rich@example.org", 130);
        // Every ad placement comes into being: the player's (a Latest Update row) and each tab's.
        host.tab(0);
        // Opening the player from a Latest Update row builds the detail page's two ad placements.
        host.tapRow("LatestUpdateFragment", 0);
        assertTrue(host.shown() instanceof EpisodePlayerFragment);
        host.activity.onBackPressed();
        host.settle();
        // Tab 3 comes last so the membership buttons are on screen for the clicks that follow.
        for (int tab : new int[]{1, 2, 4, 3}) {
            host.tab(tab);
        }
        for (View ad : adViews()) {
            assertEquals(View.VISIBLE, ad.getVisibility());
        }

        click(R.id.start_membership);
        click(R.id.start_membership_confirmation);

        // The account object is fetched once and read again under the lock after each change on
        // the server.
        JSONObject account = Host.server.accounts.get("rich@example.org");
        synchronized (Host.server) {
            // 130 coins less the 100-coin fee leaves 30.
            assertEquals(30, account.getInt("coins"));
        }
        assertTrue(AdFreeModel.getInstance().isAdfree());
        for (View ad : adViews()) {
            assertEquals(View.GONE, ad.getVisibility());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Requested for Premium Membership", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog and settling lets the tab show the new expiry and balance.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        long expiry;
        synchronized (Host.server) {
            expiry = account.getJSONObject("ad_free").getLong("expiry_date");
        }
        TextView expiryView = (TextView) host.activity.findViewById(R.id.membership_billing_date_view);
        assertTrue(expiryView.isShown());
        // The expected text uses the same pattern, with its leading space, and the JVM's default
        // locale and time zone.
        assertEquals(new SimpleDateFormat(" dd MMM,yyyy").format(new Date(expiry)), expiryView.getText().toString());
        // screenText puts each TextView on its own line, so the label and the balance 30 appear as
        // two lines.
        assertTrue(host.screenText().contains("Coins: \n30\n"));

        // The membership lapses on the server; the tab reads the account again when it next opens.
        synchronized (Host.server) {
            // The expiry is moved a minute into the past.
            account.getJSONObject("ad_free").put("expiry_date", System.currentTimeMillis() - 60000);
        }
        host.tab(0);
        // Leaving the tab and coming back makes it read the account from the server again.
        host.tab(3);

        assertFalse(AdFreeModel.getInstance().isAdfree());
        for (View ad : adViews()) {
            assertEquals(View.VISIBLE, ad.getVisibility());
        }
        assertTrue(host.activity.findViewById(R.id.start_membership).isShown());
        // The expiry view from before is the same view, now hidden.
        assertFalse(expiryView.isShown());
    }

    @Test
    public void earnCoinsFindsNoAdAndAsksToTryLater() throws Exception {
        signInWithCoins("earn@example.org", 0);
        click(R.id.earn_coins_action);
        // With no ad to show, the last toast asks the user to try later.
        assertEquals("Please try after some time", host.toasts().get(host.toasts().size() - 1));
    }

    @Test
    public void buyCoinsOpensTheCoinAppsPage() throws Exception {
        signInWithCoins("buy@example.org", 0);
        click(R.id.buy_coins_action);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the main looper is idled, as the started activity is recorded as soon as the
        // button's click runs.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The page opened is the URL the server's data gives for buying coins.
        assertEquals(Host.server.data.getString("purchase_coins_app_url"), opened.getDataString());
    }
}
