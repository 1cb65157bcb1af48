/*
 * Requests the video links for the selected episode and refreshes the ad-free state in
 * AdFreeModel. It builds a VideoPlayerModel holding request headers, a quality-to-URL map and a
 * quality-to-price map. It stores that model in RunTimeConstants and pings the
 * DownloadQualitySelector handler. run() sets the class-name flag in RunTimeConstants before the
 * request, so an overlapping start spawns no second thread. stopSelf on every path leads to
 * onDestroy, which clears the flag.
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
import com.zalvanex.plus.fragments.animedetails.DownloadQualitySelector;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.models.VideoPlayerModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DownloadVideoService extends Service implements Runnable {
    private static String LOG_TAG = DownloadVideoService.class.getSimpleName();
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
            // The episode id is read when the request is built, so the caller must select the
            // episode before starting the service.
            rjson.put("episode_id", RunTimeConstants.getSelectedEpisodeID());

            String requestString = DataUtils.getSendableJSON(rjson);
            String url = RunTimeConstants.getVideoLinkURL() + requestString;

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
            if (jobj.has("status")) {

                try {
                    boolean status = jobj.getBoolean("status");

                    if (status) {

                        if (jobj.has("ad_free")) {

                            // A separate fobj keeps jobj as the top-level reply, which is still
                            // needed for headers and videos below.
                            JSONObject fobj = jobj.getJSONObject("ad_free");

                            String deviceID = fobj.getString("active_device");
                            long expiryDate = fobj.getLong("expiry_date");

                            AdFreeModel.getInstance().setDeviceID(deviceID);
                            AdFreeModel.getInstance().setExpirtyDate(expiryDate);

                        } else {
                            Log.w(LOG_TAG, "Adfree info not found");
                        }

                        VideoPlayerModel playerModel = new VideoPlayerModel();

                        // Without headers, the user agent and cookie are never set on the model.
                        if (jobj.has("headers")) {

                            JSONObject hObject = jobj.getJSONObject("headers");

                            // Only the User-Agent and Set-Cookie entries are copied; any other
                            // header is ignored.
                            if (hObject.has("User-Agent")) {
                                playerModel.setUserAgent(hObject.getString("User-Agent"));
                            }
                            if (hObject.has("Set-Cookie")) {
                                playerModel.setCookie(hObject.getString("Set-Cookie"));
                            }
                        }

                        if (jobj.has("videos")) {

                            JSONObject qualtiyObjects = jobj.getJSONObject("videos");
                            // The price object is required whenever videos is present, and keys
                            // are taken from videos. Example: videos holds 480p and 720p but price
                            // holds only 480p. Reading the 720p price then throws, which skips
                            // setCurrentVideoPlayerModel and the handler message.
                            JSONObject priceObjects = jobj.getJSONObject("price");

                            Iterator<String> key = qualtiyObjects.keys();
                            HashMap<String, String> qualityMap = new HashMap<String, String>();
                            HashMap<String, String> priceMap = new HashMap<String, String>();

                            while (key.hasNext()) {

                                String qualityKey = key.next();
                                qualityMap.put(qualityKey, qualtiyObjects.getString(qualityKey));
                                priceMap.put(qualityKey, priceObjects.getString(qualityKey));
                            }

                            playerModel.setVideoDetails(qualityMap);
                            playerModel.setPriceDetails(priceMap);
                        }

                        // Only a status-true reply replaces the current model; with no videos key
                        // the new model has no maps.
                        RunTimeConstants.setCurrentVideoPlayerModel(playerModel);
                    }

                    // The handler is also pinged on a false status, in which case the previously
                    // stored model is left unchanged.
                    if (DownloadQualitySelector.handler != null) {
                        DownloadQualitySelector.handler.obtainMessage().sendToTarget();
                    }

                } catch (Exception e) {
                    // Parse errors are only logged; the service still stops below.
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
