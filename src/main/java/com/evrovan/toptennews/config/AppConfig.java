/*
 * Starts the data layer's own AppConfig with the application context and copies the saved GIF and
 * video-playback switches into it. It then reads this app's version name and code from the package
 * manager into static fields and logs them. getVersionCode returns 0 until init has run.
 */
package com.evrovan.toptennews.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Build facts of the installed app, read once at start-up from the package manager.
 */
public class AppConfig {
    /**
     * These start at "" and 0, so a read before init, or after a failed lookup, still gets a
     * usable value.
     */
    private static String versionName = "";
    private static int versionCode;

    public static void init() {
        Context context = SeNewsApplication.getAppContext();
        // The data layer takes its context from its own config, so it starts here too.
        com.evrovan.se.sogouhotspot.dataCenter.AppConfig.init(context);
        // The lists play as the settings page last chose.
        com.evrovan.se.sogouhotspot.dataCenter.AppConfig.getInstance().setGifAutoAnimate(
                ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_Gif_Auto_Animate));
        com.evrovan.se.sogouhotspot.dataCenter.AppConfig.getInstance().setVideoPlayContinuous(
                ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_Video_Play_Continuous));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // info.versionName is null when the manifest sets none, and that null replaces the
            // empty default.
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Keeps the empty defaults; the package is our own, so this only happens in odd set-ups.
        }
        Logger.d("AppConfig", "version " + versionName + " (" + versionCode + ")");
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
