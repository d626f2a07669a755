/*
 * Schema of the offline table, in FavoriteDb's row shape of gid, title, category, json and time.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Items downloaded for offline reading.
 */
public class OfflineNewsTable {
    public static final String TABLE = "offline_news";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, category TEXT, json TEXT, time INTEGER)");
    }
}
