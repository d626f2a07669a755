/*
 * Keeps an application and an optional context set at start-up, and uses them to find a process
 * name by pid. Separately, it makes a random per-install id and keeps it in preferences. attach or
 * setContext must run before getProcessName is called.
 */
package com.evrovan.toptennews.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

/**
 * Process and device facts the app needs at start-up.
 */
public class SystemUtils {
    private static Application application;
    private static Context context;

    public static void attach(Application app) {
        application = app;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /** The name of the running process with this pid, or null if the system does not list it. */
    public static String getProcessName(int pid) {
        // A context set through setContext wins over the application. With neither set, the next
        // line throws a NullPointerException.
        Context ctx = context != null ? context : application;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null. That case, like a pid that is not listed, ends
        // in a null result.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * An id for this install, made once and kept, so crash reports from one user group together
     * without reading any device identifier.
     */
    public static synchronized String getUserId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("system_utils", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        // The first call makes a random UUID and stores it. The method lock keeps two threads from
        // each making a different id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
