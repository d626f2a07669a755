/*
 * Schema of the refresh table; category is UNIQUE, so each channel has one time, and dropTable
 * clears every channel's record.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Last refresh time (seconds) per channel.
 */
public class RefreshTimeTable {
    public static final String TABLE = "refresh_time";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT UNIQUE, time INTEGER)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
