/*
 * Exercises both feedback screens against a local NewsServer that records every posted form. Each
 * test fills the reason and contact fields and clicks commit. It then finds its new entry at the
 * end of NewsServer.feedback() and checks the content and contact sent.
 */
package com.evrovan.se.sogouhotspot.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.FeedBackActivity;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback form posting to the local replacement of the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class Feedback2ActivityTest {

    @Before
    public void setUp() throws Exception {
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
    }

    @After
    public void tearDown() {
        NewsServer.stop();
        // The host is set through a static call, so without this line later tests would still be
        // sent to the stopped server.
        HostProvider.setServerHost(null);
    }

    @Test
    public void feedbackIsPostedToTheServerAndTheFormCleared() throws Exception {
        Feedback2Activity activity = Robolectric.buildActivity(Feedback2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Feedback2Activity.class)).setup().get();
        TextView commit = (TextView) activity.findViewById(R.id.feed_back_commit);
        EditText reason = (EditText) activity.findViewById(R.id.edit_reason);
        // Commit starts out disabled because the reason field is empty.
        assertFalse(commit.isEnabled());

        reason.setText("pictures load slowly");
        ((EditText) activity.findViewById(R.id.contact_info)).setText("me@example.org");
        // The counter shows the reason's length over a limit of 200. "pictures load slowly" has 20
        // characters, so it reads 20/200.
        assertEquals("20/200", ((TextView) activity.findViewById(R.id.reason_length)).getText().toString());
        assertTrue(commit.isEnabled());

        // Counting first lets the test find its own entry even if the server already held some
        // feedback.
        int before = NewsServer.feedback().size();
        commit.performClick();
        // The result toast is posted back to the main looper. The loop idles the looper in 20 ms
        // steps until a toast appears, at most 250 times, which is about five seconds.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> stored = NewsServer.feedback();
        assertEquals(before + 1, stored.size());
        JSONObject sent = stored.get(stored.size() - 1);
        assertEquals("pictures load slowly", sent.getString("content"));
        assertEquals("me@example.org", sent.getString("contact"));
        // After a success the form is cleared, and with an empty reason commit is disabled again.
        assertEquals("", reason.getText().toString());
        assertFalse(commit.isEnabled());
    }

    @Test
    public void olderFeedbackScreenSendsTheSameForm() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_reason)).setText("older form");
        ((EditText) activity.findViewById(R.id.contact_info)).setText("qq 1");
        int before = NewsServer.feedback().size();
        activity.findViewById(R.id.feed_back_commit).performClick();

        // This older screen shows its toast and finishes as soon as commit is clicked, before the
        // post has arrived.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The loop only sleeps and never idles the looper, so the form must reach the server
        // without help from the main thread. It waits at most about five seconds.
        for (int i = 0; i < 250 && NewsServer.feedback().size() == before; i++) {
            Thread.sleep(20);
        }
        List<JSONObject> stored = NewsServer.feedback();
        assertEquals("older form", stored.get(stored.size() - 1).getString("content"));
    }
}
