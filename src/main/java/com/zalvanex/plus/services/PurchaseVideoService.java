/*
 * Buys one episode. It sends the selected episode id and quality to the purchase URL. On a
 * successful reply, it records the access key with the episode details in DownloadVideoTable and
 * refreshes the download list. getJsonObject() reads the request values from RunTimeConstants and
 * keeps them in fields, so run() can store them with the purchase. As in the other services, a
 * class-name registry entry limits the work to one worker thread at a time, and the stopSelf() at
 * the end of run() leads to onDestroy clearing it.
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
import com.zalvanex.plus.db.table.DownloadVideoTable;
import com.zalvanex.plus.fragments.HomeFragment;
import com.zalvanex.plus.fragments.home.DownloadListFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PurchaseVideoService extends Service implements Runnable {

    String serviceName = getClass().getName();


    FragmentActivity activity = null;
    private static String LOG_TAG = "PurchaseVideoService";

    private WeakReference<Activity> activityWeakRef;

    /**
     * Filled in getJsonObject() from RunTimeConstants; run() reads them only after that call, so
     * the stored record uses the values captured with the request.
     */
    private String episodeID, quality, episodeName, videoPrice, coverURL, email;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        try {
            JSONObject requestJSON = new JSONObject();
            episodeID = RunTimeConstants.getSelectedEpisodeID();
            quality = RunTimeConstants.getQuality();
            episodeName = RunTimeConstants.getEpisodeName();
            videoPrice = RunTimeConstants.getVideoPrice();
            email = RunTimeConstants.getEmailAddress();
            coverURL = RunTimeConstants.getEpisodeCoverURL();
            // Only episode_id and quality go to the server; name, price, email and cover are kept
            // for the local record.
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            requestJSON.put("episode_id", episodeID);
            requestJSON.put("quality", quality);
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getPurchaseVideoURL() + requestString;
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
            if (resultJSON != null) {
                if (resultJSON.has("status")) {
                    try {
                        boolean status = resultJSON.getBoolean("status");
                        if (status) {
                            String accessKey = resultJSON.getString("access_key");
                            // The purchase time is stored as the current epoch milliseconds, as a
                            // string.
                            DownloadVideoTable.getInstance().addNewVideoPurchase(accessKey, episodeName, videoPrice, email, quality, String.valueOf(System.currentTimeMillis()), coverURL);


                            // The list's views belong to the main thread, so the swap runs there.
                            RunTimeConstants.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (HomeFragment.downloadListContainer != null) {
                                        if (HomeFragment.downloadListContainer.getAdapter() != null) {
                                            // Replaces the adapter's list with a fresh in-progress
                                            // list and appends the completed ones, so in-progress
                                            // entries come first.
                                            HomeFragment.downloadListContainer.adapter.episodeList = DownloadVideoTable.getInstance().getOfflineInProgress();
                                            HomeFragment.downloadListContainer.adapter.episodeList.addAll(DownloadVideoTable.getInstance().getOfflineCompleted());
                                            HomeFragment.downloadListContainer.adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });

                            // Signalled from the worker thread after the UI update is posted;
                            // skipped when the fragment's handler is null.
                            if (DownloadListFragment.handler != null) {
                                DownloadListFragment.handler.obtainMessage().sendToTarget();
                            }

                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing access_key, only logs: no record is
                        // added, and the service still stops below.
                        Log.e(LOG_TAG, "Unable to get anime List ");
                    }

                }
            }
            // Reached whether the reply was null, lacked status, or held false, so onDestroy
            // clears the registry entry in every case.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
