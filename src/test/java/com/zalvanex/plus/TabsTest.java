/*
 * Launches the app against the test server and walks the five tabs from the last to the first. At
 * each tab it checks that the fragment in home_page_container is that tab's expected screen and is
 * visible. It then checks Back: from tab 2, one Back returns to the first tab without finishing
 * the activity, and a second Back finishes it.
 */
package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalvanex.plus.fragments.home.DownloadListFragment;
import com.zalvanex.plus.fragments.home.FavoritesTabContainer;
import com.zalvanex.plus.fragments.home.GenreBasedListFragment;
import com.zalvanex.plus.fragments.home.HomePageContainerFragment;
import com.zalvanex.plus.fragments.home.MyAccountContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void eachTabShowsItsScreenAndBackGoesToHomeThenFinishes() throws Exception {
        Host.startServer();
        Host host = new Host().install().launch();

        // Ordered by tab position: tab 3, for example, must show MyAccountContainerFragment.
        List<Class<? extends Fragment>> screens = asList(HomePageContainerFragment.class,
                FavoritesTabContainer.class, GenreBasedListFragment.class,
                MyAccountContainerFragment.class, DownloadListFragment.class);
        for (int tab = 4; tab >= 0; tab--) {
            host.tab(tab);
            assertTrue(screens.get(tab).isInstance(tabScreen(host)));
            assertTrue(tabScreen(host).getView().isShown());
        }

        // Leave the first tab so the first Back has a tab to return from.
        host.tab(2);
        host.activity.onBackPressed();
        // Home selects its first tab 100 ms after Back (HomeFragment.loadSelectedPosition), and
        // the host's settle lets no time pass on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.settle();
        assertEquals(0, host.activity.homeFragment.homePageTabLayout.getSelectedTabPosition());
        assertTrue(tabScreen(host) instanceof HomePageContainerFragment);
        assertFalse(host.activity.isFinishing());

        // Back on the first tab now ends the activity.
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
        host.stop();
    }

    /**
     * The fragment now held in home_page_container; a null here makes isInstance false and makes
     * getView throw.
     */
    private static Fragment tabScreen(Host host) {
        return host.activity.getSupportFragmentManager().findFragmentById(R.id.home_page_container);
    }
}
