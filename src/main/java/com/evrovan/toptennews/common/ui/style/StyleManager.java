/*
 * Keeps the current mode and style as process-wide statics. Both stay null until init runs, and
 * the setters store whatever they get, null included, without notifying anyone.
 */
package com.evrovan.toptennews.common.ui.style;

/**
 * Holds the UI mode (day/night) and text style in effect. UiSettings stores their ordinals, so the
 * order of the constants must not change.
 */
public class StyleManager {
    public enum Mode {
        LIGHT_MODE, NIGHT_MODE
    }

    public enum Style {
        STANDARD, LARGE, XLARGE
    }

    private static Mode mode;
    private static Style style;

    /** Puts the defaults in place until the saved settings are applied. */
    public static void init() {
        mode = Mode.LIGHT_MODE;
        style = Style.STANDARD;
    }

    public static void setMode(Mode newMode) {
        mode = newMode;
    }

    public static void setStyle(Style newStyle) {
        style = newStyle;
    }
}
