/*
 * Extends the base application with static helpers: a singleton reference set by the constructor,
 * a channel label that falls back to the home channel, a category name-to-id map, the favourites
 * database helper and the screen width.
 */
package com.evrovan.se.sogouhotspot;

import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.se.sogouhotspot.db.FavoriteDb;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application the manifest names. Its set-up is in toptennews.main.SeNewsApplication; this
 * class adds the statics the se screens call through this name.
 */
public class SeNewsApplication extends com.evrovan.toptennews.main.SeNewsApplication {
    /** The home channel, the label of an article opened from outside any channel. */
    private static final String HOME_CHANNEL = "推荐";

    private static SeNewsApplication instance;

    /** Category ids by category name, as the category screens open them. */
    private static final Map<String, String> categories = new HashMap<>();

    public SeNewsApplication() {
        // The system creates the Application once per process, so the constructor is where
        // instance gets set.
        instance = this;
    }

    public static SeNewsApplication getInstance() {
        return instance;
    }

    public static String getChannel() {
        return getChannelName();
    }

    /** The channel the user is in, or the home channel before any was chosen. */
    public static String getDefaultLabel() {
        String channel = getChannelName();
        // Both a null and an empty channel name fall back to HOME_CHANNEL.
        return channel == null || channel.isEmpty() ? HOME_CHANNEL : channel;
    }

    public static void putCategory(String name, int id) {
        synchronized (categories) {
            // Ids are stored as strings, so 7 becomes "7"; putting a name again replaces its id.
            categories.put(name, String.valueOf(id));
        }
    }

    /** The helper of the news database (favourites, history). */
    public static SQLiteOpenHelper getDbHelper() {
        return FavoriteDb.getDbHelper(getAppContext());
    }

    /** Screen width in pixels, from the app's current display metrics. */
    public static int getScreenWidth() {
        // Read on every call, so the result follows rotation and other display changes.
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
