/*
 * An eagerly built singleton whose synchronized init keeps the application context of the first
 * caller's context and logs once. Later calls return early whatever they pass, and an activity
 * passed in is never held itself.
 */
package com.evrovan.toptennews.common.module.core;

import android.content.Context;

import com.evrovan.toptennews.common.log.Logger;

/**
 * The core module's entry: the Application inits it once in the main process and it keeps the
 * application context for the module's code.
 */
public class CoreModule {
    private static final CoreModule instance = new CoreModule();

    private Context context;

    public static CoreModule getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        Logger.d("CoreModule", "init");
    }
}
