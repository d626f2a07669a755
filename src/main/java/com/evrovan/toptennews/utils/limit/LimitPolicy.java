/*
 * Decides from the active network whether the display limit is lifted.
 */
package com.evrovan.toptennews.utils.limit;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether the display limit applies: it saves data on metered (mobile) networks, so an unmetered
 * connection such as Wi-Fi has no limit.
 */
public class LimitPolicy {
    public static boolean isUnlimited(Context context) {
        if (context == null) {
            // A missing context counts as limited.
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network also counts as limited. Only a connected, unmetered network returns
        // true.
        return cm.getActiveNetworkInfo() != null && !cm.isActiveNetworkMetered();
    }
}
