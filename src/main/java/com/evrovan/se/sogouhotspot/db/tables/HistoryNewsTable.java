/*
 * Schema of the history table in FavoriteDb's shared row shape; gid is not unique, so
 * FavoriteDb.addHistory deletes an older row before inserting.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Reading history ("__文章阅读历史__"), newest by time.
 */
public class HistoryNewsTable {
    public static final String TABLE = "history_news_info";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, category TEXT, json TEXT, time INTEGER)");
    }
}
