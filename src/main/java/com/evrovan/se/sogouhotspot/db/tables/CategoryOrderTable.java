/*
 * Schema of the channel-order table; name is UNIQUE, so each channel has at most one row holding
 * its position and flag.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * The user's channel order and which channels are shown.
 */
public class CategoryOrderTable {
    public static final String TABLE = "category_order";

    // IF NOT EXISTS: the upgrade steps may create a table that is already there.
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, position INTEGER, flag INTEGER)");
    }
}
