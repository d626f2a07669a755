/*
 * Builds a version 1 database by hand at the path the helper uses. It then checks that
 * NewsDBHelper upgrades the file to version 14 when it is first opened for writing.
 */
package com.evrovan.se.sogouhotspot.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsDBHelperTest {

    @Test
    public void versionOneUpgradesToFourteen() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("news14.db");
        // The databases folder may not exist yet in a fresh Robolectric app. Creating it lets
        // openOrCreateDatabase create the file.
        file.getParentFile().mkdirs();
        // A version 1 database: the recommend cache without the version 8 columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE news_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, title TEXT, json TEXT, time INTEGER)");
        // A row is inserted so that the count below can show the old cache was not carried over.
        old.execSQL("INSERT INTO news_info (gid, title) VALUES ('g1', 'old')");
        // The database is closed before the helper opens the same file, so the helper sees version
        // 1 and runs every upgrade step.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new NewsDBHelper(app).getWritableDatabase();
        assertEquals(14, db.getVersion());
        // The version 12 step rebuilds the cache with the new columns; the v14 table exists.
        try (Cursor c = db.rawQuery("SELECT category, position FROM news_info", null)) {
            // This query fails if either column is missing. A count of zero shows that the version
            // 1 row was dropped when the cache was rebuilt.
            assertEquals(0, c.getCount());
        }
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('hate_reason','fav_news_info','history_news_info')", null)) {
            assertEquals(3, c.getCount());
        }
        assertTrue(db.isOpen());
    }
}
