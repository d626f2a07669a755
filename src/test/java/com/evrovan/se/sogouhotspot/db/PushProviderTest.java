/*
 * Checks PushProvider's insert, table update, item query and item delete through a ContentResolver
 * registered under FavoriteDb.PUSH_AUTHORITY.
 */
package com.evrovan.se.sogouhotspot.db;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushProviderTest {

    @Test
    public void pushMessagesByUri() {
        Robolectric.setupContentProvider(PushProvider.class, FavoriteDb.PUSH_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The table URI is built by hand. Inserting into it returns the item URI of the new row,
        // which the later steps use.
        Uri table = Uri.parse("content://" + FavoriteDb.PUSH_AUTHORITY + "/push_msg");

        ContentValues values = new ContentValues();
        values.put("msg_id", "m1");
        values.put("title", "hello");
        Uri item = resolver.insert(table, values);

        ContentValues read = new ContentValues();
        read.put("read", 1);
        // The update goes through the table URI with a msg_id selection, and it must hit exactly
        // one row.
        assertEquals(1, resolver.update(table, read, "msg_id=?", new String[]{"m1"}));
        // Reading back through the item URI shows that the table-level update reached the same
        // row.
        try (Cursor c = resolver.query(item, new String[]{"title", "read"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("hello", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        assertEquals(1, resolver.delete(item, null, null));
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            // The table is empty after the single row is deleted.
            assertEquals(0, c.getCount());
        }
    }
}
