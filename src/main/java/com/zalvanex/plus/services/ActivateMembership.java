/*
 * Fetches the signed-in user's membership state on a background thread and stores the coin balance
 * and ad-free device and expiry in shared singletons. onStartCommand starts a thread on run()
 * unless RunTimeConstants already marks this class name as active. run() gets the reply from
 * getJsonObject(), parses it, pings the MyAccountContainerFragment handler and then calls
 * stopSelf. stopSelf leads to onDestroy, which clears the active flag.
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

public class ActivateMembership extends Service implements Runnable {

    private static String LOG_TAG = ActivateMembership.class.getSimpleName();
    /**
     * The full class name is the key for the process-wide active flag in RunTimeConstants, which
     * is set in run() and cleared in onDestroy.
     */
    String serviceName = getClass().getName();
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // If the flag is already set, no thread is started, but the default start mode is still
        // returned.
        if (!RunTimeConstants.isServiceActive(serviceName))
            new Thread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject() {
        JSONObject jobj = null;

        // With no email, no request is made: null is returned and run() goes straight to stopSelf.
        if (RunTimeConstants.getEmailAddress() == null)
            return jobj;

        try {
            JSONObject rjson = new JSONObject();
            rjson.put("version", "1.1");
            rjson.put("package", "com.zalvanex.plus");
            rjson.put("email", RunTimeConstants.getEmailAddress());

            // DataUtils turns the request JSON into a string that is appended directly to the
            // activation URL, so the parameters travel in the URL itself.
            String jHolder = DataUtils.getSendableJSON(rjson);
            String url = RunTimeConstants.getActivateMembershipURL() + jHolder;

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

        JSONObject jobj = getJsonObject();

        if (jobj != null) {

            // The flag is set only after a non-null reply; a null reply skips it and goes straight
            // to stopSelf.
            RunTimeConstants.activateService(serviceName);
            if (jobj.has("status")) {

                try {
                    boolean status = jobj.getBoolean("status");

                    if (status) {

                        // coins is read with getInt and stored as a string. If that key is missing
                        // the call throws, which skips the ad-free parsing and the handler
                        // message, and the catch below swallows the exception.
                        RunTimeConstants.setAvailableCoins(String.valueOf(jobj.getInt("coins")));

                        if (jobj.has("ad_free")) {

                            // jobj now points at the nested ad_free object, so the top-level reply
                            // is not read after this.
                            jobj = jobj.getJSONObject("ad_free");

                            String deviceID = jobj.getString("active_device");
                            long expiryDate = jobj.getLong("expiry_date");

                            AdFreeModel.getInstance().setDeviceID(deviceID);
                            AdFreeModel.getInstance().setExpirtyDate(expiryDate);

                        } else {
                            Log.w(LOG_TAG, "Adfree info not found");
                        }

                    }

                    // The handler is pinged for any reply that has a status key, including status
                    // false, as long as parsing did not throw.
                    if (MyAccountContainerFragment.handler != null) {

                        MyAccountContainerFragment.handler.obtainMessage().sendToTarget();
                    }

                } catch (Exception e) {

                }
            }
        }

        // Reached on every path; stopSelf leads to onDestroy, which clears the active flag.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
