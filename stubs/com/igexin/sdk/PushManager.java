package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the getui push SDK's PushManager (not served on Maven Central). It keeps the tags
 * the app sets; there is no push service here to send them to.
 */
public class PushManager {
    private static PushManager instance;

    private Tag[] tags;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Returns 0, the SDK's "tags accepted" code. */
    public int setTag(Context context, Tag[] tags) {
        this.tags = tags;
        return 0;
    }
}
