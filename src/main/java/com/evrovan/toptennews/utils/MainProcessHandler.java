/*
 * A Handler bound to the main looper that logs the what code of each message it receives.
 */
package com.evrovan.toptennews.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.toptennews.common.log.Logger;

/**
 * Handles, on the main thread, the messages the Dispatcher hands to the main process.
 */
public class MainProcessHandler extends Handler {
    private MainProcessHandler() {
        // Binding to the main looper makes handleMessage run on the main thread, whichever thread
        // called create.
        super(Looper.getMainLooper());
    }

    public static MainProcessHandler create() {
        return new MainProcessHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.d("MainProcessHandler", "message " + msg.what);
    }
}
