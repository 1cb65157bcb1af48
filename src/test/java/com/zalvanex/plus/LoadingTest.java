/*
 * Launches the app with the JVM's HTTP proxy set to a port nothing listens on, so every catalogue
 * request fails to connect. It checks that the app stays on LoadingFragment with its progress bar
 * showing after trying all nine servers, then feeds the fragment's download receiver a failure as
 * DownloadService would and checks that the bar hides and the reason is toasted.
 */
package com.zalvanex.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zalvanex.plus.fragments.LoadingFragment;
import com.zalvanex.plus.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    @Test
    public void startsToLoadingAndTriesEveryServerWhenNoneAnswers() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; the socket closes at the end of the block,
        // leaving that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overwrites the proxy that Host.startServer sets, so no request here can reach the
        // catalogue server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));

        Host host = new Host().install().launch();

        assertTrue(host.shown() instanceof LoadingFragment);
        assertTrue(host.activity.findViewById(R.id.home_number_progress_bar).isShown());
        // Two toasts a server, each showing the message set last (MainActivity.toastHandler), so
        // all nine were tried when the eighteenth says server 9 failed.
        List<String> toasts = host.toasts();
        // Nine servers with two toasts each make eighteen, and the last of them, index 17, names
        // server 9.
        assertEquals(18, toasts.size());
        assertEquals("Unable to connect server 9", toasts.get(17));

        // A failed catalogue download hides the bar and shows its reason.
        Bundle failure = new Bundle();
        // A progress of -1 marks a failed download, and the reason is the text shown to the user.
        failure.putInt("progress", -1);
        failure.putString("reason", "Please check your connection and Try again");
        // Sent straight to the fragment's receiver under DownloadService's progress code, in place
        // of a real download run.
        LoadingFragment.instance.downloadReceiver.send(DownloadService.UPDATE_PROGRESS, failure);
        host.settle();
        assertFalse(host.activity.findViewById(R.id.home_number_progress_bar).isShown());
        // Index 18 is the first toast after the eighteen connection ones.
        assertEquals("Please check your connection and Try again", host.toasts().get(18));
    }
}
