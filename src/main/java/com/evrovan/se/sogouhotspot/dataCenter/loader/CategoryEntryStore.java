/*
 * Keeps a lazily filled, process-wide cache in front of FavoriteDb.getCategoryTime; every access
 * is synchronized on the single instance, so callers on any thread share one map.
 */
package com.evrovan.se.sogouhotspot.dataCenter.loader;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Which channels still have a stored list waiting to be shown. The database is asked once per
 * channel; the entry goes away once the list has been shown or replaced from the network.
 */
public class CategoryEntryStore {
    private static final CategoryEntryStore instance = new CategoryEntryStore();

    /**
     * A key mapped to null means the database was asked and nothing waits; a missing key means it
     * has not been asked yet.
     */
    private final Map<String, CachedEntry> entries = new HashMap<>();

    public static CategoryEntryStore getInstance() {
        return instance;
    }

    /** The channel's stored list, or null when there is none (left). */
    public synchronized CachedEntry getEntry(String category) {
        if (!entries.containsKey(category)) {
            long saved = FavoriteDb.getCategoryTime(FavoriteDb.getDbHelper(AppConfig.getContext()), category);
            // Example: a stored time of 1500000 ms gives savedTime 1500, while a time of 0 stores
            // null.
            entries.put(category, saved > 0 ? new CachedEntry(category, saved / 1000) : null);
        }
        return entries.get(category);
    }

    public synchronized void remove(String category) {
        // Stores null instead of deleting the key, so later getEntry calls return null without
        // asking the database again.
        entries.put(category, null);
    }
}
