/*
 * Opens the news database file news14.db at schema version 14 through SQLiteOpenHelper. It calls
 * onCreate for a new file and onUpgrade when the stored version is older. onCreate builds every
 * table at the current schema, while onUpgrade replays cumulative steps from the old version. A
 * single shared instance is handed out through getInstance.
 */
package com.evrovan.se.sogouhotspot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.db.tables.CategoryOrderTable;
import com.evrovan.se.sogouhotspot.db.tables.FavNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.HateNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.HateReasonTable;
import com.evrovan.se.sogouhotspot.db.tables.HistoryNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.NewsInfoTable;
import com.evrovan.se.sogouhotspot.db.tables.OfflineNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.OfflineStateTable;
import com.evrovan.se.sogouhotspot.db.tables.PendingNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.ReadNewsTable;
import com.evrovan.se.sogouhotspot.db.tables.RefreshTimeTable;
import com.evrovan.se.sogouhotspot.db.tables.SearchHistoryTable;
import com.evrovan.se.sogouhotspot.db.tables.TopNewsTable;

class NewsDBHelper extends SQLiteOpenHelper {
    /**
     * Lazily created shared helper. getInstance is synchronized so that concurrent first calls do
     * not build two helpers, but the constructor stays public, so separate helpers can still be
     * made.
     */
    private static NewsDBHelper instance;

    public static synchronized NewsDBHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the context passed on the first call; contexts from later callers are ignored.
            instance = new NewsDBHelper(context);
        }
        return instance;
    }

    public NewsDBHelper(Context context) {
        // 指定数据库的版本号
        super(context, "news14.db", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d("NewsProvider", "enter oncreate()");
        NewsInfoTable.createTable(db);
        TopNewsTable.createTable(db);
        ReadNewsTable.createTable(db);
        CategoryOrderTable.createTable(db);
        SearchHistoryTable.createTable(db);
        PendingNewsTable.createTable(db);
        FavNewsTable.createTable(db);
        HistoryNewsTable.createTable(db);
        // Indexes come after NewsInfoTable exists.
        NewsInfoTable.createIndexes(db);
        RefreshTimeTable.createTable(db);
        OfflineNewsTable.createTable(db);

        OfflineStateTable.createTable(db);
        HateNewsTable.createTable(db);
        HateReasonTable.createTable(db);
        Logger.d("NewsProvider", "leave oncreate()");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through on purpose: each old version runs every later step in order. For
        // example, version 9 creates the offline news, offline state and hate news tables, then
        // runs the version 12 rebuild and creates the hate reason table. Version 0 or anything
        // above 13 matches nothing and does nothing.
        switch (oldVersion) {
            case 1:
                FavNewsTable.createTable(db);
                HistoryNewsTable.createTable(db);
            case 2:
            case 3:
                PendingNewsTable.createTable(db);
            // A version 7 file starts here: it creates the read news and refresh time tables,
            // alters and migrates news info, then runs every step from 8 through 13.
            case 4:
            case 5:
            case 6:
            case 7:
                ReadNewsTable.createTable(db);
                RefreshTimeTable.createTable(db);
                // The alteration and migration run only for versions 1 to 7, and the version 12
                // step below drops and recreates NewsInfoTable afterwards anyway.
                NewsInfoTable.alterForV8(db);
                NewsInfoTable.migrateDataForV8(db);
            case 8:
                TopNewsTable.createTable(db);
            case 9:
                OfflineNewsTable.createTable(db);
            case 10:
                OfflineStateTable.createTable(db);
            case 11:
                HateNewsTable.createTable(db);
            // Every version from 1 to 12 reaches this step. It drops and recreates the news info,
            // top news, read news, refresh time, offline state and hate news tables, so their rows
            // do not survive. Search history and category order are only created.
            case 12:
                SearchHistoryTable.createTable(db);
                CategoryOrderTable.createTable(db);
                NewsInfoTable.dropTable(db);
                NewsInfoTable.createTable(db);
                NewsInfoTable.createIndexes(db);
                TopNewsTable.dropTable(db);
                TopNewsTable.createTable(db);
                ReadNewsTable.dropTable(db);
                ReadNewsTable.createTable(db);
                RefreshTimeTable.dropTable(db);
                RefreshTimeTable.createTable(db);
                OfflineStateTable.dropTable(db);
                OfflineStateTable.createTable(db);
                HateNewsTable.dropTable(db);
                HateNewsTable.createTable(db);
            // A version 13 database needs only the hate reason table to reach 14.
            case 13:
                HateReasonTable.createTable(db);
                break;
            default:
                break;
        }
    }
}
