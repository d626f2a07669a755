package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the xiaomi mipush SDK's client (not served on Maven Central). r() is the shrunk
 * name of setAlias; with no push service here there is nowhere to send the alias.
 */
public class MiPushClient {
    public static void r(Context context, String alias, String category) {
    }
}
