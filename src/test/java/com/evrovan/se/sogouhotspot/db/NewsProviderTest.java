/*
 * Runs NewsProvider through a ContentResolver and checks that the URIs returned by insert each
 * address a single favourites row. setUp clears NewsDBHelper's static instance and registers the
 * provider under its authority. tearDown empties the favourites table, because that data is still
 * there for later tests.
 */
package com.evrovan.se.sogouhotspot.db;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // The shared helper is static; each test has a fresh app and data folder.
        Field f = NewsDBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Registers the provider with Robolectric, so the resolver routes URIs under
        // FavoriteDb.NEWS_AUTHORITY to it.
        Robolectric.setupContentProvider(NewsProvider.class, FavoriteDb.NEWS_AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The helper outlives the test; the next test's favourites start without these rows. */
    @After
    public void tearDown() {
        resolver.delete(FavoriteDb.tableUri("fav_news_info"), null, null);
    }

    private static ContentValues row(String gid, String title) {
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("title", title);
        return values;
    }

    /**
     * Exactly one matching row is required before reading. A URI that selected the whole table
     * therefore fails here instead of returning some row's title.
     */
    private String titleOf(Uri uri) {
        try (Cursor c = resolver.query(uri, new String[]{"title"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void itemUrisReachOneRow() {
        Uri table = FavoriteDb.tableUri("fav_news_info");
        Uri first = resolver.insert(table, row("g1", "one"));
        Uri second = resolver.insert(table, row("g2", "two"));
        // Each insert returns the item URI of its new row, and later steps pass first and second
        // back to the resolver.
        assertNotNull(first);

        // An item URI selects its own row only, for query and for update.
        assertEquals("one", titleOf(first));
        // The update through the second item URI changes one row, and the check of first
        // afterwards shows the other row untouched.
        assertEquals(1, resolver.update(second, row("g2", "two, edited"), null, null));
        assertEquals("two, edited", titleOf(second));
        assertEquals("one", titleOf(first));

        assertEquals(1, resolver.delete(first, null, null));
        // Deleting one item leaves the other, so the table holds exactly one row.
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
