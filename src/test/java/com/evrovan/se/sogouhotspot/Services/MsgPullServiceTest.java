/*
 * Runs MsgPullService against a local NewsServer and checks when it pulls messages and what a
 * pulled message becomes. setUp builds and creates the service but leaves startCommand to each
 * test, so the last-pull time in ConfigStore can be set first; that time decides whether the pull
 * happens at once. A pull ends by starting PushReceiveService: awaitReceived polls for that start,
 * and PushTestSupport.deliver runs it so the stored row and the notification can be read. The
 * third test needs no server and checks that PushMsgData survives a parcel round trip.
 */
package com.evrovan.se.sogouhotspot.Services;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.common.push.PushMsgData;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgPullServiceTest {
    /**
     * The action that starts pulling; the stop test sends the matching ".stop" action.
     */
    private static final Intent START = new Intent("com.evrovan.se.sogouhotspot.pullservice.start");
    private ServiceController<MsgPullService> service;

    @Before
    public void startServer() throws Exception {
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        // Prepares the provider that PushReceiveService writes to before the service exists.
        PushTestSupport.setUpProvider();
        // Only create() runs here; each test calls startCommand itself after setting the last-pull
        // time.
        service = Robolectric.buildService(MsgPullService.class, START).create();
    }

    @After
    public void stopAll() {
        service.destroy();
        NewsServer.stop();
        // Resetting the host keeps later tests from sending requests to the stopped server's port.
        HostProvider.setServerHost(null);
    }

    /** Runs the main thread's queue until PushReceiveService is started, at most a few seconds. */
    private static Intent awaitReceived(long millis) throws InterruptedException {
        // Polls every 50 ms until the deadline; each round idles the main looper so replies posted
        // to it are handled, then takes the next PushReceiveService start. 5000 ms gives about 100
        // rounds, and null means nothing started in time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = PushTestSupport.nextStarted(PushReceiveService.class);
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartPullsAtOnceAndPostsTheNotification() throws Exception {
        // Never pulled before (ConfigStore outlives each test's application, so say it here).
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_LastPullMsg, 0);
        service.startCommand(0, 1);

        Intent received = awaitReceived(5000);
        assertNotNull(received);
        // The message id carried by the server's newest item.
        assertEquals("00000", received.getStringExtra("message_id"));
        // Runs PushReceiveService on the intent, which stores the message and posts the
        // notification read below.
        PushTestSupport.deliver(received);

        // The server pushes its newest item: kept with its page on the server, and shown.
        Notification shown = PushTestSupport.notifications().get(0);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PushReceiveService.PUSH_URI, new String[]{"title", "url"}, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(row.getString(0), shown.extras.getString(Notification.EXTRA_TITLE));
            // The stored url points at the local server, so the link was taken from the server's
            // reply.
            assertTrue(row.getString(1).startsWith("http://127.0.0.1:"));
        }
        // A successful pull records its time, so the value moves from 0 to a positive count.
        assertTrue(ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_LastPullMsg) > 0);
    }

    @Test
    public void aRecentPullPutsTheNextOneOffAndStopEndsIt() throws Exception {
        // Stored in seconds, as currentTimeMillis() / 1000, dated 60 seconds in the past.
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_LastPullMsg,
                (int) (System.currentTimeMillis() / 1000) - 60);
        service.startCommand(0, 1);
        // No pull within 1.5 s; the service instead holds a timer for a later one.
        assertNull(awaitReceived(1500));
        assertNotNull(service.get().pullTimer);

        // Called directly rather than through the controller so the return value can be read; the
        // stop action clears pullTimer.
        int ret = service.get().onStartCommand(new Intent("com.evrovan.se.sogouhotspot.pullservice.stop"), 0, 2);
        assertEquals(android.app.Service.START_NOT_STICKY, ret);
        assertNull(service.get().pullTimer);
    }

    @Test
    public void topNewsClickIntentKeepsEachMessagesPushIdAndPopWhenParcelled() throws Exception {
        // The notification's click intents carry the list; the system parcels them on delivery.
        ArrayList<PushMsgData> list = new ArrayList<>();
        // Parses a message with "pop" set to 1; the result is put in a list because the intent
        // extra holds a list.
        list.add(PushMsgData.parse(1, "k", "", new JSONObject(PushTestSupport.message("p7", "弹出")).put("pop", 1)));
        Intent intent = new Intent().putParcelableArrayListExtra("PushMsgDataList", list);
        // Writing the Intent into a Parcel and reading it back does what delivery does, so the
        // fields must pass through PushMsgData's Parcelable code.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unparcelled extras need this class loader to rebuild PushMsgData objects.
        delivered.setExtrasClassLoader(PushMsgData.class.getClassLoader());
        PushMsgData msg = delivered.<PushMsgData>getParcelableArrayListExtra("PushMsgDataList").get(0);
        assertEquals("p7", msg.getPushId());
        assertTrue(msg.isPop());
        assertEquals("弹出", msg.getTitle());
    }
}
