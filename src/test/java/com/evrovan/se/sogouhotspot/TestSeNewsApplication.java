/*
 * Adjusts the host's context before the real Application starts, so Robolectric runs can
 * initialise Fresco and Bugly without a device or a network.
 */
package com.evrovan.se.sogouhotspot;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * What every Robolectric test (and the start command) needs from the host: Robolectric creates
 * this class in place of the manifest's SeNewsApplication by itself, as it looks for "Test" + the
 * Application's name in the same package first, so no test has to name it.
 *
 * Robolectric leaves ApplicationInfo.nativeLibraryDir null, and SoLoader.init (inside
 * Fresco.initialize) throws a NullPointerException on it. Any path will do, as nothing native is
 * loaded on the host, so it is set here before the Application's own set-up runs.
 *
 * Bugly reports to its own server a few seconds after start; here it is pointed at a closed port
 * of this machine, so no test or start reaches out.
 */
public class TestSeNewsApplication extends SeNewsApplication {
    @Override
    protected void attachBaseContext(Context base) {
        ApplicationInfo info = base.getApplicationInfo();
        // Only a missing value is filled in. A path that is already set is kept.
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = System.getProperty("java.io.tmpdir");
        }
        CrashReport.setServerUrl("http://127.0.0.1:9/rqd/async");
        // This call comes last, so SeNewsApplication's own set-up sees both the library path and
        // the redirected report URL.
        super.attachBaseContext(base);
    }
}
