/*
 * Holds the channel cache's schema and its version-8 upgrade; alterForV8 must run before
 * migrateDataForV8, which fills the columns it adds.
 */
package com.evrovan.se.sogouhotspot.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * The cached news list of every channel: one row per item, in list order (position), with the
 * whole item as json. Before version 8 it held only the recommend list, without category and
 * position.
 */
public class NewsInfoTable {
    public static final String TABLE = "news_info";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " gid TEXT, title TEXT, json TEXT, time INTEGER, category TEXT, position INTEGER)");
    }

    public static void createIndexes(SQLiteDatabase db) {
        // Matches FavoriteDb.loadCategory, which filters by category and orders by position.
        db.execSQL("CREATE INDEX IF NOT EXISTS news_info_category ON " + TABLE + " (category, position)");
    }

    /** Adds the version 8 columns to a table created before version 8. */
    public static void alterForV8(SQLiteDatabase db) {
        // ADD COLUMN fails when the column already exists, so this runs only on a table created
        // before version 8.
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN category TEXT");
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN position INTEGER");
    }

    /** Old rows were the recommend list, in insertion order. */
    public static void migrateDataForV8(SQLiteDatabase db) {
        // Only old rows have a null category; position = _id keeps their insertion order, so rows
        // with _id 5, 6 and 7 get positions 5, 6 and 7.
        db.execSQL("UPDATE " + TABLE + " SET category = ?, position = _id WHERE category IS NULL",
                new Object[]{"推荐"});
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }
}
