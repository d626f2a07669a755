/*
 * Turns a byte count into a one-decimal string in the largest of K, M or G that the count reaches.
 */
package com.evrovan.se.sogouhotspot.Util;

import java.util.Locale;

/**
 * Sizes as the settings page shows them, in steps of 1024 with one decimal: 1536 gives "1.5K",
 * 3145728 gives "3.0M".
 */
public class FileSizeFormatter {
    public static String format(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fG", bytes / (1024.0 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
        }
        // Everything under 1 MiB lands here, even counts under 1 KiB: 500 gives "0.5K" and 0 gives
        // "0.0K".
        return String.format(Locale.US, "%.1fK", bytes / 1024.0);
    }
}
