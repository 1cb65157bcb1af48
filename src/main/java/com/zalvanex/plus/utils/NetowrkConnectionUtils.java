package com.zalvanex.plus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvanex.plus.constants.RunTimeConstants;

/**
 * Connectivity check against the context held in RunTimeConstants.
 */
public class NetowrkConnectionUtils {

    /**
     * True when the active network exists and is connected. False when no context is set yet.
     */
    public static boolean isConnectionAvailable() {
        Context context = RunTimeConstants.getCurrentContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
