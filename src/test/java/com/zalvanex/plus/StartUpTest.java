package com.zalvanex.plus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    static List<String> names(List<AnimeDetailModel> list) {
        List<String> names = new ArrayList<>();
        for (AnimeDetailModel anime : list) {
            names.add(anime.getAnimeName());
        }
        return names;
    }

    @Test
    public void startReachesHomeFromTheCatalogueAndASecondStartReadsTheCachedLists() throws Exception {
        CatalogueServer server = Host.startServer();
        Host host = new Host().install().launch();

        assertTrue(host.shown() instanceof HomeFragment);
        assertEquals(asList("Iron Lotus Requiem", "Tidecaller Chronicles", "Skyward Lantern Brigade",
                "Neon Orchard", "Clockwork Tea House", "Paper Crane Academy"),
                names(RunTimeConstants.getLatestUpdateList()));
        assertEquals(asList("Skyward Lantern Brigade", "Tidecaller Chronicles", "Neon Orchard",
                "Paper Crane Academy", "Clockwork Tea House", "Iron Lotus Requiem"),
                names(RunTimeConstants.getMostPopularList()));
        assertEquals(6, RunTimeConstants.getAnimeList().size());
        assertTrue(SharedPreferenceUtils.getMyDeviceSupport());
        ViewPager slider = (ViewPager) host.activity.findViewById(R.id.slide_pager);
        assertEquals(6, slider.getAdapter().getCount());
        assertEquals("Iron Lotus Requiem",
                ((TextView) host.activity.findViewById(R.id.slider_anime_title)).getText().toString());
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Most Popular\nMORE\nSkyward Lantern Brigade\nEpisode 4: Night Watch"));

        host.stop();
        int before = server.requests.size();
        Host again = new Host().install().launch();
        List<String> requests = server.requests.subList(before, server.requests.size());
        assertTrue(requests.contains("/MasterManifestService"));
        assertFalse(requests.toString(), requests.contains("/AnimeList")
                || requests.contains("/MostPopular") || requests.contains("/LatestUpdate"));
        assertTrue(again.shown() instanceof HomeFragment);
        assertEquals(6, RunTimeConstants.getLatestUpdateList().size());
    }
}
