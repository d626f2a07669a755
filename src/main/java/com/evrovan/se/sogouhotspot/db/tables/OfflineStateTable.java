/*
 * Schema of the preload record; category is UNIQUE, so each channel keeps one row of count and
 * time, and dropTable removes all of them.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * The offline preload record: which channels were preloaded, how many items, when.
 */
public class OfflineStateTable {
    public static final String TABLE = "offline_state";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT UNIQUE, count INTEGER, time INTEGER)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
