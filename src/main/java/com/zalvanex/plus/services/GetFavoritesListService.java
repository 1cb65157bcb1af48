/*
 * Fetches the signed-in user's remote favorites on a background thread, records the raw list and
 * adds any missing entries to the local DatabaseHandler favorites. onStartCommand starts a thread
 * that runs run(). run calls getJsonObject, merges the reply, then signals
 * MyAccountContainerFragment.handler. A flag keyed by the class name allows one fetch at a time.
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
import com.zalvanex.plus.db.DatabaseHandler;
import com.zalvanex.plus.fragments.home.MyAccountContainerFragment;
import com.zalvanex.plus.json.GetJSONObject;
import com.zalvanex.plus.utils.DataUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GetFavoritesListService extends Service implements Runnable {
    String serviceName = getClass().getName();
    private static String LOG_TAG = "GetFavoritesList";
    FragmentActivity activity = null;
    private WeakReference<Activity> activityWeakRef;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activity = RunTimeConstants.getCurrentActivity();
        activityWeakRef = new WeakReference<Activity>(activity);
        // A start during a fetch starts no new thread. run checks the flag again because it is set
        // only on the worker thread.
        if(!RunTimeConstants.isServiceActive(serviceName)) {
            new Thread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public JSONObject getJsonObject(){
        // With no email address nothing is requested. run gets null, skips parsing and signalling,
        // and stops.
        if(RunTimeConstants.getEmailAddress() == null){
            return null;
        }

        JSONObject jsonObject = null;
        try{
            JSONObject requestJSON = new JSONObject();

            requestJSON.put("version", "1.1");
            requestJSON.put("package", "com.zalvanex.plus");
            requestJSON.put("email", RunTimeConstants.getEmailAddress());
            String requestString = DataUtils.getSendableJSON(requestJSON);
            String requestURL = RunTimeConstants.getGetFavoritesURL()+requestString;
            // Any exception here is printed and yields null, which run handles like a missing
            // email.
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
                        if(resultJSON.has("favorites")){
                            // The trimmed string is stored in RunTimeConstants as it is, before
                            // splitting. For example, " a/b " is kept as "a/b".
                            String favs = resultJSON.getString("favorites");
                            favs = favs.trim();
                            RunTimeConstants.setRemoteFavs(favs);
                            // Remote favorites are a "/"-separated list; merge missing ones into the local database
                            String[] favsList = favs.split("/");
                            // "a/b/c" gives three entries and "a//b" gives an empty middle one.
                            // Empty entries, as an empty string gives, are skipped.
                            for(String fav : favsList){
                                // The merge only adds. A local favorite absent from the remote
                                // list is kept.
                                if(!fav.isEmpty() && !DatabaseHandler.getInstance().isFavorite(fav))  {
                                    DatabaseHandler.getInstance().addToFavorites(fav);
                                }
                            }
                        } else {
                            Log.w(LOG_TAG,"Fav list info not found");
                        }
                    }
                    // The signal is sent on a true or false status. An exception during parsing or
                    // a database call skips it.
                    if(MyAccountContainerFragment.handler !=null){
                        MyAccountContainerFragment.handler.obtainMessage().sendToTarget();
                    }
                }catch (Exception ex){
                }
            }
            // Every path past the guard ends here, and onDestroy then clears the active flag.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        RunTimeConstants.deActivateService(serviceName);
        super.onDestroy();
    }
}
