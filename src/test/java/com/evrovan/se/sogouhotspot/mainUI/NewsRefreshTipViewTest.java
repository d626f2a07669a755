/*
 * Checks how the new-items tip goes away. A tap on the tip, a press released on its close button,
 * and a thirty-second timeout must each end in exactly one onDismiss report that says whether a
 * click caused it. setUp mounts the tip in a plain activity and shows it. It then advances the
 * main looper a second, so the show has finished before each test. Time moves only through
 * idleFor, so delays and animations run without real waiting.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsRefreshTipViewTest {
    private NewsRefreshTipView tip;
    /**
     * The isClick value of each dismiss report, in order. The tests compare its toString, e.g.
     * "[true]" for one report after a click.
     */
    private final List<Boolean> dismissed = new ArrayList<Boolean>();

    /** Set up as NewsListViewOnePage.showNewRefreshTip does: a tap dismisses as a click. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        tip = new NewsRefreshTipView(activity);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.dismiss(true);
            }
        });
        tip.setOnDismissEndListener(new NewsRefreshTipView.OnDismissEndListener() {
            @Override
            public void onDismiss(boolean isClick) {
                dismissed.add(isClick);
                // Hiding on dismiss end is what tapDismissesAsClick checks after the report.
                tip.setVisibility(View.GONE);
            }
        });
        // -2 is WRAP_CONTENT for the width; the height is the tip's own dimension.
        root.addView(tip, new FrameLayout.LayoutParams(-2, activity.getResources()
                .getDimensionPixelOffset(R.dimen.news_refresh_tip_height)));
        tip.setVisibility(View.VISIBLE);
        tip.show();
        // A second of looper time lets the show finish, so later touches reach a fully shown tip.
        idle(1000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapDismissesAsClick() {
        tip.performClick();
        idle(500);
        assertEquals("[true]", dismissed.toString());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void closeButtonDismissesWithoutClick() {
        View close = tip.findViewById(R.id.iv_close);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP both at (2,2), inside the close icon, with no movement in between, which
        // counts as a press on it.
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idle(500);
        assertEquals("[false]", dismissed.toString());
    }

    @Test
    public void closeReleasedAfterSlidingOffDoesNotDismiss() {
        View close = tip.findViewById(R.id.iv_close);
        long t = SystemClock.uptimeMillis();
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // Moving to y 500, far outside the small icon, before the release; the close must then not
        // fire, so no report is made.
        close.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, 500, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 500, 0));
        idle(500);
        assertEquals("[]", dismissed.toString());
    }

    @Test
    public void hidesItselfAfterThirtySeconds() {
        // 31 seconds passes the thirty-second limit; the report is false because no click caused
        // it.
        idle(31000);
        assertEquals("[false]", dismissed.toString());
    }
}
