/*
 * An eagerly built singleton whose synchronized init stores the application context derived from
 * its first argument and logs once. Any later call returns at once, so only the first context
 * counts.
 */
package com.evrovan.toptennews.common.module.extra;

import android.content.Context;

import com.evrovan.toptennews.common.log.Logger;

/**
 * The extra module's entry: the Application inits it once in the main process and it keeps the
 * application context for the module's code.
 */
public class ExtraModule {
    private static final ExtraModule instance = new ExtraModule();

    private Context context;

    public static ExtraModule getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        Logger.d("ExtraModule", "init");
    }
}
