package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.a_2;
import com.coloros.mcssdk.e.d_2;

/**
 * Stand-in for the coloros (OPPO) mcs SDK's push service (not served on Maven Central). The
 * shrunk a(...) methods are the SDK's processMessage callbacks; here no message arrives.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, a_2 appMessage) {
    }

    public void a(Context context, d_2 sptDataMessage) {
    }
}
