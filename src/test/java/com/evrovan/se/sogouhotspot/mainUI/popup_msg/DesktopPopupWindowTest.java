/*
 * Checks that a push message carrying the popup fields is shown as a window over other apps
 * instead of a notification. deliverPopMessage runs POP_MESSAGE through PushReceiveService as if
 * it came on the AppPull channel. windows reads the views the shadow window manager holds, so a
 * test can see the popup appear and vanish. One test closes the popup with its close button. The
 * other calls open on the JavaScript interface registered as App, which must start the article
 * screen with the detail URL and remove the window.
 */
package com.evrovan.se.sogouhotspot.mainUI.popup_msg;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesktopPopupWindowTest {
    /**
     * Unlike PushTestSupport.message, this payload carries pop and url_new; the tests find url_new
     * loaded in the popup's WebView and url_detail in the started article intent.
     */
    private static final String POP_MESSAGE = "{\"type\":100,\"push_id\":\"pop1\",\"title\":\"弹窗\",\"brief\":\"b\","
            + "\"url_detail\":\"http://127.0.0.1:1/group/pop1/\",\"url_new\":\"http://127.0.0.1:1/popup/pop1/\",\"pop\":1}";

    private static List<View> windows(Application app) {
        // The application's window service is backed by a shadow that lists the views currently
        // added to it.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static void deliverPopMessage(Application app) {
        // The provider is registered before delivery so the service can store the message and
        // storedCount can read it back.
        PushTestSupport.setUpProvider();
        PushTestSupport.deliver(new Intent(app, PushReceiveService.class)
                .setAction(PushReceiveService.ACTION_RECEIVE)
                .putExtra("payload", POP_MESSAGE)
                .putExtra("PushChannel", PushChannelUtil.PushChannel.AppPull.ordinal()));
    }

    @Test
    public void popMessageShowsThePopupAndCloseRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        deliverPopMessage(app);

        assertEquals(1, PushTestSupport.storedCount("pop1"));
        assertEquals(0, PushTestSupport.notifications().size());
        assertEquals(1, windows(app).size());
        View popup = windows(app).get(0);
        WebView web = popup.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:1/popup/pop1/", shadowOf(web).getLastLoadedUrl());

        popup.findViewById(R.id.close).performClick();
        // 500 ms of looper time lets any posted removal run before the window list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(windows(app).isEmpty());
    }

    @Test
    public void pageTapOpensTheArticleAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        deliverPopMessage(app);
        WebView web = windows(app).get(0).findViewById(R.id.web_view);

        ((PopupJsBridge) shadowOf(web).getJavascriptInterface("App")).open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The start is recorded on the application, since the popup is not an activity.
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/group/pop1/", article.getStringExtra("url"));
        assertTrue(windows(app).isEmpty());
    }
}
