/*
 * Sends a report about the selected anime episode, with the user's comments, to the report-video
 * URL on a background thread. The thread is guarded by the same RunTimeConstants active-service
 * flag: run claims it, and onDestroy releases it after stopSelf. The reply's status is read but
 * changes no state.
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
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ReportVideoService extends Service  implements Runnable{

    private static String LOG_TAG = "EpisodeListService";
    private WeakReference<Activity> activityWeakRef;
    /**
     * Registry key for the active-service flag; it is this class's runtime name.
     */
    String serviceName = getClass().getName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // When the previous report is still marked active, the new start request spawns no thread.
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    FragmentActivity activity = null;

    /**
     * The request carries the selected anime's location, the current episode location and the
     * comment text from RunTimeConstants. Any exception from those getters, the encoding or the
     * fetch is printed, and null is returned.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;

            try{
                JSONObject requestJSON = new JSONObject();
                requestJSON.put("version", "1.1");
                requestJSON.put("package", "com.zalvanex.plus");
                requestJSON.put("anime_location", RunTimeConstants.getSelectedAnimeModel().getAnimeLocation());
                requestJSON.put("episode_location", RunTimeConstants.getEpisodeLocation());
                requestJSON.put("comments", RunTimeConstants.getComments());

                String requestString = DataUtils.getSendableJSON(requestJSON);
                String requestURL = RunTimeConstants.getReportVideoURL() + requestString;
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
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            // A null reply, or one lacking "status", is passed over without logging.
            if(resultJSON!=null && resultJSON.has("status")) {
                try {
                    // The only effect here is the error log, written when the status value cannot
                    // be read as a boolean.
                    resultJSON.getBoolean("status");
                }catch(Exception e){
                    Log.e(LOG_TAG,"Unable to report ");
                }
            }

            // Stops the service so that onDestroy releases the active flag for the next report.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
