/*
 * Schema of the favourites table in FavoriteDb's shared row shape; gid is not unique here, so
 * FavoriteDb deletes before inserting to keep one row per item.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Favourites ("__收藏__"): one row per saved item, json holds the whole item.
 */
public class FavNewsTable {
    public static final String TABLE = "fav_news_info";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, category TEXT, json TEXT, time INTEGER)");
    }
}
