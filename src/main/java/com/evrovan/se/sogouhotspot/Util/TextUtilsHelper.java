/*
 * Finds where a share text's last full sentence ends, scanning back over Chinese and Latin stops.
 */
package com.evrovan.se.sogouhotspot.Util;

/**
 * Text helpers for share descriptions.
 */
public class TextUtilsHelper {
    private static final String SEPARATORS = "。！？!?.";

    /**
     * Distance from the end of the text to its last sentence separator (1 when the text ends with
     * one); 0 when it has none. Keeping length - offset + 1 characters cuts after that separator.
     */
    public static int trailingSeparatorOffset(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            if (SEPARATORS.indexOf(text.charAt(i)) >= 0) {
                // For "Hi. Yo" the stop is at index 2, so 4 is returned, and keeping 6 - 4 + 1 = 3
                // characters leaves "Hi."; a null text throws.
                return text.length() - i;
            }
        }
        return 0;
    }
}
