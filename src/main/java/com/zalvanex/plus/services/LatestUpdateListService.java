/*
 * Loads the latest-update list on a background thread and publishes it to RunTimeConstants for the
 * home screen. onStartCommand starts a thread that runs run(), and run calls getJsonObject. On a
 * true status, run turns each numbered entry into an AnimeDetailModel. It indexes each one in
 * animeListMap, stores the list, and signals LatestUpdateFragment and HomeTopSlider. A flag keyed
 * by the class name allows one fetch at a time. run sets it, and onDestroy clears it.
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
import com.zalvanex.plus.fragments.home.fragments.HomeTopSlider;
import com.zalvanex.plus.fragments.home.fragments.LatestUpdateFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class LatestUpdateListService extends Service implements Runnable {
    String serviceName = getClass().getName();
    private static String LOG_TAG = "LatestUpdateService";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start during a fetch starts no new thread, and run checks the flag again because it is
        // set on the worker thread.
        if(!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject(){
        JSONObject jsonObject = null;
        try{
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");

            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getLatestUpdateURL()+requestString;
            // This uses the three-argument overload with the name "latest_update" and the MD5 held
            // in RunTimeConstants, unlike the other services here.
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL, "latest_update",RunTimeConstants.getLatestUpdateMD5());
        }catch (Exception ex) {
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
        // Each branch below calls stopSelf by itself, so no path past this check leaves the
        // service running.
        if(!RunTimeConstants.isServiceActive(serviceName)){
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
                if(resultJSON !=null){
                    if(resultJSON.has("status")){
                        try{
                            boolean status =  resultJSON.getBoolean("status");
                            if(status){
                                ArrayList<AnimeDetailModel> animeDetailList = new ArrayList<>();
                                // Entries are keyed "0" .. count-1
                                int count =  resultJSON.getInt("count");
                                for(int i = 0; i < count; i++){
                                    // With count 3, the entries read are "0", "1" and "2". A
                                    // missing key throws, so nothing is published for that reply.
                                    AnimeDetailModel animeDetailModel = new AnimeDetailModel(resultJSON.getJSONObject(String.valueOf(i)));
                                    // Entries are indexed by location, so two entries with the
                                    // same location leave the later one in the map, while the list
                                    // keeps both in order.
                                    RunTimeConstants.animeListMap.put(animeDetailModel.getAnimeLocation(),animeDetailModel);
                                    animeDetailList.add(animeDetailModel);
                                }
                                // The list is stored before either handler is signalled, so both
                                // see the new list.
                                RunTimeConstants.setLatestUpdateList(animeDetailList);
                                if(LatestUpdateFragment.handler !=null){
                                    LatestUpdateFragment.handler.obtainMessage().sendToTarget();
                                }

                                if(HomeTopSlider.handler !=null){
                                    HomeTopSlider.handler.obtainMessage().sendToTarget();
                                }
                            }
                            // On a false status nothing is published and neither handler is
                            // signalled.
                            stopSelf();
                        }catch (Exception ex){
                            Log.e(LOG_TAG,"Unable to get latest update list ");
                            stopSelf();
                        }
                    } else {
                        stopSelf();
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
