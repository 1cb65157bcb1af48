package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.services.AnimeListService;
import com.zalvanex.plus.services.LatestUpdateListService;
import com.zalvanex.plus.services.MasterCapabilityService;
import com.zalvanex.plus.services.MostPopularListService;
import com.zalvanex.plus.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Keeps the list's order so assertions can check ordering, not just membership.
     */
    static List<String> names(List<AnimeDetailModel> list) {
        List<String> names = new ArrayList<>();
        for (AnimeDetailModel anime : list) {
            names.add(anime.getAnimeName());
        }
        return names;
    }

    @Test
    public void startReachesHomeFromTheCatalogueAndASecondStartReadsTheCachedLists() throws Exception {
        // The server is kept so its request log can be read after the restart.
        CatalogueServer server = Host.startServer();
        Host host = new Host().install().launch();

        assertTrue(host.shown() instanceof HomeFragment);
        // Latest and popular hold the same six anime in different orders, each as served.
        assertEquals(asList("Iron Lotus Requiem", "Tidecaller Chronicles", "Skyward Lantern Brigade",
                "Neon Orchard", "Clockwork Tea House", "Paper Crane Academy"),
                names(RunTimeConstants.getLatestUpdateList()));
        assertEquals(asList("Skyward Lantern Brigade", "Tidecaller Chronicles", "Neon Orchard",
                "Paper Crane Academy", "Clockwork Tea House", "Iron Lotus Requiem"),
                names(RunTimeConstants.getMostPopularList()));
        assertEquals(6, RunTimeConstants.getAnimeList().size());
        // The device-support flag comes from the capability data's enable_my_device, which the
        // next test toggles.
        assertTrue(SharedPreferenceUtils.getMyDeviceSupport());
        ViewPager slider = (ViewPager) host.activity.findViewById(R.id.slide_pager);
        assertEquals(6, slider.getAdapter().getCount());
        // The slider has six pages, and the title shown first is the head of the latest list.
        assertEquals("Iron Lotus Requiem",
                ((TextView) host.activity.findViewById(R.id.slider_anime_title)).getText().toString());
        String screen = host.screenText();
        // The Most Popular strip reads as its title, MORE, then its first anime and that anime's
        // episode.
        assertTrue(screen, screen.contains("Most Popular\nMORE\nSkyward Lantern Brigade\nEpisode 4: Night Watch"));

        host.stop();
        // Only log entries after this index belong to the second launch.
        int before = server.requests.size();
        Host again = new Host().install().launch();
        List<String> requests = server.requests.subList(before, server.requests.size());
        assertTrue(requests.contains("/MasterManifestService"));
        // The message lists the requests if any list was fetched again.
        assertFalse(requests.toString(), requests.contains("/AnimeList")
                || requests.contains("/MostPopular") || requests.contains("/LatestUpdate"));
        assertTrue(again.shown() instanceof HomeFragment);
        assertEquals(6, RunTimeConstants.getLatestUpdateList().size());
    }

    @Test
    public void eachListServiceStopsWhenItsListIsInSoALaterStartReadsItAgain() throws Exception {
        CatalogueServer server = Host.startServer();
        Host host = new Host().install().launch();
        // The current list objects are held so assertNotSame can tell that each service stored a
        // new list.
        List<AnimeDetailModel> latest = RunTimeConstants.getLatestUpdateList();
        List<AnimeDetailModel> popular = RunTimeConstants.getMostPopularList();
        List<AnimeDetailModel> all = RunTimeConstants.getAnimeList();
        // Turning enable_my_device off lets the test see the capability service re-read it. The
        // finally block restores it, because the server and its data live in a static field.
        JSONObject capability = server.data.getJSONObject("capability");
        capability.put("enable_my_device", false);
        try {
            for (Class<?> service : asList(LatestUpdateListService.class, MostPopularListService.class,
                    AnimeListService.class, MasterCapabilityService.class)) {
                host.activity.startService(new Intent(host.activity, service));
            }
            host.settle();
        } finally {
            capability.put("enable_my_device", true);
        }

        // Each service replaced its list even though the lists were already loaded.
        assertNotSame(latest, RunTimeConstants.getLatestUpdateList());
        assertNotSame(popular, RunTimeConstants.getMostPopularList());
        assertNotSame(all, RunTimeConstants.getAnimeList());
        // The capability service stored the flag the server served while it was turned off.
        assertFalse(SharedPreferenceUtils.getMyDeviceSupport());
        host.stop();
    }
}
