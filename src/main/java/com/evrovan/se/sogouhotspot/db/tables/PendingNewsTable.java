/*
 * Schema of the watch-later table, in FavoriteDb's row shape of gid, title, category, json and
 * time.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Items kept to watch later ("__稍后观看__").
 */
public class PendingNewsTable {
    public static final String TABLE = "pending_news_info";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, category TEXT, json TEXT, time INTEGER)");
    }
}
