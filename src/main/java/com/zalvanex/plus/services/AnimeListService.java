/*
 * Downloads the full anime catalogue and turns each entry into an AnimeDetailModel. It fills the
 * shared animeListMap by location and the availableGenres map with one cover URL per genre. It
 * then publishes the list and pings the DummyAnimeListFragment and MainActivity handlers. The same
 * class-name flag in RunTimeConstants blocks a second concurrent run. That flag is set before the
 * request and cleared in onDestroy once stopSelf is called.
 */
package com.zalvanex.plus.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalvanex.plus.MainActivity;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.DummyAnimeListFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnimeListService extends Service implements Runnable {

    private static String LOG_TAG = AnimeListService.class.getSimpleName();
    String serviceName = getClass().getName();
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        if (!RunTimeConstants.isServiceActive(serviceName))
            new Thread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject() {
        JSONObject jobj = null;

        try {
            JSONObject rjson = new JSONObject();
            rjson.put("version", "1.1");
            rjson.put("package", "com.zalvanex.plus");

            String requestString = DataUtils.getSendableJSON(rjson);
            String url = RunTimeConstants.getAnimeListURL() + requestString;

            // Unlike the other services, this call also passes the key "anime_list" and the stored
            // anime-list MD5 from RunTimeConstants.
            jobj = GetJSONObject.getDecodedJSONObject(url,
                    "anime_list", RunTimeConstants.getAnimeListMD5());
        } catch (Exception e) {
            // On any failure the current activity, if there is one, is asked to CheckConnection,
            // and null is returned, so run() only stops the service.
            if (RunTimeConstants.getActivity() != null)
                RunTimeConstants.getActivity().CheckConnection();
            e.printStackTrace();
        }

        return jobj;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {

        if (RunTimeConstants.isServiceActive(serviceName))
            return;


        RunTimeConstants.activateService(serviceName);

        JSONObject jobj = getJsonObject();

        if (jobj != null) {

            if (jobj.has("status")) {

                try {
                    boolean status = jobj.getBoolean("status");

                    // A false status parses nothing, but the service still stops below.
                    if (status) {

                        ArrayList<AnimeDetailModel> animeDetailList =
                                new ArrayList<AnimeDetailModel>();


                        // Entries sit under the string keys "0" to count-1. A missing key throws,
                        // which aborts the whole loop, so the list is not published and the
                        // handlers are not pinged. animeListMap and availableGenres may already
                        // hold the entries parsed before that key.
                        int count = jobj.getInt("count");
                        for (int k = 0; k < count; k++) {

                            AnimeDetailModel animeInfo =
                                    new AnimeDetailModel(jobj.getJSONObject(String.valueOf(k)));

                            // Keyed by location, so a repeated location replaces the earlier model
                            // here while animeDetailList keeps both.
                            RunTimeConstants.animeListMap.put(animeInfo.getAnimeLocation(), animeInfo);
                            animeDetailList.add(animeInfo);

                            // each anime supplies the cover for at most one genre not seen before
                            boolean coverAdded = false;

                            String[] parts = animeInfo.getAnimeGenres().split(",");

                            for (String part : parts) {

                                // Trimming lets "Action, Drama" yield the keys "Action" and
                                // "Drama" with no leading space.
                                part = part.trim();

                                // Example: with genres "Action, Drama, Horror" and Action already
                                // known, Drama gets this anime's latest episode cover. Horror is
                                // then skipped even though it is new, because coverAdded is true.
                                // A later anime can fill it in.
                                if (!RunTimeConstants.availableGenres.containsKey(part) && !coverAdded) {
                                    RunTimeConstants.availableGenres.put(part,
                                            animeInfo.getLatestEpisode().getCoverURL());

                                    coverAdded = true;
                                }
                            }
                        }

                        // The list is published only after every entry has parsed.
                        RunTimeConstants.setAnimeList(animeDetailList);

                        // Both listeners get an empty message only after a successful status-true
                        // parse.
                        if (DummyAnimeListFragment.handler != null) {

                            DummyAnimeListFragment.handler.obtainMessage().sendToTarget();
                        }

                        if (MainActivity.defaultViewHandler != null)
                            MainActivity.defaultViewHandler.obtainMessage().sendToTarget();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.e(LOG_TAG, "Unable to get latest update list ");
                    stopSelf();

                }
            }
            // Every reply stops the service once handled, so onDestroy clears the active flag.
            stopSelf();
        } else {
            // A null reply also stops the service, so the active flag is cleared for the next
            // attempt.
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
