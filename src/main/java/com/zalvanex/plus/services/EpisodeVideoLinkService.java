/*
 * Fetches the video links for the episode chosen in RunTimeConstants on a background thread and
 * publishes them as the current VideoPlayerModel. onStartCommand starts a thread that runs run(),
 * which calls getJsonObject for the server reply. On a true status, run stores any ad-free data in
 * AdFreeModel, builds a model from the reply's headers and every entry under "videos", then
 * signals EpisodePlayerFragment.handler. A flag keyed by the class name lets only one fetch run at
 * a time. run sets it, and onDestroy clears it after stopSelf.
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
import com.zalvanex.plus.fragments.EpisodePlayerFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.models.VideoPlayerModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class EpisodeVideoLinkService extends Service implements Runnable {
    /**
     * The class name is the key for the one-fetch-at-a-time flag, shared by onStartCommand, run
     * and onDestroy.
     */
    String serviceName = getClass().getName();
    private static String LOG_TAG = "EpisodeVideoLinkService";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start that arrives while a fetch is in flight starts no new thread. The flag is set
        // only once the thread runs, so run checks it again.
        if(!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        // The restart mode is left to the base Service class.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The request is a JSON object with version, package and the selected episode id, turned into
     * a string by DataUtils.getSendableJSON and appended to the video-link URL. Any exception is
     * printed and gives null, which run treats as no reply.
     */
    public JSONObject getJsonObject(){
        JSONObject jsonObject = null;
        try{
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            requestJSON.put("episode_id", RunTimeConstants.getSelectedEpisodeID());
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getVideoLinkURL()+requestString;
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void run() {
        if(!RunTimeConstants.isServiceActive(serviceName)){
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
                // A null reply, or one without "status", goes straight to stopSelf and sends no
                // signal.
                if(resultJSON !=null && resultJSON.has("status")){
                    try{
                        boolean status =  resultJSON.getBoolean("status");

                        if(status){
                            // Without "ad_free", AdFreeModel keeps its previous device id and
                            // expiry.
                            if(resultJSON.has("ad_free")){
                                JSONObject adFreeJSON = resultJSON.getJSONObject("ad_free");
                                String deviceID = adFreeJSON.getString("active_device");
                                long expiryDate = adFreeJSON.getLong("expiry_date");
                                AdFreeModel.getInstance().setDeviceID(deviceID);
                                AdFreeModel.getInstance().setExpirtyDate(expiryDate);
                            } else {
                                Log.w(LOG_TAG,"Adfree info not found");
                            }

                            VideoPlayerModel videoPlayerModel = new VideoPlayerModel();
                            if(resultJSON.has("headers")){
                                JSONObject headerObject =  resultJSON.getJSONObject("headers");
                                if(headerObject.has("User-Agent")){
                                    videoPlayerModel.setUserAgent(headerObject.getString("User-Agent"));
                                }
                                if(headerObject.has("Set-Cookie")){
                                    videoPlayerModel.setCookie(headerObject.getString("Set-Cookie"));
                                }
                            }

                            if(resultJSON.has("videos")){
                                JSONObject videoObjects =  resultJSON.getJSONObject("videos");
                                // Every key is copied as it stands. For example,
                                // {"360":"u1","720":"u2"} gives a two-entry quality map.
                                Iterator<String> keys = videoObjects.keys();
                                HashMap<String,String> videoQualityMap = new HashMap<String,String>();
                                while(keys.hasNext()){
                                    String key = keys.next();
                                    videoQualityMap.put(key,videoObjects.getString(key));
                                }
                                videoPlayerModel.setVideoDetails(videoQualityMap);
                            }
                            // The model is replaced only on a true status. A false status leaves
                            // the previous one in place.
                            RunTimeConstants.setCurrentVideoPlayerModel(videoPlayerModel);
                        }
                        // The signal goes out for a false status as well. A JSONException earlier,
                        // such as "ad_free" without "expiry_date", skips it, and any ad-free data
                        // already stored stays.
                        if(EpisodePlayerFragment.handler !=null){
                            EpisodePlayerFragment.handler.obtainMessage().sendToTarget();
                        }
                    }catch (Exception ex){
                        Log.e(LOG_TAG,"Unable to get anime List ");
                    }
                }

                // This runs on every path past the guard. onDestroy then clears the flag so a
                // later start can fetch again.
                stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
