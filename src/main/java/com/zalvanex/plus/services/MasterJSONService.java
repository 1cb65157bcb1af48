/*
 * Fetches the master configuration from the first master server that answers, checks it, and
 * spreads its values into RunTimeConstants and into several list services. onStartCommand spawns a
 * thread that runs run(). run() marks the service active by class name, calls getJsonObject() to
 * try each server in turn, then checks status, signature and app_status. Only after those checks
 * does it store URLs and start MasterCapabilityService, AnimeListService, MostPopularListService,
 * LatestUpdateListService and, when an email is known, GetAccountDetailService. Progress and
 * outcomes reach the user through the message held in RunTimeConstants and MainActivity's
 * handlers, and onDestroy clears the active mark so a later start can fetch again.
 */
package com.zalvanex.plus.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalvanex.plus.MainActivity;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.constants.ServerConstants;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.models.AdFreeModel;
import com.zalvanex.plus.utils.DataUtils;
import com.zalvanex.plus.utils.TamperCheck;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MasterJSONService extends Service implements Runnable {

    /**
     * Key in RunTimeConstants' active-service registry; getClass().getName() gives each service
     * class its own key.
     */
    String serviceName = getClass().getName();

    /**
     * Refreshed from RunTimeConstants.getCurrentActivity() on every start command; run() reaches
     * the activity through RunTimeConstants.getActivity() instead.
     */
    FragmentActivity activity = null;
    private static String LOG_TAG = "MasterJSON";

    /**
     * Holds the same activity as the field above in a weak reference, rebuilt on each start
     * command.
     */
    private WeakReference<Activity> activityWeakRef;

    /**
     * Runs on the main thread, so the network work goes to a new thread. The registry check here
     * keeps a start command from spawning a second thread while a fetch is marked active. run()
     * checks again before it marks itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a request with version and package, encodes it with DataUtils.getSendableJSON, and
     * appends it to each master URL in order. The first URL whose GetJSONObject call returns
     * without throwing ends the loop. For example, with three URLs where the first throws and the
     * second answers, the user sees "Trying 1", "Unable 1", "Trying 2", "Connected 2", and server
     * 3 is never tried. Returns null if every server throws or the URL list is empty.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;
        try {
            JSONObject requestJSON = new JSONObject();
            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            String requestString = DataUtils.getSendableJSON(requestJSON);
            boolean connected = false;
            // try each master server in turn until one answers
            for (int pos = 0; !connected && pos < ServerConstants.URL_MASTER_JSON.length; pos++) {
                try {
                    // The toastHandler message carries no text of its own, so setMessage must come
                    // first each time.
                    RunTimeConstants.setMessage("Trying connect server " + (pos + 1));
                    MainActivity.toastHandler.obtainMessage().sendToTarget();
                    jsonObject = GetJSONObject.getDecodedJSONObject(ServerConstants.URL_MASTER_JSON[pos] + requestString);
                    // Set only after the call returns; a throw skips it, and the loop moves on to
                    // the next pos.
                    connected = true;
                    RunTimeConstants.setMessage("Connected to server " + (pos + 1));
                    MainActivity.toastHandler.obtainMessage().sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    RunTimeConstants.setMessage("Unable to connect server " + (pos + 1));
                    MainActivity.toastHandler.obtainMessage().sendToTarget();
                }
            }

        } catch (Exception e) {
            try {
                jsonObject.put("status", false);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Second registry check, made on the worker thread. Marking the service active before the
     * fetch makes further start commands skip spawning a thread. Branches that give up call
     * stopSelf(), which leads to onDestroy and clears the mark. The full success path, the tamper
     * path and the app_status path call no stopSelf().
     */
    @Override
    public void run() {
        if (!RunTimeConstants.isServiceActive(serviceName)) {
            RunTimeConstants.activateService(serviceName);
            JSONObject resultJSON = getJsonObject();
            if (resultJSON != null) {
                // A reply missing either status or signature is treated as no service: the user is
                // told and the service stops.
                if (!(resultJSON.has("status") && resultJSON.has("signature"))) {
                    RunTimeConstants.setMessage("Unable to get service from server");
                    MainActivity.toastHandler.obtainMessage().sendToTarget();
                    stopSelf();
                } else {
                    try {
                        boolean status = resultJSON.getBoolean("status");
                        String signature = resultJSON.getString("signature");
                        // Only status true with a non-empty signature goes further. Any other
                        // value stops the service.
                        if (status && signature.length() > 0) {
                            // app_status is required: getInt throws if it is absent, which lands
                            // in the catch below. It is read here but stored only after the
                            // signature check passes.
                            int appStatus = resultJSON.getInt("app_status");
                            // Stored before the signature check, so the update URL is set even
                            // when the check fails and tamperHandler is signalled.
                            if (resultJSON.has("app_update_url")) {
                                RunTimeConstants.setAppUpdateURL(resultJSON.getString("app_update_url"));
                            } else {
                                Log.w(LOG_TAG, "Update url not found");
                            }
                            // Compares the server's signature with the app through TamperCheck. On
                            // a mismatch, only tamperHandler is signalled, and nothing else from
                            // the reply is stored.
                            if (!new TamperCheck().validateAppSignature(RunTimeConstants.getActivity(), signature)) {
                                MainActivity.tamperHandler.obtainMessage().sendToTarget();
                            } else {

                                if (resultJSON.has("app_maintenance_url")) {
                                    RunTimeConstants.setAppMaintenanceURL(resultJSON.getString("app_maintenance_url"));
                                } else {
                                    Log.w(LOG_TAG, "Maintenance url not found");
                                }

                                if (resultJSON.has("purchase_coins_app_url")) {
                                    RunTimeConstants.setCoinPurchaseAppURL(resultJSON.getString("purchase_coins_app_url"));
                                } else {
                                    Log.w(LOG_TAG, "Coin purchase app url not found");
                                }

                                // Any app_status other than 1, such as 0 or 2, ends here after
                                // notifying mainHandler, which is skipped when null. Only 1 goes
                                // on to load the content URLs.
                                RunTimeConstants.setAppStatus(appStatus);
                                if (appStatus != 1) {
                                    if (MainActivity.mainHandler != null) {
                                        MainActivity.mainHandler.obtainMessage().sendToTarget();
                                    }
                                } else {

                                    // Optional; when absent, the value in RunTimeConstants is left
                                    // untouched.
                                    if (resultJSON.has("load_real_view")) {
                                        RunTimeConstants.setLoadRealView(resultJSON.getBoolean("load_real_view"));
                                    }

                                    // ad_free is optional, but when present both active_device and
                                    // expiry_date are required. A missing one throws and aborts
                                    // the rest of the setup, capability included.
                                    if (resultJSON.has("ad_free")) {
                                        JSONObject adFreeJSON = resultJSON.getJSONObject("ad_free");
                                        String deviceID = adFreeJSON.getString("active_device");
                                        long expiryDate = adFreeJSON.getLong("expiry_date");
                                        AdFreeModel.getInstance().setDeviceID(deviceID);
                                        AdFreeModel.getInstance().setExpirtyDate(expiryDate);
                                    } else {
                                        Log.w(LOG_TAG, "Adfree info not found");
                                    }
                                    JSONObject innerObject;

                                    // CAPABILITY
                                    if (!resultJSON.has("capability")) {
                                        // Throwing lands in the catch at the end of run(), which
                                        // logs this message and stops the service; every later
                                        // block is skipped.
                                        throw new Exception("Capability is mandatory to proceed");
                                    }
                                    innerObject = resultJSON.getJSONObject("capability");
                                    // Link and md5 are set before the service starts.
                                    // MostPopularListService, below, reads its own pair from
                                    // RunTimeConstants the same way when it fetches.
                                    RunTimeConstants.setMasterCapabilityURL(innerObject.getString("link"));
                                    RunTimeConstants.setMasterCapabilityMD5(innerObject.getString("md5"));
                                    RunTimeConstants.getActivity().startService(new Intent(RunTimeConstants.getActivity(), MasterCapabilityService.class));

                                    // ANIME LIST
                                    if (resultJSON.has("anime_list")) {
                                        // Each list block is optional, but when present both link
                                        // and md5 are required. A missing one throws to the catch,
                                        // skipping every block after it. Services already started
                                        // keep running.
                                        innerObject = resultJSON.getJSONObject("anime_list");
                                        RunTimeConstants.setAnimeListURL(innerObject.getString("link"));
                                        RunTimeConstants.setAnimeListMD5(innerObject.getString("md5"));
                                        Intent animeListService = new Intent(RunTimeConstants.getActivity(), AnimeListService.class);
                                        RunTimeConstants.getActivity().startService(animeListService);
                                    } else {
                                        Log.w(LOG_TAG, "unable to find animeList");
                                    }

                                    // Most popular list
                                    if (resultJSON.has("most_popular")) {
                                        // MostPopularListService fetches from this link and passes
                                        // this md5 along with it.
                                        innerObject = resultJSON.getJSONObject("most_popular");
                                        RunTimeConstants.setMostPopularURL(innerObject.getString("link"));
                                        RunTimeConstants.setMostPopularMD5(innerObject.getString("md5"));
                                        Intent mostPopularService = new Intent(RunTimeConstants.getActivity(), MostPopularListService.class);
                                        RunTimeConstants.getActivity().startService(mostPopularService);
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find Most Popular");
                                    }

                                    // Latest Update
                                    if (resultJSON.has("latest_update")) {
                                        innerObject = resultJSON.getJSONObject("latest_update");
                                        RunTimeConstants.setLatestUpdateURL(innerObject.getString("link"));
                                        RunTimeConstants.setLatestUpdateMD5(innerObject.getString("md5"));
                                        Intent latestUpdateService = new Intent(RunTimeConstants.getActivity(), LatestUpdateListService.class);
                                        RunTimeConstants.getActivity().startService(latestUpdateService);
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find Latest Update");
                                    }

                                    // From here on, the keys are optional single values: a missing
                                    // key only logs a warning, and the next key is still read.
                                    if (resultJSON.has("anime_details_url")) {
                                        RunTimeConstants.setAnimeDetailsURL(resultJSON.getString("anime_details_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find anime details url");
                                    }

                                    if (resultJSON.has("episode_list_url")) {
                                        RunTimeConstants.setEpisodeListURL(resultJSON.getString("episode_list_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find episode list url");
                                    }

                                    if (resultJSON.has("video_link_url")) {
                                        RunTimeConstants.setVideoLinkURL(resultJSON.getString("video_link_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find video link url");
                                    }

                                    if (resultJSON.has("rate_anime_url")) {
                                        RunTimeConstants.setRateAnimeURL(resultJSON.getString("rate_anime_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to find video link url");
                                    }

                                    if (resultJSON.has("account_details_url")) {
                                        // Account details are fetched right away only when an
                                        // email address is already stored; a null or empty one
                                        // skips the start, though the URL is still kept.
                                        RunTimeConstants.setAccountsDetailServiceURL(resultJSON.getString("account_details_url"));
                                        if (RunTimeConstants.getEmailAddress() != null && RunTimeConstants.getEmailAddress().length() > 0) {
                                            Intent intent = new Intent(RunTimeConstants.getActivity(), GetAccountDetailService.class);
                                            RunTimeConstants.getActivity().startService(intent);
                                        }
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get coins URL");
                                    }

                                    if (resultJSON.has("activate_membership_url")) {
                                        RunTimeConstants.setActivateMembershipURL(resultJSON.getString("activate_membership_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get membershipURL");
                                    }

                                    if (resultJSON.has("monthly_fees")) {
                                        // Read as a long, so a non-numeric value throws and lands
                                        // in the catch, skipping the keys after it.
                                        RunTimeConstants.setMonthlyFees(resultJSON.getLong("monthly_fees"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get Monthly fees");
                                    }

                                    if (resultJSON.has("get_favorites_url")) {
                                        RunTimeConstants.setGetFavoritesURL(resultJSON.getString("get_favorites_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get favorite list url");
                                    }

                                    if (resultJSON.has("add_to_favorites_url")) {
                                        RunTimeConstants.setAddToFavoritesURL(resultJSON.getString("add_to_favorites_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get addtofavorites url");
                                    }

                                    if (resultJSON.has("remove_from_favorites_url")) {
                                        RunTimeConstants.setRemoveFromFavoritesURL(resultJSON.getString("remove_from_favorites_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Unable to get remove from favorites url");
                                    }

                                    if (resultJSON.has("purchase_video_url")) {
                                        RunTimeConstants.setPurchaseVideoURL(resultJSON.getString("purchase_video_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Purchase video url not found");
                                    }

                                    if (resultJSON.has("download_video_url")) {
                                        RunTimeConstants.setDownloadVideoURL(resultJSON.getString("download_video_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Download video url not found");
                                    }

                                    if (resultJSON.has("report_video_url")) {
                                        RunTimeConstants.setReportVideoURL(resultJSON.getString("report_video_url"));
                                    } else {
                                        Log.w(LOG_TAG, "Report video URL not found");
                                    }
                                }
                            }

                        } else {
                            stopSelf();
                        }
                    } catch (Exception e) {
                        // String.valueOf turns a null exception message into the text "null" for
                        // the log.
                        Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                        Log.e(LOG_TAG, "Unable to parse Master");
                        stopSelf();
                    }
                }

            } else {
                // A null result means every server threw, or the answering call itself returned
                // null.
                stopSelf();
            }
        }
    }

    /**
     * Clearing the mark here is what lets a later onStartCommand fetch again; each stopSelf() path
     * ends up here.
     */
    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
