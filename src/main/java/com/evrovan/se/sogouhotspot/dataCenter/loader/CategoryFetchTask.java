/*
 * Works as an AsyncTask: doInBackground reads the stored rows off the main thread with the static
 * helper, and onPostExecute, back on the main thread, clears the channel's waiting entry before
 * handing the list to NewsDataManager.onCacheLoaded. prepare must have run before a task executes,
 * since the task only reads the helper set there.
 */
package com.evrovan.se.sogouhotspot.dataCenter.loader;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;

import java.util.Collections;
import java.util.List;

/**
 * Shows a channel's stored list instead of fetching it: reads the list of the given CachedEntry
 * in the background, then hands it to the data manager, which reports it to the channel's
 * listeners like a network load (or as an error when nothing was stored).
 * Run with (String category, Integer loadType, CachedEntry entry).
 */
public class CategoryFetchTask extends AsyncTask<Object, Void, List<NewsItem>> {
    /**
     * Shared by every task and set only by prepare.
     */
    private static SQLiteOpenHelper helper;

    private final String category;
    private final NewsDataManager manager;
    private CachedEntry entry;

    /** Opens the database helper on the calling (main) thread before a task runs. */
    public static void prepare() {
        helper = FavoriteDb.getDbHelper(AppConfig.getContext());
    }

    public CategoryFetchTask(String category, NewsDataManager manager) {
        this.category = category;
        this.manager = manager;
    }

    @Override
    protected List<NewsItem> doInBackground(Object... params) {
        // Only the third parameter is read; the category comes from the constructor.
        entry = (CachedEntry) params[2];
        if (entry == null) {
            return Collections.emptyList();
        }
        return FavoriteDb.loadCategory(helper, category);
    }

    @Override
    protected void onPostExecute(List<NewsItem> items) {
        // Cleared even when the list came back empty, so the channel never waits for its stored
        // list again.
        CategoryEntryStore.getInstance().remove(category);
        // With no entry, the list is empty and the stored time is reported as 0.
        manager.onCacheLoaded(category, items, entry == null ? 0 : entry.savedTime);
    }
}
