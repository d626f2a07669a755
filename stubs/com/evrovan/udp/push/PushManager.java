package com.evrovan.udp.push;

import android.content.Context;

/**
 * Stand-in for the maker's push service client, which is not served. h turns that service's push
 * for this device on or off; there is no such service here, so it does nothing. The app keeps its
 * own switch (ConfigStore's Conf_Push_Enable), which the push receivers read.
 */
public class PushManager {
    public static void h(Context context, boolean enable) {
    }
}
