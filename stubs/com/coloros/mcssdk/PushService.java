/*
 * Unlike the SDK's service, nothing here receives messages or calls processMessage.
 */
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's push service (not served on Maven Central) with its
 * processMessage callbacks; here no message arrives.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
