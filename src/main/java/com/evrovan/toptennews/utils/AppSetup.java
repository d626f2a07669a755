/*
 * On each start, it writes the first-launch time if none is saved yet. When the version code
 * differs from the saved one, it keeps the old code as previous_version and the new code as
 * last_version. All of these writes go out in a single apply.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.main.SogouMultiDexApplication;

/**
 * Records the first launch and the version last started, so an install or update can be told
 * apart from an ordinary start.
 */
public class AppSetup {
    public static void run() {
        Context context = SeNewsApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("app_setup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("first_launch_time")) {
            editor.putLong("first_launch_time", System.currentTimeMillis());
        }
        int version = SogouMultiDexApplication.getAppVersionCode(context);
        // This reads 0 on a fresh install. So the first run stores previous_version 0 with the
        // current code, for example 0 and 57. An update from 57 to 58 then stores 57 and 58.
        int lastVersion = prefs.getInt("last_version", 0);
        if (lastVersion != version) {
            editor.putInt("previous_version", lastVersion).putInt("last_version", version);
        }
        editor.apply();
    }
}
