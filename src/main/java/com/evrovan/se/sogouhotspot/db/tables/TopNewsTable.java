/*
 * Schema of the pinned table, in FavoriteDb's row shape of gid, title, category, json and time;
 * dropTable removes it with every pin.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Items pinned to the top of the recommend channel.
 */
public class TopNewsTable {
    public static final String TABLE = "top_news";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, category TEXT, json TEXT, time INTEGER)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
