/*
 * Maps the app-wide network classification onto the player's three kinds, and stores the current
 * kind in shared preferences as the last one seen.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;

import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;

/**
 * The player's view of NetworkUtils: any mobile generation counts as cellular.
 */
public class NetworkUtil {

    public static NetworkType getNetworkType(Context context) {
        switch (NetworkUtils.getNetworkType(context)) {
            case NONE:
                return NetworkType.NONE;
            case WIFI:
                return NetworkType.WIFI;
            default:
                return NetworkType.CELLULAR;
        }
    }

    /** Records the connection as the last one seen, as the network broadcasts do. */
    public static void checkNetworkState(Context context) {
        // Stored as the enum's name, for example "WIFI", in the app_info file under
        // network_previous_state.
        PreferenceUtil.putString("app_info", context, "network_previous_state", getNetworkType(context).toString());
    }
}
