package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.plus.fragments.DummyAnimeDetailFragment;
import com.zalvanex.plus.fragments.DummyAnimeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewModeTest {

    @Test
    public void withoutTheRealViewLoadingLeadsToTheListAndARowToItsDetail() throws Exception {
        Host.startServer().data.put("load_real_view", false);
        Host host = new Host().install().launch();

        assertTrue(host.shown() instanceof DummyAnimeListFragment);
        ListView list = (ListView) host.activity.findViewById(R.id.anime_list_view);
        assertEquals(6, list.getAdapter().getCount());

        list.getChildAt(2).performClick();
        host.settle();

        assertTrue(host.shown() instanceof DummyAnimeDetailFragment);
        assertEquals("Tidecaller Chronicles", text(host, R.id.dummy_anime_name));
        assertEquals("Adventure, Drama, Fantasy", text(host, R.id.dummy_anime_genere));
        assertTrue(text(host, R.id.dummy_description).startsWith("A fisher's daughter learns"));
        assertEquals("Other Names: Chronicles of the Tidecaller", text(host, R.id.dummy_other_names));
    }

    static String text(Host host, int id) {
        return ((TextView) host.activity.findViewById(id)).getText().toString();
    }
}
