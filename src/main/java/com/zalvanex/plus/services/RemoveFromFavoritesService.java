/*
 * Asks the server to remove the signed-in user's device favorites, on a background thread started
 * from onStartCommand. The shared RunTimeConstants service registry keeps a second thread from
 * starting while one is running: run marks the service active, and onDestroy clears that mark
 * after stopSelf. A successful reply replaces the remote favorites in RunTimeConstants. Whenever a
 * reply carries a status, the MyAccountContainerFragment handler is pinged so the account screen
 * can refresh.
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
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RemoveFromFavoritesService extends Service  implements Runnable{

    private static String LOG_TAG = "AddToFavs";
    private WeakReference<Activity> activityWeakRef;
    /**
     * Key under which this service is marked active or inactive in RunTimeConstants; it is the
     * runtime class name.
     */
    String serviceName = getClass().getName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Captures whatever activity RunTimeConstants currently reports, also held weakly below.
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start request that arrives while a previous run is still marked active starts no new
        // thread.
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    FragmentActivity activity = null;

    /**
     * Returns null at once when no email address is known, so run treats the call as a failure and
     * sends no handler message. Otherwise it sends version, package, email and the device
     * favorites, encoded by DataUtils and appended to the remove URL. Any exception while building
     * or fetching is printed, and the result stays null.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        if(RunTimeConstants.getEmailAddress() == null) {
            return null;
        } else {
            try {
                JSONObject requestJSON = new JSONObject();
                requestJSON.put("version", "1.1");
                requestJSON.put("package", "com.zalvanex.plus");
                requestJSON.put("email", RunTimeConstants.getEmailAddress());
                requestJSON.put("favorites", RunTimeConstants.getDeviceFavs());

                String requestString = DataUtils.getSendableJSON(requestJSON);
                String requestURL = RunTimeConstants.getRemoveFromFavoritesURL() + requestString;
                jsonObject = GetJSONObject.getDecodedJSONObject(requestURL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        // Checked again on the worker thread before the service claims the active flag for this
        // run.
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            // A null reply or one without "status" skips both the favorites update and the handler
            // message.
            if(resultJSON!=null && resultJSON.has("status")) {
                try {
                    // Favorites are stored only on a true status. The handler below is still
                    // notified when status is false.
                    if(resultJSON.getBoolean("status")) {
                        if(resultJSON.has("favorites")) {
                            String favs = resultJSON.getString("favorites");

                            RunTimeConstants.setRemoteFavs(favs);

                        } else {
                            Log.w(LOG_TAG, "Fav list info not found");
                        }
                    }

                    // The handler is a static field, so the message goes out only while that
                    // fragment has set it. An exception in the block above skips this message
                    // silently.
                    if(MyAccountContainerFragment.handler!=null)
                        MyAccountContainerFragment.handler.obtainMessage().sendToTarget();
                }catch(Exception e) {}
            }

            // Ends the service. The active flag is cleared only in onDestroy.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
