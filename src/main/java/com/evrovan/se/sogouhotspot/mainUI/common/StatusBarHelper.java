/*
 * Styles one activity's status bar. Construction fixes the style and whether content draws under
 * the bar. apply reads the colour and light or dark mode the activity offers now, writes them to
 * the window, and stores them. needsRefresh compares later offers with those stored values, so a
 * caller can call apply again only when something changed. The nested StatusBar only toggles
 * fullscreen to show or hide the bar.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.se.sogouhotspot.Util.ColorProvider;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.util.SystemBarConfig;

/**
 * Colours one activity's status bar after its StatusBarColor style, with the colour the activity
 * offers (SystemBarConfig or ColorProvider), and shows or hides the bar.
 */
public class StatusBarHelper {
    /**
     * The activity's status bar itself: shown or hidden.
     */
    public static class StatusBar {
        /**
         * The activity whose window flags are changed.
         */
        private final Activity activity;

        StatusBar(Activity activity) {
            this.activity = activity;
        }

        /**
         * FLAG_FULLSCREEN hides the status bar, and clearing it brings the bar back; no other
         * window state is touched.
         */
        public void setShown(boolean shown) {
            if (shown)
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Public so callers can show or hide the bar directly as well as through setVisible.
     */
    public final StatusBar statusBar;
    private final Activity activity;
    private final StatusBarColor style;
    // Whether the content is laid out beneath a transparent bar.
    private final boolean drawsUnderBar;
    /**
     * The colour and mode of the last apply, kept only so needsRefresh can see whether the
     * activity's offer has changed.
     */
    private int appliedColor;
    private boolean appliedLight;

    protected StatusBarHelper(Activity activity, StatusBarColor style, boolean drawsUnderBar) {
        this.activity = activity;
        this.style = style;
        // The full-screen style always draws under the bar, whatever the caller passed.
        this.drawsUnderBar = drawsUnderBar || style == StatusBarColor.status_bar_color_full_screen;
        this.statusBar = new StatusBar(activity);
    }

    /**
     * Builds the helper and applies the style at once.
     */
    public static StatusBarHelper create(Activity activity, StatusBarColor style) {
        // create passes false, so through this path only the full-screen style draws under the
        // bar.
        StatusBarHelper helper = new StatusBarHelper(activity, style, false);
        helper.apply(activity);
        return helper;
    }

    /**
     * SystemBarConfig is checked first, so an activity implementing both interfaces gets its
     * SystemBarConfig colour; one implementing neither gets transparent.
     */
    private static int barColorOf(Activity activity) {
        if (activity instanceof SystemBarConfig)
            return ((SystemBarConfig) activity).getStatusBarColor();
        if (activity instanceof ColorProvider)
            return ((ColorProvider) activity).getStatusBarTint();
        return Color.TRANSPARENT;
    }

    private static boolean isLight(Activity activity) {
        if (activity instanceof SystemBarConfig)
            return ((SystemBarConfig) activity).isLightMode();
        // Without SystemBarConfig the app-wide theme mode decides: light mode means dark icons.
        return ThemeManager.getThemeMode() == ThemeManager.NightMode.LIGHT_MODE;
    }

    /**
     * Paints the bar and picks dark or light icons for the current mode. The bar colour can only
     * be set from Lollipop on; normal screens keep what their window theme gives.
     */
    public void apply(Activity activity) {
        // These are recorded even when the method returns early below, so needsRefresh compares
        // against the latest offer.
        appliedColor = barColorOf(activity);
        appliedLight = isLight(activity);
        if (style == StatusBarColor.normal || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while the translucent flag is set or system bar
        // backgrounds are not drawn, so both flags are fixed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Starts from the decor's current flags so other system UI bits set elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (drawsUnderBar) {
            // Layout-fullscreen plus layout-stable lets content extend behind the bar, and the
            // transparent colour lets it show through.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(appliedColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark icons on a light page, light icons on a dark one.
            if (appliedLight)
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // One write of the combined flags applies both the layout and icon choices.
        decor.setSystemUiVisibility(flags);
    }

    /**
     * True when the colour or mode the activity now offers differs from what was last applied,
     * e.g. the theme changed while the screen was in the background.
     */
    public boolean needsRefresh() {
        // Normal screens never ask for a refresh, because apply never changes their bar.
        return style != StatusBarColor.normal
                && (barColorOf(activity) != appliedColor || isLight(activity) != appliedLight);
    }

    public void setVisible(boolean visible) {
        statusBar.setShown(visible);
    }

    /**
     * Height of the system status bar in pixels, 0 if the platform does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; if the lookup finds nothing the id is 0
        // and the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
