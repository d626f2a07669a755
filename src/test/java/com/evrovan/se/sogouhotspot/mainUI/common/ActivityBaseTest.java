/*
 * Robolectric tests of ActivityBase through a minimal subclass that only counts onThemeChanged
 * calls. The test checks that a created activity is on top of ActivityStack and has a white status
 * bar with light-bar icons in day mode. A theme change while the activity is stopped still reaches
 * it once, and after resume its status bar turns dark within 300 ms of looper time. After destroy
 * it leaves the stack top and gets no further theme callbacks.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityBaseTest {

    public static class PlainActivity extends ActivityBase {
        /**
         * Counts theme notifications, so the test can tell whether a destroyed activity still gets
         * them.
         */
        int themeChanges;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A bare View as content leaves only the base class's behaviour under test.
            setContentView(new View(this));
        }

        @Override
        public void onThemeChanged() {
            themeChanges++;
        }
    }

    @After
    public void resetTheme() {
        // ThemeManager's mode is static, so it is reset to light after each test for the ones that
        // follow.
        ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
    }

    @Test
    public void statusBarFollowsThemeChangedInBackground() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        PlainActivity activity = controller.get();
        assertSame(activity, ActivityStack.getInstance().getTopActivity());
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // The activity is stopped before the change, and the count of 1 shows that the callback
        // still arrives while it is in the background.
        controller.pause().stop();
        ThemeManager.setThemeMode(ThemeManager.NightMode.NIGHT_MODE);
        assertEquals(1, activity.themeChanges);
        controller.restart().resume();
        // Advancing the looper by 300 ms runs the status bar update that is delayed after resume.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        // In night mode the bar takes this dark colour and loses the light-status-bar flag.
        assertEquals(0xff212226, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        controller.pause().stop().destroy();
        // Once destroyed, the activity is no longer the stack top, and the light-mode switch after
        // it leaves the count at 1.
        assertNotSame(activity, ActivityStack.getInstance().getTopActivity());
        ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
        assertEquals(1, activity.themeChanges);
    }
}
