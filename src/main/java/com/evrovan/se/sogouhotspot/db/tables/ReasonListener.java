package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 14: the dislike reasons and how often each was chosen.
 */
public class ReasonListener {
    public static final String TABLE = "hate_reason";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, reason TEXT UNIQUE, count INTEGER)");
    }
}
