/*
 * Feeds one message into each vendor push entry point (the Huawei receiver, the Umeng handler and
 * the OPPO service) and follows it through PushTestSupport. Each must start PushReceiveService
 * with its channel's ordinal, and delivering that intent must store the message once. Huawei's
 * token broadcast, its notification click and the global push switch are also covered.
 */
package com.evrovan.toptennews.push;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.mcssdk.mode.SptDataMessage;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;
import com.evrovan.toptennews.utils.pref.PreferenceHelper;
import com.huawei.hms.support.api.push.PushReceiver;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VendorPushReceiversTest {
    @Test
    public void huaweiMessageIsStoredAndShownUnlessPushIsOff() {
        PushTestSupport.setUpProvider();
        Application app = RuntimeEnvironment.getApplication();
        byte[] msg = PushTestSupport.message("h1", "华为").getBytes(StandardCharsets.UTF_8);

        // The service is not run here; the receiver's start request is captured, and storage and
        // notification happen only when deliver hands that intent on.
        new HuaweiPushReceiver().onPushMsg(app, msg, new Bundle());
        Intent received = PushTestSupport.nextStarted(PushReceiveService.class);
        assertEquals("00001", received.getStringExtra("message_id"));
        // The channel travels as the enum's ordinal; both sides use ordinal(), so reordering
        // PushChannel moves them together.
        assertEquals(PushChannelUtil.PushChannel.HUAWEI.ordinal(), received.getIntExtra("PushChannel", -1));
        PushTestSupport.deliver(received);
        assertEquals(1, PushTestSupport.storedCount("h1"));
        assertEquals(1, PushTestSupport.notifications().size());

        // The settings switch that turns push off stops the Huawei channel too.
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Push_Enable, false);
        // The same bytes as before are sent with push off, and no service start may follow.
        try {
            new HuaweiPushReceiver().onPushMsg(app, msg, new Bundle());
            assertNull(PushTestSupport.nextStarted(PushReceiveService.class));
        } finally {
            // ConfigStore outlives the test's application; leave the switch as found.
            ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Push_Enable, true);
        }
    }

    @Test
    public void huaweiTokenIsKeptAndItsBroadcastStaysInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // onToken must save the token under Conf_Push_Huawei_Id and broadcast it. The last
        // broadcast sent is taken as that update.
        new HuaweiPushReceiver().onToken(app, "tok-1", new Bundle());
        assertEquals("tok-1", PreferenceHelper.getInstance().getString(PreferenceHelper.PrefKey.Conf_Push_Huawei_Id));
        List<Intent> sent = org.robolectric.Shadows.shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("tok-1", update.getStringExtra("token"));
        // A package set on the intent limits delivery to receivers in this app.
        assertEquals(app.getPackageName(), update.getPackage());
    }

    @Test
    public void huaweiNotificationClickOpensTheArticle() throws Exception {
        Bundle extras = new Bundle();
        // The click payload is a one-element JSON array whose object holds the message text under
        // content, passed as a string in the pushMsg extra.
        extras.putString("pushMsg", new JSONArray().put(new JSONObject()
                .put("content", PushTestSupport.message("h2", "点开"))).toString());
        new HuaweiPushReceiver().onEvent(RuntimeEnvironment.getApplication(),
                PushReceiver.Event.NOTIFICATION_OPENED, extras);
        Intent click = PushTestSupport.nextStarted(PushReceiveService.class);
        // A click also goes through PushReceiveService, tagged ACTION_CLICK; only delivering it
        // starts the article activity, whose url must be h2's group page.
        assertEquals(PushReceiveService.ACTION_CLICK, click.getAction());
        PushTestSupport.deliver(click);
        Intent article = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/group/h2/", article.getStringExtra("url"));
    }

    @Test
    public void umengCustomMessageIsStoredAndShown() {
        PushTestSupport.setUpProvider();
        // Umeng carries the payload in the custom field, the same message text the other channels
        // receive.
        UMessage msg = new UMessage();
        msg.custom = PushTestSupport.message("u1", "友盟");
        new PushMessageHandler().dealWithCustomMessage(RuntimeEnvironment.getApplication(), msg);
        Intent received = PushTestSupport.nextStarted(PushReceiveService.class);
        assertEquals(PushChannelUtil.PushChannel.UMeng.ordinal(), received.getIntExtra("PushChannel", -1));
        PushTestSupport.deliver(received);
        assertEquals(1, PushTestSupport.storedCount("u1"));
        assertEquals(1, PushTestSupport.notifications().size());
    }

    @Test
    public void oppoMessageIsStoredAndShown() {
        PushTestSupport.setUpProvider();
        // Built through Robolectric so onCreate has run before processMessage is called directly.
        OPPOPushMessageService service = Robolectric.buildService(OPPOPushMessageService.class).create().get();
        service.processMessage(RuntimeEnvironment.getApplication(), new SptDataMessage(PushTestSupport.message("o1", "OPPO")));
        Intent received = PushTestSupport.nextStarted(PushReceiveService.class);
        assertEquals(PushChannelUtil.PushChannel.OPPO.ordinal(), received.getIntExtra("PushChannel", -1));
        PushTestSupport.deliver(received);
        // For OPPO only storage is asserted; no notification count is checked.
        assertEquals(1, PushTestSupport.storedCount("o1"));
    }
}
