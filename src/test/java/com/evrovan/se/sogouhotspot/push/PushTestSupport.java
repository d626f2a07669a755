/*
 * Helpers that let push tests run the receive path by hand. message builds a minimal payload whose
 * detail URL ends in the push id, and setUpProvider registers PushProvider under the push
 * authority. nextStarted picks out the service intent that a receiver or PendingIntent asked for,
 * and deliver creates PushReceiveService and runs one start command on that intent. storedCount
 * and notifications read back the stored rows and the posted notifications.
 */
package com.evrovan.se.sogouhotspot.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.db.PushProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the push tests share: the service intents a channel sent, running PushReceiveService on
 * one, and reading what it stored and showed.
 */
public class PushTestSupport {
    public static String message(String pushId, String title) {
        // Title and id are pasted into the JSON unescaped, so callers pass values without quotes
        // or backslashes.
        return "{\"type\":100,\"push_id\":\"" + pushId + "\",\"title\":\"" + title
                + "\",\"brief\":\"brief of " + title + "\",\"url_detail\":\"http://127.0.0.1:1/group/" + pushId + "/\"}";
    }

    public static void setUpProvider() {
        // Registers and creates the provider so queries on PUSH_URI reach it.
        Robolectric.setupContentProvider(PushProvider.class, FavoriteDb.PUSH_AUTHORITY);
    }

    /** The next started service intent for the class, skipping others (the app starts some). */
    public static Intent nextStarted(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call consumes the intents it passes over, so an intent skipped here cannot be
        // fetched again; null means none matched.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static void deliver(Intent intent) {
        // create followed by startCommand with flags 0 and start id 1 runs onCreate and
        // onStartCommand once, on the test thread.
        Robolectric.buildService(PushReceiveService.class, intent).create().startCommand(0, 1);
    }

    public static int storedCount(String pushId) {
        // Counts rows whose msg_id equals the push id; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PushReceiveService.PUSH_URI,
                null, "msg_id=?", new String[]{pushId}, null)) {
            return c.getCount();
        }
    }

    public static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }
}
