/*
 * Schema of the dislike table: gid is UNIQUE, so each item has at most one row. dropTable removes
 * it with all its rows, and createTable can rebuild it empty.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Items the user marked as not interesting, with the chosen reasons.
 */
public class HateNewsTable {
    public static final String TABLE = "hate_news";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT UNIQUE, reasons TEXT, time INTEGER)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
