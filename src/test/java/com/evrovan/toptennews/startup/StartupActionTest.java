/*
 * Parses startup actions from JSON and checks how they act on a launch intent. A detail action is
 * active only during the first run and fills an intent that has no start page. A switch action
 * past its window is inactive yet still sets the channel. A detail action with no topics, and an
 * unknown action, both parse to null.
 */
package com.evrovan.toptennews.startup;

import android.app.Application;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.toptennews.utils.WebStartInfo;

import com.evrovan.toptennews.utils.prefs.BoolPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupActionTest {

    @Before
    public void setUp() {
        // The runner's application is a plain Application, not SeNewsApplication, so the app-wide
        // context is handed over by hand.
        SeNewsApplication.setAppContext(RuntimeEnvironment.getApplication());
        // BoolPrefs is a process-wide singleton: an earlier test's main screen may have ended the first run.
        BoolPrefs.getInstance().set(BoolPrefs.Key.DuringFirstStart, true);
    }

    @Test
    public void detailActionFillsLaunchIntentOnlyDuringFirstRun() throws Exception {
        StartupAction action = StartupActionParser.parse(new JSONObject(
                "{\"action\":\"detail\",\"url\":\"http://127.0.0.1/a.html\",\"sourceid\":\"s1\",\"topic\":[\"t1\",\"t2\"]}"));
        assertTrue(action.isActive());

        Intent launch = new Intent();
        action.applyToIntent(launch);
        // Of the two topics, only the first, t1, is written to the intent.
        assertEquals("http://127.0.0.1/a.html", launch.getStringExtra("start_url"));
        assertEquals("s1", launch.getStringExtra("start_sourceid"));
        assertEquals("t1", launch.getStringExtra("topic"));
        assertEquals(WebStartInfo.Type.GotoDetailAtStartup.ordinal(), launch.getIntExtra("web_st", -1));

        // A start page already on the intent is kept.
        Intent other = new Intent().putExtra("start_url", "http://127.0.0.1/b.html");
        action.applyToIntent(other);
        assertEquals("http://127.0.0.1/b.html", other.getStringExtra("start_url"));
        // With start_url already set, the action writes nothing, topic included.
        assertNull(other.getStringExtra("topic"));

        // Ending the first run makes the same action inactive; setUp sets the flag again for later
        // tests.
        FirstRunManager.getInstance().markFirstRunDone();
        assertFalse(action.isActive());
    }

    @Test
    public void switchActionOutsideItsWindowIsInactiveAndBadEntriesYieldNothing() throws Exception {
        long now = System.currentTimeMillis();
        // eff and exp are millisecond times, so the window ran from 20 s ago to 10 s ago and has
        // closed.
        StartupAction expired = StartupActionParser.parse(new JSONObject()
                .put("action", "switch").put("goto", "体育").put("eff", now - 20000).put("exp", now - 10000));
        assertFalse(expired.isActive());
        Intent launch = new Intent().putExtra("gotoChannel", "old");
        expired.applyToIntent(launch);
        // Being inactive doesn't stop applyToIntent: the action's channel replaces the old value.
        assertEquals("体育", launch.getStringExtra("gotoChannel"));

        // An empty topic array makes a detail action invalid, so parse returns null.
        assertNull(StartupActionParser.parse(new JSONObject("{\"action\":\"detail\",\"url\":\"u\",\"sourceid\":\"s\",\"topic\":[]}")));
        // An action name the parser doesn't handle also yields null.
        assertNull(StartupActionParser.parse(new JSONObject("{\"action\":\"popup\"}")));
    }
}
