/*
 * Fetches the episode list for the selected anime by its location and refreshes the ad-free state
 * in AdFreeModel. It builds one EpisodeDetailModel per entry, publishes the list through
 * setEpisodeList and pings the AnimeDetailEpisodeListFragment handler. run() sets the class-name
 * flag in RunTimeConstants before the request. stopSelf then leads to onDestroy, which clears the
 * flag, so a new start can refetch after this one ends.
 */
package com.zalvanex.plus.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.animedetails.AnimeDetailEpisodeListFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.models.EpisodeDetailModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class EpisodeListService extends Service implements Runnable {
    private static String LOG_TAG = EpisodeListService.class.getSimpleName();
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
            // A selected anime model must be set first. If it is null, the exception is caught,
            // null is returned, and run() only stops the service.
            rjson.put("anime_location", RunTimeConstants.getSelectedAnimeModel()
                    .getAnimeLocation());

            String requestString = DataUtils.getSendableJSON(rjson);
            String url = RunTimeConstants.getEpisodeListURL() + requestString;

            jobj = GetJSONObject.getDecodedJSONObject(url);
        } catch (Exception e) {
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

        if (RunTimeConstants.isServiceActive(serviceName)) return;
        RunTimeConstants.activateService(serviceName);

        JSONObject jobj = getJsonObject();

        if (jobj != null) {

            // Unlike the sibling services, the status value is never read. The key only has to
            // exist, so a false status is parsed the same way.
            if (jobj.has("status")) {

                try {
                    // If ad_free is present but lacks either field, the exception skips the
                    // episode list entirely.
                    if (jobj.has("ad_free")) {

                        JSONObject fobj = jobj.getJSONObject("ad_free");

                        String deviceID = fobj.getString("active_device");
                        long expiryDate = fobj.getLong("expiry_date");

                        AdFreeModel.getInstance().setDeviceID(deviceID);
                        AdFreeModel.getInstance().setExpirtyDate(expiryDate);

                    } else {
                        Log.w(LOG_TAG, "Adfree info not found");
                    }

                    ArrayList<EpisodeDetailModel> episodeModels = new ArrayList<EpisodeDetailModel>();

                    // Entries are read under the string keys "0" to count-1, so a count of 3 reads
                    // "0", "1" and "2". A missing key throws, and the list is not published.
                    int count = jobj.getInt("count");
                    for (int k = 0; k < count; k++) {
                        episodeModels.add(new EpisodeDetailModel(jobj.getJSONObject(String.valueOf(k))));
                    }

                    // The shared list is replaced only after every entry parses, so a failed fetch
                    // leaves the earlier list in place.
                    RunTimeConstants.setEpisodeList(episodeModels);

                    if (AnimeDetailEpisodeListFragment.handler != null)
                        AnimeDetailEpisodeListFragment.handler.obtainMessage().sendToTarget();

                } catch (Exception e) {
                    Log.e(LOG_TAG, "Unable to get anime List ");
                }
            }
        }
        // Reached on every path, so onDestroy always clears the active flag.
        stopSelf();

    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
