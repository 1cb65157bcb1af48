/*
 * Requests the download link for the item named by the current access key on a background thread
 * and publishes it as the download VideoPlayerModel. onStartCommand starts a thread that runs
 * run(). run calls getJsonObject, builds the model from the headers and the "0" entry of "videos",
 * then signals the videoLinkHandler of the matching entry in RunTimeConstants.downloadItems. Each
 * path that does not reach that signal sets the downloading flag to false. A flag keyed by the
 * class name allows one fetch at a time. run sets it, and onDestroy clears it.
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
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.models.VideoPlayerModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class GetVideoLinkService extends Service implements Runnable {
    /**
     * Set inside getJsonObject and read again in run to find the download item, so getJsonObject
     * must run first.
     */
    private String accessKey;
    String serviceName = getClass().getName();
    private static String LOG_TAG = "GetVideoLinkService";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start during a fetch starts no thread. run checks again because the flag is set only
        // on the worker thread.
        if(!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject(){
        JSONObject jsonObject = null;
        try{
            // The key is read once per fetch. A later change in RunTimeConstants does not affect
            // which item this fetch signals.
            accessKey = RunTimeConstants.getAccessKey();
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            requestJSON.put("access_key", accessKey);
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getDownloadVideoURL()+requestString;
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);
        }catch (Exception ex) {
            // Any exception is printed and gives null, which run turns into clearing the
            // downloading flag.
            ex.printStackTrace();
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
        if(!RunTimeConstants.isServiceActive(serviceName)){
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            // A null response, or one without a status, ends the attempt by clearing the
            // downloading flag.
            if(resultJSON !=null){
                if(resultJSON.has("status")){
                    try{
                        boolean status =  resultJSON.getBoolean("status");

                        if(status){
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
                                HashMap<String,String> videoQualityMap = new HashMap<String,String>();
                                // Only the "0" quality is taken. A reply whose "videos" lacks "0"
                                // throws, and the catch clears the downloading flag.
                                videoQualityMap.put("0",videoObjects.getString("0"));
                                videoPlayerModel.setVideoDetails(videoQualityMap);
                            }
                            // Unlike the episode service, this fills the download model, not the
                            // current player model.
                            RunTimeConstants.setDownloadVideoPlayerModel(videoPlayerModel);
                        } else {
                            // A refused link ends the attempt, and the row is not signalled.
                            RunTimeConstants.setDownloadingVideo(false);
                        }
                        // If downloadItems has no entry for the key, get returns null and the
                        // dereference throws. The catch then clears the flag, even though the
                        // model is already published.
                        if(status && RunTimeConstants.downloadItems.get(accessKey).videoLinkHandler !=null){
                            RunTimeConstants.downloadItems.get(accessKey).videoLinkHandler.obtainMessage().sendToTarget();
                        }
                    }catch (Exception ex){
                        RunTimeConstants.setDownloadingVideo(false);
                        // The ad-free data may already have been stored before the failure, and it
                        // is kept.
                        Log.e(LOG_TAG,"Unable to get anime List ");
                    }
                } else {
                    RunTimeConstants.setDownloadingVideo(false);
                }
            } else {
                RunTimeConstants.setDownloadingVideo(false);
            }

            // This runs on every path past the guard. On success the downloading flag is left as
            // it is, for the signalled handler.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
