/*
 * Feeds GetuiMsgReceiver the broadcasts that its push library would send. A message broadcast must
 * be forwarded to PushReceiveService with the GeTui channel index, and the test then delivers that
 * intent itself. It checks the stored message and the single notification built from the payload.
 * A client-id broadcast must leave the id as the GeTui token in PushChannelUtil.
 */
package com.evrovan.se.sogouhotspot.getui;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetuiMsgReceiverTest {
    @Test
    public void payloadBecomesStoredNotification() {
        PushTestSupport.setUpProvider();
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
                .putExtra("action", 10001)
                .putExtra("taskid", "t1")
                .putExtra("messageid", "m1")
                .putExtra("payload", PushTestSupport.message("g1", "地铁开通").getBytes(StandardCharsets.UTF_8));
        // The receiver is called directly rather than through a broadcast, so it handles exactly
        // the one intent built above.
        new GetuiMsgReceiver().onReceive(app, broadcast);

        // The receiver does not show the message itself. The intent it started for
        // PushReceiveService is taken here and delivered by hand below.
        Intent forwarded = PushTestSupport.nextStarted(PushReceiveService.class);
        assertEquals(PushReceiveService.ACTION_RECEIVE, forwarded.getAction());
        // The channel travels as the enum's ordinal, and the default of -1 shows up if the extra
        // is absent.
        assertEquals(PushChannelUtil.PushChannel.GeTui.ordinal(), forwarded.getIntExtra("PushChannel", -1));
        PushTestSupport.deliver(forwarded);

        assertEquals(1, PushTestSupport.storedCount("g1"));
        assertEquals(1, PushTestSupport.notifications().size());
        Notification shown = PushTestSupport.notifications().get(0);
        assertEquals("地铁开通", shown.extras.getString(Notification.EXTRA_TITLE));
        // The title and text both come from the payload built by PushTestSupport.message.
        assertEquals("brief of 地铁开通", shown.extras.getString(Notification.EXTRA_TEXT));

        // A channel delivering the same message again shows nothing new.
        PushTestSupport.deliver(forwarded);
        assertEquals(1, PushTestSupport.storedCount("g1"));
        assertEquals(1, PushTestSupport.notifications().size());
    }

    @Test
    public void clientIdIsKept() {
        // This intent carries no action string, so only its extras reach the receiver.
        Intent broadcast = new Intent().putExtra("action", 10002).putExtra("clientid", "cid-7");
        new GetuiMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        assertEquals("cid-7", PushChannelUtil.getToken(PushChannelUtil.PushChannel.GeTui));
    }
}
