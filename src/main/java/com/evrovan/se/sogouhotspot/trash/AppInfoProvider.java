/*
 * Builds a new pair on each call from the context's package name and DisplayUtil's version name;
 * nothing is cached.
 */
package com.evrovan.se.sogouhotspot.trash;

import android.content.Context;
import android.util.Pair;

import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

/**
 * The app's identity as the push messages name it: first the app id (the package name), second
 * the version.
 */
public class AppInfoProvider {
    public static Pair<String, String> getAppInfo(Context context) {
        return new Pair<>(context.getPackageName(), DisplayUtil.getVersionName());
    }
}
