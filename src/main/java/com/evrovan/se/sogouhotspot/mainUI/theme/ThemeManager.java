/*
 * Keeps process-wide static state for the day/night mode and the font size. Both are loaded from
 * SharedPreferences on the first Context the manager meets (attach) and written back on each
 * change. Views and pages come in through register, registerView or the applyTheme calls.
 * setThemeMode then walks listeners, plain views and colour targets in that order and repaints
 * each. paintTexts turns over the lightness of dark texts on dark backgrounds in night mode and
 * keeps their day colours in a view tag, so day mode can restore them. Nothing here is locked, and
 * the view calls it makes belong on the UI thread.
 */
package com.evrovan.se.sogouhotspot.mainUI.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the day/night mode, keeps it in SharedPreferences and tells the registered pages and
 * listeners when it changes.
 */
public class ThemeManager {
    /**
     * The ordinal is what is saved under KEY_MODE and what getThemeId returns, so reordering the
     * constants changes how saved settings read.
     */
    public enum NightMode {
        LIGHT_MODE,
        NIGHT_MODE
    }

    private static final String PREFS_NAME = "theme";
    private static final String KEY_MODE = "night_mode";

    /**
     * Set once by attach. It is null until a view, an activity or a Context listener has been
     * seen; while it is null, getColor answers transparent and changes are not saved.
     */
    private static Context appContext;
    private static NightMode mode = NightMode.LIGHT_MODE;
    private static final List<ThemeChangeListener> listeners = new ArrayList<ThemeChangeListener>();
    /**
     * Strong references: a registered view stays held until unregister is called for it.
     */
    private static final List<View> views = new ArrayList<View>();

    static Context getContext() {
        return appContext;
    }

    /**
     * The saved mode is read the first time any page shows up, since nothing hands the manager a
     * Context earlier.
     */
    private static void attach(Context context) {
        // Only the first non-null Context counts and later calls do nothing, so the saved values
        // are read once per process. A mode given to setThemeMode before this point is replaced
        // here by the saved one.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            int saved = prefs().getInt(KEY_MODE, NightMode.LIGHT_MODE.ordinal());
            mode = NightMode.values()[saved];
            fontSize = FontSize.values()[prefs().getInt(KEY_FONT_SIZE, FontSize.FONT_NORMAL.ordinal())];
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Text size steps of the list rows and articles.
     */
    public enum FontSize {
        /**
         * The ordinals are saved under KEY_FONT_SIZE, index fontSizeNames and are the number
         * getFontSizeValue hands out, so all three depend on this order.
         */
        FONT_SMALL,
        FONT_NORMAL,
        FONT_LARGE
    }

    /** The sizes' names, by FontSize ordinal. */
    public static final int[] fontSizeNames = {R.string.font_size_small,
            R.string.font_size_normal, R.string.font_size_large};

    private static final String KEY_FONT_SIZE = "font_size";
    private static FontSize fontSize = FontSize.FONT_NORMAL;

    public static FontSize getFontSize() {
        return fontSize;
    }

    /**
     * The size as the article pages take it: 0 small, 1 normal, 2 large.
     */
    public static int getFontSizeValue() {
        return fontSize.ordinal();
    }

    /**
     * Saves the size and, when it differs from the current one, tells every listener, so open
     * articles resize their text.
     */
    public static void setFontSize(FontSize newSize) {
        // An equal size returns early, so listeners hear only real changes. Unlike setThemeMode,
        // no view is repainted and no PageLifecycle.applyTheme runs.
        if (newSize == fontSize)
            return;
        fontSize = newSize;
        if (appContext != null)
            prefs().edit().putInt(KEY_FONT_SIZE, newSize.ordinal()).apply();
        // A copy of the list, so a listener may unregister itself while it is being told.
        for (ThemeChangeListener listener : new ArrayList<ThemeChangeListener>(listeners)) {
            listener.onThemeChanged();
        }
    }

    public static NightMode getNightMode() {
        return mode;
    }

    /** The theme as the app's own API takes it: the night mode's number. */
    public static int getThemeId() {
        return mode.ordinal();
    }

    /**
     * Paints a view (a list row, a dialog's content) with the page colour of the current mode, and
     * its texts so they read on it; views made before a mode change are repainted when they are
     * shown again.
     */
    public static void applyTheme(View view) {
        // Attach comes first so getColor has a Context. The background is set before the texts
        // because paintTexts judges each text against the background behind it, and that includes
        // this view's new colour.
        attach(view.getContext());
        view.setBackgroundColor(ThemeColors.getColor(ThemeColor.COLOR_PAGE_BACKGROUND));
        paintTexts(view);
    }

    /**
     * In night mode a dark text on a dark background (the nearest one painted behind it) takes
     * its colour with the lightness turned over (#222222 becomes #DDDDDD); any other text, and
     * every text in day mode, keeps or gets back its day colours. Colours that the app set after
     * the last paint count as the day colours.
     */
    static void paintTexts(View view) {
        // The recursion reaches every TextView under a ViewGroup. A ViewGroup's own tag is never
        // read, which lets applyTheme(Activity) reuse the same tag id on the decor view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                paintTexts(((ViewGroup) view).getChildAt(i));
            return;
        }
        if (!(view instanceof TextView))
            return;
        TextView text = (TextView) view;
        ColorStateList current = text.getTextColors();
        // The tag holds two entries: the day colours, then the colours this method last set.
        ColorStateList[] kept = (ColorStateList[]) text.getTag(R.id.theme_text_colors);
        // If the text still shows what was last set, the remembered day colours are the base.
        // Otherwise the app has changed the colour since then, and the current colours become the
        // new day colours.
        ColorStateList day = kept != null && current == kept[1] ? kept[0] : current;
        ColorStateList shown = day;
        if (mode == NightMode.NIGHT_MODE) {
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(day.getDefaultColor(), hsl);
            // Only the default colour's lightness is tested, and the night list holds that single
            // colour, so per-state colours such as pressed or disabled are not carried over. A
            // light text, or a dark text on a light background, keeps its day colours.
            if (hsl[2] < 0.5f && isDark(backgroundBehind(text))) {
                hsl[2] = 1 - hsl[2];
                int night = ColorUtils.HSLToColor(hsl);
                // The night colours given at the last paint stay, so a repaint after a layout
                // changes nothing.
                shown = current != day && current.getDefaultColor() == night ? current : ColorStateList.valueOf(night);
            }
        }
        // On the way back to day mode, a text showing #DDDDDD set by this method has kept[1] ==
        // current, so day is #222222 and is set back. When nothing has to change, neither the
        // colour nor the tag is written.
        if (shown != current) {
            text.setTextColor(shown);
            text.setTag(R.id.theme_text_colors, new ColorStateList[]{day, shown});
        }
    }

    /**
     * Lightness under one half counts as dark, the same cut paintTexts uses for the text itself.
     */
    private static boolean isDark(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return hsl[2] < 0.5f;
    }

    /** The colour of the first background behind the view that has one, else the page's. */
    private static int backgroundBehind(View view) {
        // The walk starts at the view itself and goes up through its parents; a parent that is not
        // a View (the view root) ends it.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // getCurrent picks the drawable of the current state when the background is a state
            // list.
            Drawable background = v.getBackground() == null ? null : v.getBackground().getCurrent();
            // A colour drawable counts only when it is more than half opaque (alpha above 0x80),
            // so faint overlays are looked through.
            if (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) > 0x80)
                return ((ColorDrawable) background).getColor();
            // A gradient counts only when it has a solid colour; one without a colour is passed
            // over like no background.
            if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null)
                return ((GradientDrawable) background).getColor().getDefaultColor();
        }
        // Nothing opaque enough up the tree: the text is judged against the page colour of the
        // current mode.
        return ThemeColors.getColor(ThemeColor.COLOR_PAGE_BACKGROUND);
    }

    /**
     * This and the wrappers below all run applyTheme(View) unchanged.
     */
    public static void updateView(View view) {
        applyTheme(view);
    }

    public static void setupView(View view) {
        applyTheme(view);
    }

    public static void refreshTheme(View view) {
        applyTheme(view);
    }

    public static void updateTheme(View view) {
        applyTheme(view);
    }

    public static void refreshViews(View view) {
        applyTheme(view);
    }

    public static void applyViewTheme(View view) {
        applyTheme(view);
    }

    public static void applyWindowTheme(View view) {
        applyTheme(view);
    }

    public static void applyPageTheme(View view) {
        applyTheme(view);
    }

    public static NightMode getThemeMode() {
        return mode;
    }

    /**
     * Saves the mode and, when it differs from the current one, re-colours every registered page
     * and tells every listener.
     */
    public static void setThemeMode(NightMode newMode) {
        // The same mode returns before anything is told or repainted. The mode is saved only once
        // a Context has been attached.
        if (newMode == mode)
            return;
        mode = newMode;
        if (appContext != null)
            prefs().edit().putInt(KEY_MODE, newMode.ordinal()).apply();
        // A copy, so a listener may unregister itself while being told.
        for (ThemeChangeListener listener : new ArrayList<ThemeChangeListener>(listeners)) {
            // A PageLifecycle listener has its applyTheme run first, and then its onThemeChanged.
            if (listener instanceof PageLifecycle)
                ((PageLifecycle) listener).applyTheme();
            listener.onThemeChanged();
        }
        // Plain views come after listeners and colour targets come last, so a view that is both
        // registered and targeted ends with its target colour.
        for (View view : new ArrayList<View>(views)) {
            applyTheme(view);
        }
        // A copy of the weak map's entries; entries whose view has been garbage collected have
        // already dropped out.
        for (Map.Entry<View, ThemeColor> entry : new ArrayList<Map.Entry<View, ThemeColor>>(targets.entrySet())) {
            setBackgroundColor(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Paints the window background of the activity with the page colour of the current mode, and
     * its texts (paintTexts), again after each layout, so rows and views added later read too.
     */
    public static void applyTheme(Activity activity) {
        // Without a window there is nothing to paint, but the Context is still attached.
        attach(activity);
        if (activity.getWindow() == null)
            return;
        final View decor = activity.getWindow().getDecorView();
        decor.setBackgroundColor(ThemeColors.getColor(ThemeColor.COLOR_PAGE_BACKGROUND));
        paintTexts(decor);
        // The tag id doubles as a marker that the layout listener was added, so calling this on
        // every resume adds it only once per window. The decor is a ViewGroup, so paintTexts never
        // reads this tag as colours.
        if (decor.getTag(R.id.theme_text_colors) == null) {
            decor.setTag(R.id.theme_text_colors, Boolean.TRUE);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after every layout pass of the window for as long as the window lives.
                    // paintTexts writes only when a colour has to change.
                    paintTexts(decor);
                }
            });
        }
    }

    /**
     * A page or listener (ThemeChangeListener) hears every mode change. A plain View, e.g. a
     * list's pull header, is painted again (applyTheme(View)) instead. One method for both, since
     * a list page is a View and a listener at once.
     */
    public static void register(Object target) {
        // The listener check comes first. An object that is both a View and a listener goes into
        // listeners only and is not repainted by setThemeMode. A listener that is not a Context
        // does not attach.
        if (target instanceof ThemeChangeListener) {
            ThemeChangeListener listener = (ThemeChangeListener) target;
            if (listener instanceof Context)
                attach((Context) listener);
            // Registering the same object twice keeps one entry, so it is told once per change.
            if (!listeners.contains(listener))
                listeners.add(listener);
        } else if (target instanceof View) {
            View view = (View) target;
            attach(view.getContext());
            if (!views.contains(view))
                views.add(view);
        }
    }

    /**
     * Removes the object from both lists. Colour targets from registerView are not touched; they
     * stay until their view is collected.
     */
    public static void unregister(Object target) {
        listeners.remove(target);
        views.remove(target);
    }

    /**
     * Paints the view's background with the colour of the current mode.
     */
    public static void setBackgroundColor(View view, ThemeColor color) {
        attach(view.getContext());
        view.setBackgroundColor(ThemeColors.getColor(color));
    }

    /**
     * Weak keys hold one colour per view, so a view that is garbage collected drops out without
     * unregistering.
     */
    private static final Map<View, ThemeColor> targets = new WeakHashMap<View, ThemeColor>();

    /**
     * Paints the view in the target's colour now and again after every mode change.
     */
    public static void registerView(View view, DrawTarget target) {
        attach(view.getContext());
        // Registering the same view again replaces its colour rather than adding a second entry.
        targets.put(view, target.color);
        setBackgroundColor(view, target.color);
    }

    /** As registerView, for the child of parent with that id (nothing when it has none). */
    public static void registerChildView(View parent, int id, DrawTarget target) {
        View child = parent.findViewById(id);
        if (child != null) {
            registerView(child, target);
        }
    }

    /**
     * A news page the pager just built; it is re-coloured on each mode change until removePage.
     */
    public static void addPage(PageLifecycle page) {
        register(page);
    }

    public static void removePage(PageLifecycle page) {
        unregister(page);
    }
}
