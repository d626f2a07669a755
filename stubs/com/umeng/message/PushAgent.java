package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the umeng push SDK's PushAgent (not served on Maven Central). It keeps what the app
 * hands it so the app's start-up runs, but it connects to no push service and never calls back
 * with a device token.
 */
public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private IUmengRegisterCallback registerCallback;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Keeps the callback; there is no push service here to hand out a token. */
    public void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
    }
}
