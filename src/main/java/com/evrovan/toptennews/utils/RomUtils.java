/*
 * Reads one system property. isMIUI is true only when the property is present and non-empty; a
 * missing property falls back to the "" default and gives false.
 */
package com.evrovan.toptennews.utils;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * Tells which vendor ROM the device runs.
 */
public class RomUtils {
    /** MIUI sets this system property on every Xiaomi ROM. */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", ""));
    }
}
