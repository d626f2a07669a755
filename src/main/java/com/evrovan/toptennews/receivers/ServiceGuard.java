/*
 * Registers, once per process, a receiver for the device-unlock broadcast. On each unlock it
 * starts TopNewsPullService, but only while the top-notification switch in ConfigStore is on. A
 * start the system refuses is logged and dropped.
 */
package com.evrovan.toptennews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.se.sogouhotspot.Services.TopNewsPullService;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.toptennews.common.log.Logger;

/**
 * Brings the top-news notification service back when the user unlocks the device, in case the
 * system stopped it, unless the user turned the notification off.
 */
public class ServiceGuard extends BroadcastReceiver {
    private static ServiceGuard guard;

    public static synchronized void setup(Context context) {
        // The static guard, checked under the class lock, keeps repeat setup calls from
        // registering the receiver again.
        if (guard != null) {
            return;
        }
        guard = new ServiceGuard();
        // The receiver is registered on the application context, so it outlives whichever context
        // the caller passed in.
        context.getApplicationContext().registerReceiver(guard, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch is read at every unlock, so turning it off stops the restarts without
        // unregistering anything.
        if (!ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify)) {
            return;
        }
        try {
            context.startService(new Intent(context, TopNewsPullService.class));
        } catch (RuntimeException e) {
            // Background starts can be refused by the system; the next unlock tries again.
            Logger.d("ServiceGuard", "service not started: " + e);
        }
    }
}
