/*
 * An IntentService that streams a video URL into an .mp4 file under the public Downloads folder,
 * in a subfolder named after the app. It reports progress through the receiver stored in
 * RunTimeConstants.downloadItems under the intent's access key. Each intent is handled on the
 * IntentService worker thread. Every bundle is sent with code UPDATE_PROGRESS: a percentage while
 * bytes arrive, 100 on completion, or -1 with a reason on an IOException. fetchRedirectURL is a
 * separate static helper that probes one URL for a permanent redirect.
 */
package com.zalvanex.plus.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.zalvanex.plus.R;
import com.zalvanex.plus.constants.RunTimeConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {
    /**
     * The result code attached to every bundle sent to the download receiver.
     */
    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Connects without following redirects and sends the user agent and cookie. It closes the body
     * stream and returns the Location header only for a 301; any other status, 302 included, gives
     * null. An error status makes getInputStream throw, so that case surfaces as an IOException
     * rather than null.
     */
    public static String fetchRedirectURL(String url, String userAgent, String cookie) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("Cookie", cookie);
        con.setInstanceFollowRedirects(false);
        con.connect();
        con.getInputStream().close();

        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
            return con.getHeaderField("Location");
        }
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlToDownload = intent.getStringExtra("url");
        String user_agent = intent.getStringExtra("user-agent");
        String set_cookie = intent.getStringExtra("cookie");
        // Every character other than letters, digits and hyphens becomes an underscore, so "Ep 1:
        // Intro" becomes "Ep_1__Intro".
        String baseName = intent.getStringExtra("name").replaceAll("[^a-zA-Z0-9-]", "_");
        String fileName = baseName + ".mp4";
        String access_key = intent.getStringExtra("access-key");

        // The folder name comes from the app_name string, read through the activity held in
        // RunTimeConstants.
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + RunTimeConstants.getActivity().getResources().getString(R.string.app_name);
        File file = new File(root, fileName);
        File directory = new File(root);
        if (!directory.exists()) {
            // mkdir creates only the last level, so the Downloads folder itself must already
            // exist.
            directory.mkdir();
        }
        int cnt = 1;
        // This loop picks a free name. If "Ep_1.mp4" exists it tries "Ep_1 (1).mp4", then "Ep_1
        // (2).mp4", and so on until the name is unused.
        while (file == null || file.exists()) {
            fileName = baseName + " (" + (cnt) + ").mp4";
            file = new File(root, fileName);
            cnt = cnt + 1;
        }

        long total = 0;
        InputStream input = null;
        OutputStream output = null;

        try {

            URL url = new URL(urlToDownload);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", user_agent);
            connection.setRequestProperty("Cookie", set_cookie);
            // Only the connect step is limited to 10 seconds; reads use the default timeout.
            connection.setConnectTimeout(10000);
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(connection.getInputStream());

            output = new FileOutputStream(file);

            // A progress bundle is sent for every chunk of up to 1 KB, before that chunk is
            // written.
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;

                // publishing the progress....
                Bundle resultData = new Bundle();
                // Computed in long, so total*100 cannot overflow; e.g. 512 KB of 2 MB gives 25. An
                // unknown length (-1) reports 0 until the end.
                resultData.putInt("progress", fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
                resultData.putString("file", file.getCanonicalPath());

                // The receiver is looked up again by access_key on every chunk.
                RunTimeConstants.downloadItems.get(access_key).downloadReceiver.send(UPDATE_PROGRESS, resultData);

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // The final 100 is sent when the byte count matches the reported length, or when no
            // length was reported; a shorter stream sends no completion.
            if (total == fileLength || fileLength < 0) {
                Bundle resultData = new Bundle();
                resultData.putInt("progress", 100);
                resultData.putString("file", file.getCanonicalPath());

                RunTimeConstants.downloadItems.get(access_key).downloadReceiver.send(UPDATE_PROGRESS, resultData);
            }

        } catch (IOException e) {

            // -1 marks failure. The reason depends only on total: with zero bytes read the user
            // gets the storage-permission hint, otherwise the connection hint.
            Bundle resultData = new Bundle();
            resultData.putInt("progress", -1);
            if (total > 0) {
                resultData.putString("reason", "Please check your connection and Try again");
            } else {
                resultData.putString("reason", "Grant storage permission for this app and Try again");
            }
            // With no finally block, the streams are closed here on failure, and any close error
            // is only printed.
            try {
                resultData.putString("file", file.getCanonicalPath());

                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            RunTimeConstants.downloadItems.get(access_key).downloadReceiver.send(UPDATE_PROGRESS, resultData);
            // In this class only the failure path resets the downloading flag.
            RunTimeConstants.setDownloadingVideo(false);
        }
    }

}
