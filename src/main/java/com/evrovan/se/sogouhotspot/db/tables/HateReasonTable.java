/*
 * Keeps one counter row per reason, as reason is UNIQUE; addReasons is the only writer shown and
 * raises the counts.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Version 14: the dislike reasons and how often each was chosen.
 */
public class HateReasonTable {
    public static final String TABLE = "hate_reason";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, reason TEXT UNIQUE, count INTEGER)");
    }

    /** Each reason the user picked is counted once more. */
    public static void addReasons(SQLiteDatabase db, List<String> reasons) {
        for (String reason : reasons) {
            // The insert adds a zero row only for a new reason and the update then counts it: a
            // new reason ends at 1, one at 3 goes to 4. A reason listed twice is counted twice.
            db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (reason, count) VALUES (?, 0)", new Object[]{reason});
            db.execSQL("UPDATE " + TABLE + " SET count = count + 1 WHERE reason = ?", new Object[]{reason});
        }
    }
}
