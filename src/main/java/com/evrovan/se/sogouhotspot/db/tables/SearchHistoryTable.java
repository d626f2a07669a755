/*
 * Schema of the search table; word is UNIQUE, so each search word has a single row and time.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Search words the user entered.
 */
public class SearchHistoryTable {
    public static final String TABLE = "search_history";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT UNIQUE, time INTEGER)");
    }
}
