package com.evrovan.speech.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks connectivity through the ConnectivityManager passed in. A null manager or no active
 * network counts as unavailable, so callers need no null checks.
 */
public class NetworkUtils {
    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        if (connectivityManager == null)
            return false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
