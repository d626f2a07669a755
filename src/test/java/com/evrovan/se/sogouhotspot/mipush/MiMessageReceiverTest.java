/*
 * Follows a message from the MiPush receiver into the app. MiMessageReceiver turns a pass-through
 * message into a service intent tagged with the MiPush channel, and PushTestSupport runs
 * PushReceiveService on it, which stores the message and posts a notification. Tapping the
 * notification sends its PendingIntent back to the same service as ACTION_CLICK, and the service
 * then starts the web activity with the detail URL. The other tests check that an expired message
 * is neither stored nor shown, and that a failed register result keeps the earlier token.
 */
package com.evrovan.se.sogouhotspot.mipush;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {
    @Test
    public void passThroughIsShownAndItsClickOpensTheArticle() throws Exception {
        // The provider is registered first, so the service and storedCount use the same store.
        PushTestSupport.setUpProvider();
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setContent(PushTestSupport.message("m7", "新闻七"));

        new MiMessageReceiver().onReceivePassThroughMessage(app, message);
        // The receiver only forwards the message; nothing is stored until deliver runs the service
        // on this intent.
        Intent received = PushTestSupport.nextStarted(PushReceiveService.class);
        // The -1 default makes a missing channel extra fail the comparison, since ordinals are
        // never negative.
        assertEquals(PushChannelUtil.PushChannel.MiPush.ordinal(), received.getIntExtra("PushChannel", -1));
        PushTestSupport.deliver(received);
        assertEquals(1, PushTestSupport.storedCount("m7"));

        // The user taps the notification: it comes back as CLICK and opens the article screen.
        Notification shown = PushTestSupport.notifications().get(0);
        // send fires the notification's PendingIntent; the service start it makes is only
        // recorded, so it is fetched and delivered by hand.
        shown.contentIntent.send();
        Intent click = PushTestSupport.nextStarted(PushReceiveService.class);
        assertEquals(PushReceiveService.ACTION_CLICK, click.getAction());
        PushTestSupport.deliver(click);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evrovan.se.sogouhotspot.mainUI.WebActivity", article.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/group/m7/", article.getStringExtra("url"));
    }

    @Test
    public void expiredMessageIsDropped() {
        PushTestSupport.setUpProvider();
        MiPushMessage message = new MiPushMessage();
        // The time_expire field is what sets this payload apart from PushTestSupport.message, and
        // with it the service drops the message.
        message.setContent("{\"type\":100,\"push_id\":\"old\",\"title\":\"t\",\"brief\":\"b\","
                + "\"url_detail\":\"http://x/\",\"time_expire\":1000}");
        new MiMessageReceiver().onReceivePassThroughMessage(RuntimeEnvironment.getApplication(), message);
        PushTestSupport.deliver(PushTestSupport.nextStarted(PushReceiveService.class));
        assertEquals(0, PushTestSupport.storedCount("old"));
        assertEquals(0, PushTestSupport.notifications().size());
    }

    @Test
    public void registerResultKeepsTheToken() {
        new MiMessageReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(),
                new MiPushCommandMessage("register", 0, Collections.singletonList("reg-1")));
        assertEquals("reg-1", PushChannelUtil.getToken(PushChannelUtil.PushChannel.MiPush));
        // A non-zero result code is not taken, so the token from the first call stays.
        new MiMessageReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(),
                new MiPushCommandMessage("register", 70000001, Collections.singletonList("bad")));
        assertEquals("reg-1", PushChannelUtil.getToken(PushChannelUtil.PushChannel.MiPush));
    }
}
