/*
 * Static getters that read the build, the display, the secure settings, the activity manager and
 * the network type afresh on each call and return them as strings or numbers for the feed
 * requests. Nothing is cached. isToutiaoCategory decides whether a channel is fed from the mixed
 * feed at all.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

import java.util.List;

/**
 * The device fields the mixed-feed requests send, and which channels the mixed feed serves.
 */
public class DeviceInfo {
    /** The feed request has no channel parameter: it serves the recommend list only. */
    private static final String TOUTIAO_CATEGORY = "推荐";

    public static boolean isToutiaoCategory(String category) {
        // Exact, case-sensitive match; null answers false.
        return TOUTIAO_CATEGORY.equals(category);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getOsApi() {
        // The numeric API level, as opposed to getOsVersion's release text.
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** ANDROID_ID, or "" on a device that has none (ListRequest sends every value it is given). */
    public static String getOpenUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Width*height in pixels, e.g. "1080*1920". */
    public static String getResolution() {
        // Reads the application Context from AppConfig rather than a passed one. The pixels follow
        // the current orientation, so a phone held sideways reports e.g. "1920*1080".
        DisplayMetrics dm = AppConfig.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getDpi(Context context) {
        // Density in dots per inch, e.g. 480 on an xxhdpi screen.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The processes of this app that are running, comma separated; others are not visible. */
    public static String getRecentApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder sb = new StringBuilder();
        // A missing service or a null process list gives an empty string rather than an error.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A comma goes before every name except the first, e.g. "a,b".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(info.processName);
            }
        }
        return sb.toString();
    }

    /** The connection as the feed names it: wifi, 2g, 3g, 4g, or "" without one. */
    public static String getAccessType() {
        // Any other network type, including no connection, maps to the empty string.
        switch (NetworkUtils.getNetworkType(AppConfig.getContext())) {
            case WIFI:
                return "wifi";
            case MOBILE_2G:
                return "2g";
            case MOBILE_3G:
                return "3g";
            case MOBILE_4G:
                return "4g";
            default:
                return "";
        }
    }
}
