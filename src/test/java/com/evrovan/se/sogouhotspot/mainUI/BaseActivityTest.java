/*
 * Tests BaseActivity through two minimal subclasses: its place on ActivityStack, the state it
 * reports, theme callbacks that stop after destroy, and swipe-to-finish. PlainActivity supplies a
 * bare View and no presenter, and it counts onThemeChanged calls. SlidingActivity only turns
 * sliding on. ThemeManager's mode outlives a test, so it is set back to light after each one.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class PlainActivity extends BaseActivity {
        /**
         * Counts theme callbacks, so a test can tell whether the activity was still listening.
         */
        int themeChanges;

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initData() {
            // An empty View is the only content, and it is enough for the decor view to be laid
            // out.
            setContentView(new View(this));
        }

        @Override
        protected ActivityDelegate createPresenter() {
            return null;
        }

        @Override
        public void onThemeChanged() {
            themeChanges++;
        }
    }

    public static class SlidingActivity extends PlainActivity {
        @Override
        protected boolean isSlidingEnabled() {
            return true;
        }
    }

    @After
    public void resetTheme() {
        ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
    }

    @Test
    public void livesOnStackAndHearsThemeOnlyWhileAlive() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        PlainActivity activity = controller.get();
        assertSame(activity, ActivityStack.getInstance().getTopActivity());
        assertEquals(BaseActivity.ActivityState.Resumed, activity.getState());

        // In light mode the status bar is set to draw dark icons.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        ThemeManager.setThemeMode(ThemeManager.NightMode.NIGHT_MODE);
        // One switch of mode gives exactly one callback.
        assertEquals(1, activity.themeChanges);
        // applyTheme repainted the page with the night colour.
        int night = activity.getResources().getColor(R.color.theme_page_background_night);
        assertEquals(night, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        // Light status bar icons are dropped on the dark page.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Destroy must take the activity off ActivityStack and off ThemeManager's list. Afterwards
        // it is no longer on top, and the switch back to light leaves the count at 1.
        controller.pause().stop().destroy();
        assertEquals(BaseActivity.ActivityState.Destroyed, activity.getState());
        assertNotSame(activity, ActivityStack.getInstance().getTopActivity());
        ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
        assertEquals(1, activity.themeChanges);
    }

    private static void swipe(SlidingActivity activity, float toX) {
        long t = SystemClock.uptimeMillis();
        // The swipe starts 5 px from the left edge at y 300 and moves in five even steps, 100 ms
        // apart, to toX. The finger lifts at 600 ms. Example: a toX of 145 gives moves at 33, 61,
        // 89, 117 and 145.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 5 + (toX - 5) * i / 5, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, toX, 300, 0));
        // Lets any settle or finish animation run out its time on the paused looper.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeRightPastAThirdFinishes() {
        SlidingActivity activity = Robolectric.setupActivity(SlidingActivity.class);
        int width = activity.getWindow().getDecorView().getWidth();
        assertTrue(width > 0);

        // A fifth of the width stays under the one-third threshold, so the activity does not
        // finish.
        swipe(activity, width / 5f);
        assertFalse(activity.isFinishing());

        // Six tenths of the width passes a third, so the activity finishes.
        swipe(activity, width * 0.6f);
        assertTrue(activity.isFinishing());
    }
}
