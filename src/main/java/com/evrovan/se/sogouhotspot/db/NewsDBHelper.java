package com.evrovan.se.sogouhotspot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.db.tables.BaseTable;
import com.evrovan.se.sogouhotspot.db.tables.ReasonListener;
import com.evrovan.se.sogouhotspot.db.tables.VersionEightExtraTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionEightTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionElevenTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionFourTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionNineTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionTenTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionThirteenExtraTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionThirteenTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionTwelveTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionTwoExtraTable;
import com.evrovan.se.sogouhotspot.db.tables.VersionTwoTable;

class NewsDBHelper extends SQLiteOpenHelper {
    private static NewsDBHelper instance;

    /**
     * Shared helper, created lazily and guarded by the class lock so concurrent callers get the
     * same instance.
     */
    public static synchronized NewsDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDBHelper(context);
        }
        return instance;
    }

    /**
     * Raising the version number here means adding a matching case to onUpgrade. Otherwise
     * existing installs keep the old schema.
     */
    public NewsDBHelper(Context context) {
        // 指定数据库的版本号
        super(context, "news14.db", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install builds the latest schema directly and never runs onUpgrade, so every
        // table created by the upgrade steps must also be created here.
        Logger.d("NewsProvider", "enter oncreate()");
        BaseTable.createTable(db);
        VersionNineTable.createTable(db);
        VersionEightTable.createTable(db);
        VersionThirteenExtraTable.createTable(db);
        VersionThirteenTable.createTable(db);
        VersionFourTable.createTable(db);
        VersionTwoTable.createTable(db);
        VersionTwoExtraTable.createTable(db);
        // Indexes come after BaseTable exists.
        BaseTable.createIndexes(db);
        VersionEightExtraTable.createTable(db);
        VersionTenTable.createTable(db);

        VersionElevenTable.createTable(db);
        VersionTwelveTable.createTable(db);
        ReasonListener.createTable(db);
        Logger.d("NewsProvider", "leave oncreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through on purpose: each old version runs every later step in order. For
        // example, version 9 creates the ten, eleven and twelve tables, then runs the version 12
        // rebuild and creates the ReasonListener table. Version 0 or anything above 13 matches
        // nothing and does nothing.
        switch (oldVersion) {
            case 1:
                VersionTwoTable.createTable(db);
                VersionTwoExtraTable.createTable(db);
            case 2:
            case 3:
                VersionFourTable.createTable(db);
            case 4:
            case 5:
            case 6:
            case 7:
                VersionEightTable.createTable(db);
                VersionEightExtraTable.createTable(db);
                // The table is altered before data is migrated into the new columns.
                BaseTable.alterForV8(db);
                BaseTable.migrateDataForV8(db);
            case 8:
                VersionNineTable.createTable(db);
            case 9:
                VersionTenTable.createTable(db);
            case 10:
                VersionElevenTable.createTable(db);
            case 11:
                VersionTwelveTable.createTable(db);
            case 12:
                VersionThirteenTable.createTable(db);
                VersionThirteenExtraTable.createTable(db);
                // From version 12, these tables are dropped and recreated, so their stored rows
                // are discarded rather than migrated.
                BaseTable.dropTable(db);
                BaseTable.createTable(db);
                BaseTable.createIndexes(db);
                VersionNineTable.dropTable(db);
                VersionNineTable.createTable(db);
                VersionEightTable.dropTable(db);
                VersionEightTable.createTable(db);
                VersionEightExtraTable.dropTable(db);
                VersionEightExtraTable.createTable(db);
                VersionElevenTable.dropTable(db);
                VersionElevenTable.createTable(db);
                VersionTwelveTable.dropTable(db);
                VersionTwelveTable.createTable(db);
            case 13:
                ReasonListener.createTable(db);
                break;
            default:
                break;
        }
    }
}
