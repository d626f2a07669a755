/*
 * Application base class that installs MultiDex in attachBaseContext when the VM version is below
 * 2.1 or cannot be parsed. onCreate calls the subclass hook onMultiDexReady in every process
 * except the one named "<package>:dex". A stamp file holding the app version code and the APK
 * modification time decides whether new dex work is needed. When the stamp is out of date and this
 * app's task is on top, a non-dex process creates a "dexlock" file, starts DexLoadingActivity and
 * polls until the lock is deleted before installing. The stamp is rewritten once the work is done,
 * so later launches take the direct install path.
 */
package com.evrovan.toptennews.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * dex load 2 step:
 *
 * 1. attachBaseContext
 *    check if need load dex,
 *      if true:
 *         start dex loading in smallprocess until install finish,
 *      else:
 *        just install multidex
 * 2. onCreate
 *    check if dex loading in small process. If true, skip rest logic.
 */
public abstract class SogouMultiDexApplication extends Application {
    /**
     * Computed once per process from java.vm.version; when it is true, attachBaseContext skips all
     * stamp and lock handling.
     */
    private static final boolean multiDexSupported = isVmMultiDexSupported(System.getProperty("java.vm.version"));
    /**
     * Set in attachBaseContext before onCreate reads it; it is null when the pid is not found, and
     * then isDexProcess returns false.
     */
    private String processName;

    public SogouMultiDexApplication() {
    }

    /**
     * 本方法为 final，子类请实现 onMultiDexReady
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        if (!isDexProcess(getApplicationContext(), processName)) {
            onMultiDexReady();
        }
    }

    /**
     * 本方法在非 dex 进程的 onCreate 中调用
     */
    protected abstract void onMultiDexReady();


    @Override
    protected void attachBaseContext(Context base) {
        // The name must be known before checkAndInstallMultiDex runs, because both that method and
        // onCreate branch on it.
        processName = getProcessName(base, android.os.Process.myPid());
        if (!multiDexSupported) {
            checkAndInstallMultiDex(base);
        }
        super.attachBaseContext(base);
    }


    /**
     * 判断虚拟机是否支持 multidex
     */
    static boolean isVmMultiDexSupported(String version) {
        if (version == null) {
            return false;
        }
        // Example: "2.1.0" gives major 2 and minor 1 and returns true; "1.6.0" returns false; a
        // string with extra text, such as "2.1-beta", fails matches() and returns false.
        final Pattern versionPattern = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?");
        Matcher matcher = versionPattern.matcher(version);
        if (!matcher.matches()) {
            return false;
        }
        try {
            final int major = Integer.parseInt(matcher.group(1));
            final int minor = Integer.parseInt(matcher.group(2));
            return major > 2 || major == 2 && minor >= 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 检查是否有 multidex 相关读取并安装
     */
    private void checkAndInstallMultiDex(Context context) {
        // These zero defaults make a missing or unreadable stamp count as changed, unless the
        // current version code and APK time are both zero as well.
        int stampVersion = 0;
        long stampLastModify = 0;

        Pair<Integer, Long> stamp = readDexStamp(context);
        if (stamp != null) {
            stampVersion = stamp.first;
            stampLastModify = stamp.second;
        }

        int nowVersion = getAppVersionCode(context);
        File apkFile = new File(context.getPackageResourcePath());
        long nowLastModify = apkFile.exists() ? apkFile.lastModified() : 0;

        // Any mismatch, e.g. stamp version 10 against current version 11, or a new APK
        // modification time, leads to the lock-and-wait path, but only when the top task belongs
        // to this package. Otherwise MultiDex is installed inline and the stamp is refreshed.
        boolean needUpdateDex = stampVersion != nowVersion || stampLastModify != nowLastModify;
        if (needUpdateDex && getTopActivityPackage(context).equals(context.getPackageName())) {
            // In the ":dex" process this branch neither installs nor waits; DexLoadingActivity
            // calls MultiDex.install itself.
            if (!isDexProcess(context, processName)) {
                boolean waitForDex = true;
                File dexlock = new File(context.getFilesDir(), "dexlock");
                // If createNewFile returns false, another process made the lock first, so no
                // activity is started here and this process installs directly instead of waiting.
                if (!dexlock.exists()) {
                    try {
                        if (dexlock.createNewFile()) {
                            startDexLoadingActivity(context, dexlock.getAbsolutePath());
                        } else {
                            waitForDex = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        waitForDex = false;
                    }
                } else if (context.getPackageName().equals(processName)) {
                    //dexlock 已存在，主进程重新启动 dex loading
                    startDexLoadingActivity(context, dexlock.getAbsolutePath());
                }

                // When the lock already existed, only the process named exactly as the package
                // restarts the loading activity. Every waiting process then blocks until the lock
                // is deleted, and only then installs.
                if (waitForDex) {
                    waitForDexLock(context); // 等待 dex load 完成
                    installMultiDex(context);
                } else { // 无法创建 dexlock，直接加载
                    installMultiDex(context);
                    saveDexStamp(context);
                }
            }
        } else {
            installMultiDex(context);
            if (needUpdateDex) {
                saveDexStamp(context);
            }
        }
    }

    /**
     * Writes an int version code and then a long APK modification time; readDexStamp reads them
     * back in the same order, so both methods must change together. Failures are only printed.
     */
    public static void saveDexStamp(Context context) {
        DataOutputStream output = null;
        try {
            File apkFile = new File(context.getPackageResourcePath());
            File stampFile = new File(context.getFilesDir(), "dexstamp");
            if (stampFile.exists()) {
                stampFile.delete();
            }
            stampFile.createNewFile();
            output = new DataOutputStream(new FileOutputStream(stampFile));
            output.writeInt(getAppVersionCode(context));
            output.writeLong(apkFile.lastModified());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is absent or any read fails, e.g. a file shorter than 12 bytes
     * reaches end of stream; the caller treats null as version 0 and time 0.
     */
    private static Pair<Integer,Long> readDexStamp(Context context) {
        Pair<Integer,Long> result = null;
        File stampFile = new File(context.getFilesDir(), "dexstamp");
        if (stampFile.exists()) {
            DataInputStream input = null;
            try {
                input = new DataInputStream(new FileInputStream(stampFile));
                int version = input.readInt();
                long lastModify = input.readLong();
                result = new Pair<>(version, lastModify);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // If the package lookup fails, the result stays 0, and the stamp comparison treats 0
            // like any other version.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void installMultiDex(Context context) {
        MultiDex.install(context);
    }

    private static boolean isDexProcess(Context context, String processName) {
        // Example: for package "com.example.app", only the process "com.example.app:dex" matches;
        // the main process name equals the package name.
        return (context.getPackageName() + ":dex").equals(processName);
    }

    private static void waitForDexLock(Context context) {
        File dexlock = new File(context.getFilesDir(), "dexlock");
        // Polls every 50 ms with no timeout until DexLoadingActivity deletes the lock; an
        // interrupt is printed and the loop carries on.
        while (dexlock.exists()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startDexLoadingActivity(Context context, String dexlockPath) {
        Intent dexLoading = new Intent(context, DexLoadingActivity.class);
        dexLoading.putExtra("dexlock_path", dexlockPath);
        // FLAG_ACTIVITY_NEW_TASK is needed because a non-activity context starts this activity.
        dexLoading.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dexLoading);
    }

    private static String getTopActivityPackage(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested; a null or empty result gives "", which never
        // equals the package name, so the inline install path is taken.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && tasks.size() > 0 ? tasks.get(0).topActivity.getPackageName() : "";
    }

    /**
     * Looks for this pid among the running app processes; returns null when the list is null or
     * has no entry with that pid.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        if (null != procList) {
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    static void log(String text) {
    }
}
