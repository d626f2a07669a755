/*
 * Every saved list shares one row shape (gid, title, category, json, time), built by toValues and
 * read back by parse through FavoriteManager. Each write stamps the current time, so load's time
 * order is the order of saving, and the channel cache also keeps an explicit position. Rows whose
 * json does not parse are skipped instead of failing a whole load.
 */
package com.evrovan.se.sogouhotspot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.db.tables.FavNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.HistoryNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.NewsInfoTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the saved news items (favourites, history, channel caches) of news14.db. Each
 * row keeps the whole item as json, so an item comes back as it was stored. Calls given a helper
 * write to the database directly; calls given only a context go through NewsProvider.
 */
public class FavoriteDb {
    public static final String NEWS_AUTHORITY = "com.evrovan.se.sogouhotspot.news";
    public static final String PUSH_AUTHORITY = "com.evrovan.se.sogouhotspot.push";

    public static final String FAV_TABLE = FavNewsTable.TABLE;
    public static final String HISTORY_TABLE = HistoryNewsTable.TABLE;

    public static Uri tableUri(String table) {
        return Uri.parse("content://" + NEWS_AUTHORITY + "/" + table);
    }

    /** The one helper of news14.db, shared with NewsProvider. */
    public static SQLiteOpenHelper getDbHelper(Context context) {
        return NewsDBHelper.getInstance(context);
    }

    public static void insert(Context context, SQLiteOpenHelper helper, NewsItem item) {
        // Stores the item under its own category, unlike save, which records the given channel.
        addHistory(context, helper, item, FAV_TABLE);
    }

    /** Adds the item to table, replacing an older row of the same item. */
    public static void addHistory(Context context, SQLiteOpenHelper helper, NewsItem item, String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first keeps one row per gid and gives the item a fresh time, so it moves to the
        // top of load's order.
        db.delete(table, "gid=?", new String[]{item.gid});
        db.insert(table, null, toValues(item, item.category));
    }

    public static void removeHistory(Context context, String gid) {
        context.getContentResolver().delete(tableUri(HISTORY_TABLE), "gid=?", new String[]{gid});
    }

    public static void remove(Context context, String table, String gid) {
        context.getContentResolver().delete(tableUri(table), "gid=?", new String[]{gid});
    }

    /** Saves a favourite, recording the channel it was saved from. */
    public static void save(Context context, String channel, NewsItem item) {
        // The same delete-then-insert as addHistory, but through NewsProvider, so the favourite
        // gets a new time and comes first.
        remove(context, FAV_TABLE, item.gid);
        context.getContentResolver().insert(tableUri(FAV_TABLE), toValues(item, channel));
    }

    /** The items of table, newest first. */
    public static List<NewsItem> load(SQLiteOpenHelper helper, String table) {
        List<NewsItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"category", "json"},
                null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the row's stored category and column 1 its json; items that do not
                // parse are dropped.
                NewsItem item = parse(cursor.getString(0), cursor.getString(1));
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Replaces the cached list of one channel, keeping the list order. */
    public static void saveCategory(SQLiteOpenHelper helper, String category, List<NewsItem> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts share one transaction: if an insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the old list
        // stays.
        db.beginTransaction();
        try {
            // An empty list only deletes the channel's rows, after which getCategoryTime finds
            // nothing stored.
            db.delete(NewsInfoTable.TABLE, "category=?", new String[]{category});
            for (int i = 0; i < items.size(); i++) {
                ContentValues values = toValues(items.get(i), category);
                // The list index, 0 for the first item, which loadCategory sorts by.
                values.put("position", i);
                db.insert(NewsInfoTable.TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<NewsItem> loadCategory(SQLiteOpenHelper helper, String category) {
        List<NewsItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(NewsInfoTable.TABLE, new String[]{"json"},
                "category=?", new String[]{category}, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                // The category passed in, not a stored column, becomes each item's channel.
                NewsItem item = parse(category, cursor.getString(0));
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** When the channel's list was stored (milliseconds), or 0 when none is stored. */
    public static long getCategoryTime(SQLiteOpenHelper helper, String category) {
        // MAX makes this an aggregate query, so it yields one row even for a channel with no rows;
        // otherwise it is the newest time of the last saveCategory.
        Cursor cursor = helper.getReadableDatabase().query(NewsInfoTable.TABLE, new String[]{"MAX(time)"},
                "category=?", new String[]{category}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shared by every write path; time always gets the current time, never a time taken from the
     * item.
     */
    private static ContentValues toValues(NewsItem item, String category) {
        ContentValues values = new ContentValues();
        values.put("gid", item.gid);
        values.put("title", item.title);
        values.put("category", category);
        values.put("json", FavoriteManager.toJson(item).toString());
        values.put("time", System.currentTimeMillis());
        return values;
    }

    private static NewsItem parse(String category, String json) {
        try {
            return FavoriteManager.parseNews(category, new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
