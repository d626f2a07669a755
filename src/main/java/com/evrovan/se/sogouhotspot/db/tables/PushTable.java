/*
 * Creates the push table, an index on msg_id and the trigger that bounds the table; the trigger
 * works on _id, not on a row count.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Received push messages. A trigger keeps only the newest MAX_ROWS rows.
 */
public class PushTable {
    public static final String TABLE = "push_msg";
    static final int MAX_ROWS = 100;

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msg_id TEXT, title TEXT, content TEXT, url TEXT, time INTEGER, read INTEGER DEFAULT 0)");
    }

    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS push_msg_id ON " + TABLE + " (msg_id)");
    }

    public static void createTriggers(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS push_msg_limit AFTER INSERT ON " + TABLE
                + " BEGIN DELETE FROM " + TABLE + " WHERE _id <= NEW._id - " + MAX_ROWS + "; END");
    }
}
