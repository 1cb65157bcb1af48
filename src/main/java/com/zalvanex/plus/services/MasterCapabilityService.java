/*
 * Fetches the server's feature switches on a background thread and stores them in the
 * MasterCapability singleton. onStartCommand starts a thread that runs run(), and run calls
 * getJsonObject. On a true status, run sets the four enable flags and saves the my-device flag
 * through SharedPreferenceUtils. A flag keyed by the class name allows one fetch at a time. run
 * sets it, and onDestroy clears it. No handler is signalled, so readers see new values only when
 * they next read.
 */
package com.zalvanex.plus.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalvanex.plus.capablity.MasterCapability;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.utils.DataUtils;
import com.zalvanex.plus.utils.SharedPreferenceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MasterCapabilityService extends Service implements Runnable {
    String serviceName = getClass().getName();
    private static String LOG_TAG = "DeviceCapability";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start during a fetch starts no new thread. run checks the flag again because it is set
        // on the worker thread.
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
            // The request carries only version and package, and the JSON string is appended to the
            // capability URL.
            String requestString = DataUtils.getSendableJSON(requestJSON);

            String requestURL = RunTimeConstants.getMasterCapabilityURL()+requestString;
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);
        }catch (Exception ex) {
            // Any exception is printed and gives null, and run then changes nothing.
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
                if(resultJSON !=null){
                    if(resultJSON.has("status")){
                        try{
                            boolean status =  resultJSON.getBoolean("status");
                            if(status){
                                // Each getBoolean throws if its key is absent, so flags set before
                                // the missing one keep their new values and the rest keep their
                                // old ones.
                                MasterCapability.getInstance().setMyDeviceEnabled(resultJSON.getBoolean(MasterCapability.TAG_ENABLE_MY_DEVICE));
                                MasterCapability.getInstance().setAnimeListEnabled(resultJSON.getBoolean(MasterCapability.TAG_ENABLE_ANIME_LIST));
                                MasterCapability.getInstance().setLatestUpdateEnabled(resultJSON.getBoolean(MasterCapability.TAG_ENABLE_LATEST_UPDATE));
                                MasterCapability.getInstance().setMostPopularEnabled(resultJSON.getBoolean(MasterCapability.TAG_ENABLE_MOST_POPULAR));
                                // The saved value is read back from the singleton after it is set,
                                // so it matches the line above.
                                SharedPreferenceUtils.setMyDeviceSupport(MasterCapability.getInstance().isMyDeviceEnabled());
                            }
                        }catch (Exception ex){
                            // After a failure the preference is not written.
                            Log.e(LOG_TAG,"Unable to get complete Capability");
                        }
                    }
                }
            // onDestroy then clears the active flag, so a later start fetches again.
            stopSelf();

        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
