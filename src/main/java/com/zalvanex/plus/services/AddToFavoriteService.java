/*
 * Uploads the locally stored favorites for the signed-in email and keeps the favorites string the
 * server sends back. onStartCommand starts a thread on run() unless RunTimeConstants marks this
 * class name as active. run() sets that flag before the network call, so a start during the
 * request adds no second thread. stopSelf on every path leads to onDestroy, which clears the flag
 * again.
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
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AddToFavoriteService extends Service implements Runnable {

    private static String LOG_TAG = "AddToFavs";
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

        // With no email there is nothing to send: null is returned and run() only stops the
        // service.
        if (RunTimeConstants.getEmailAddress() == null)
            return jobj;


        try {
            JSONObject rjson = new JSONObject();
            rjson.put("version", "1.1");
            rjson.put("package", "com.zalvanex.plus");
            rjson.put("email", RunTimeConstants.getEmailAddress());
            // The whole favorites list goes out as one string taken from DatabaseHandler.
            rjson.put("favorites", DatabaseHandler.getInstance().getMyFavsString());


            // The serialized request is appended straight to the favorites URL, so the list
            // travels in the URL.
            String requestString = DataUtils.getSendableJSON(rjson);
            String url = RunTimeConstants.getAddToFavoritesURL() + requestString;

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

                    // A false status, or a missing status key, leaves the remote favorites
                    // unchanged.
                    if (status) {

                        if (jobj.has("favorites")) {

                            String favs = jobj.getString("favorites");
                            // The server's string replaces the remote favorites held in
                            // RunTimeConstants. No handler is notified, so screens see the change
                            // only when they next read it.
                            RunTimeConstants.setRemoteFavs(favs);

                        } else {
                            Log.w(LOG_TAG, "Fav list info not found");
                        }

                    }

                } catch (Exception e) {

                }
            }
        }
        // Reached for null replies, parse errors and successes alike, so the active flag is always
        // cleared through onDestroy.
        stopSelf();


    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
