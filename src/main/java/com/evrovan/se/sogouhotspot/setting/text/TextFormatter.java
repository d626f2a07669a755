/*
 * Maps stored setting values to localized labels through the application context's string
 * resources.
 */
package com.evrovan.se.sogouhotspot.setting.text;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;

/**
 * Labels of the settings page's values.
 */
public class TextFormatter {
    /**
     * Indexed by autoplay mode, so the order must match the mode numbers; a mode outside 0 to 2
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] MODE_TEXTS = {R.string.auto_play_all, R.string.auto_play_wifi, R.string.auto_play_close};

    /**
     * An autoplay mode (0 all networks, 1 Wi-Fi only, 2 off) under the label its row in
     * AutoPlaySelectDialog has.
     */
    public static String getModeText(int mode) {
        return SeNewsApplication.getAppContext().getString(MODE_TEXTS[mode]);
    }
}
