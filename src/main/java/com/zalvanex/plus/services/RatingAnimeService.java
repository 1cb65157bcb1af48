/*
 * Sends a rating for the selected anime to the rate URL stored by MasterJSONService. The request
 * carries the anime location from RunTimeConstants' selected model and the total rating. run()
 * reads the reply's status, but whatever it holds, the service stops, and nothing from the reply
 * is stored or shown.
 */
package com.zalvanex.plus.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RatingAnimeService extends Service implements Runnable {

    String serviceName = getClass().getName();


    FragmentActivity activity = null;
    private static String LOG_TAG = "RateAnimeService";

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
            // If no anime model is selected, the null access throws, the catch below takes it, and
            // the method returns null without sending a request.
            requestJSON.put("anime_location", RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
            requestJSON.put("total_rating", RunTimeConstants.getTotalRating());
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getRateAnimeURL() + requestString;
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);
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
        // Same registry guard as the other services. Every path through this block ends in
        // stopSelf(), which leads onDestroy to clear the entry.
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            if (resultJSON != null) {
                if (resultJSON.has("status")) {
                    try {
                        // A missing or non-boolean status throws here and is swallowed, so it
                        // changes nothing in what follows.
                        resultJSON.getBoolean("status");
                    } catch (Exception e) {
                    }

                }
            }
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
