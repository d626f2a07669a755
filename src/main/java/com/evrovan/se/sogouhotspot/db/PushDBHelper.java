/*
 * Opens push.db at schema version 1 and builds its push table, indexes and triggers when the file
 * is first created.
 */
package com.evrovan.se.sogouhotspot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.se.sogouhotspot.db.tables.PushTable;

class PushDBHelper extends SQLiteOpenHelper {
    public PushDBHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PushTable.createTable(db);
        // The table is created first because the indexes and triggers refer to it.
        PushTable.createIndexes(db);
        PushTable.createTriggers(db);
    }

    /**
     * Empty because at version 1 there is no older schema to upgrade from; raising the version
     * needs steps added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
