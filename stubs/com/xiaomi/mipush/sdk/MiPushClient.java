package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the xiaomi mipush SDK's client (not served on Maven Central). With no push service
 * here, setAlias has nowhere to send the alias.
 */
public class MiPushClient {
    public static void setAlias(Context context, String alias, String category) {
    }
}
