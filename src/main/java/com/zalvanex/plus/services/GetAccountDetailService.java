/*
 * Loads the signed-in user's coin count, download credits and ad-free state from the server on a
 * background thread. onStartCommand starts a thread that runs run(). run calls getJsonObject,
 * writes the values into RunTimeConstants and AdFreeModel, then signals
 * MyAccountContainerFragment.handler. A flag keyed by the class name lets one fetch run at a time.
 * run sets it, and onDestroy clears it after stopSelf.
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
import com.zalvanex.plus.fragments.home.MyAccountContainerFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetAccountDetailService extends Service implements Runnable {
    String serviceName = getClass().getName();
    private static String LOG_TAG = "GetAccountDetailService";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A second start during a fetch starts no thread. run checks the flag again, because it is
        // set only on the worker thread.
        if(!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject(){

        // With no email address no request is made. run then just stops the service and sends no
        // signal.
        if(RunTimeConstants.getEmailAddress() == null){
            return null;
        }

        JSONObject jsonObject = null;
        try{
            JSONObject requestJSON = new JSONObject();

            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            // Both email and display name come from RunTimeConstants at call time and go to the
            // accounts-detail URL.
            requestJSON.put("email", RunTimeConstants.getEmailAddress());
            requestJSON.put("display_name", RunTimeConstants.getDisplayName());
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getAccountsDetailServiceURL()+requestString;
            jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);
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
        if(!RunTimeConstants.isServiceActive(serviceName)){
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            if(resultJSON !=null && resultJSON.has("status")){
                try{
                    boolean status =  resultJSON.getBoolean("status");
                    if(status){
                        // The integers are stored as strings, so coins 25 becomes "25". A missing
                        // "coins" or "download_credits" throws. The silent catch then skips the
                        // handler signal.
                        RunTimeConstants.setAvailableCoins(String.valueOf(resultJSON.getInt("coins")));
                        RunTimeConstants.setDownloadCredits(String.valueOf(resultJSON.getInt("download_credits")));

                        if(resultJSON.has("ad_free")){
                            JSONObject adFreeJSON = resultJSON.getJSONObject("ad_free");
                            String deviceID = adFreeJSON.getString("active_device");
                            long expiryDate = adFreeJSON.getLong("expiry_date");
                            AdFreeModel.getInstance().setDeviceID(deviceID);
                            AdFreeModel.getInstance().setExpirtyDate(expiryDate);
                        } else {
                            // Without "ad_free" the expiry is reset to 0 while the device id keeps
                            // its old value.
                            AdFreeModel.getInstance().setExpirtyDate(0L);
                            Log.w(LOG_TAG,"Adfree info not found");
                        }
                    }
                    // The handler is signalled for a true or false status, but not after a parse
                    // failure.
                    if(MyAccountContainerFragment.handler !=null){
                        MyAccountContainerFragment.handler.obtainMessage().sendToTarget();
                    }
                }catch (Exception ex){
                }
            }
            // This runs whatever the outcome. onDestroy then clears the active flag.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
