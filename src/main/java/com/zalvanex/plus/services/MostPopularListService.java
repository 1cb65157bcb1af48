/*
 * Downloads the most popular list from the URL and md5 that MasterJSONService stored, turns each
 * entry into an AnimeDetailModel, and publishes the list through RunTimeConstants. onStartCommand
 * spawns a worker thread, guarded by the active-service registry keyed on the class name. run()
 * marks the service active, fetches, fills both animeListMap and the most popular list, pings
 * MostPopularFragment's handler and stops itself. onDestroy then clears the mark.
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
import com.zalvanex.plus.fragments.home.fragments.MostPopularFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MostPopularListService extends Service implements Runnable {

    String serviceName = getClass().getName();


    FragmentActivity activity = null;
    private static String LOG_TAG = "MostPopularListService";

    private WeakReference<Activity> activityWeakRef;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        try {
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getMostPopularURL() + requestString;
            // Besides the URL, passes the name most_popular and the md5 that MasterJSONService
            // stored for this list.
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL, "most_popular", RunTimeConstants.getMostPopularMD5());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            if (resultJSON != null) {
                // A reply without status stops the service at once; nothing is published.
                if (!resultJSON.has("status")) {
                    stopSelf();
                } else {
                    try {
                        boolean status = resultJSON.getBoolean("status");
                        // When status is false, nothing is published. Either way the service
                        // stops below.
                        if (status) {
                            ArrayList<AnimeDetailModel> animeDetailList = new ArrayList<AnimeDetailModel>();
                            // Entries sit under their index as string keys: with count 3, the
                            // reply must hold objects under "0", "1" and "2". A missing one
                            // throws, and the list is never set, since that happens only after the
                            // loop. Map entries already added stay.
                            int count = resultJSON.getInt("count");
                            for (int i = 0; i < count; i++) {
                                AnimeDetailModel animeDetailModel = new AnimeDetailModel(resultJSON.getJSONObject(String.valueOf(i)));
                                // animeListMap is keyed by anime location, so an entry already put
                                // there by another list is replaced by this one.
                                RunTimeConstants.animeListMap.put(animeDetailModel.getAnimeLocation(), animeDetailModel);
                                animeDetailList.add(animeDetailModel);
                            }
                            RunTimeConstants.setMostPopularList(animeDetailList);
                            // The list is stored even when the fragment handler is null; only the
                            // notification is skipped.
                            if (MostPopularFragment.handler != null) {
                                MostPopularFragment.handler.obtainMessage().sendToTarget();
                            }
                        }
                        stopSelf();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Unable to get most popular list ");
                        stopSelf();
                    }

                }

            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
