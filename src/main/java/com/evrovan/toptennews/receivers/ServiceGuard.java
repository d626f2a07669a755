package com.evrovan.toptennews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.toptennews.common.log.Logger;

/**
 * Brings the top-news notification service back when the user unlocks the device, in case the
 * system stopped it. The service is named by class name, so this works whichever services the
 * build holds (a missing one is just not started).
 */
public class ServiceGuard extends BroadcastReceiver {
    private static final String TOP_NEWS_SERVICE = "com.evrovan.se.sogouhotspot.Services.TopNewsPullService";

    private static ServiceGuard guard;

    public static synchronized void setup(Context context) {
        if (guard != null) {
            return;
        }
        guard = new ServiceGuard();
        context.getApplicationContext().registerReceiver(guard, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent().setClassName(context, TOP_NEWS_SERVICE));
        } catch (RuntimeException e) {
            // Background starts can be refused by the system; the next unlock tries again.
            Logger.d("ServiceGuard", "service not started: " + e);
        }
    }
}
