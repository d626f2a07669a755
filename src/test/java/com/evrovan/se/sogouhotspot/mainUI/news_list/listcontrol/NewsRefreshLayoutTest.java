/*
 * Exercises pull-to-refresh and load-more on the news list stack that setUp builds by hand.
 * Listener callbacks are recorded as strings in events, so each test compares the whole sequence.
 * drag fakes touch by spreading a gesture over ten moves with a 16 ms looper step between them.
 * idle moves time by advancing the clock in 16 ms frames and running pending main-looper tasks, so
 * animations and delayed callbacks finish without real waiting. The tests cover a long pull that
 * refreshes, shows a message and closes, a short or disabled pull that does nothing, label mode,
 * and load-more firing once at the end of the list.
 */
package com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsRefreshLayoutTest {
    private NewsRefreshLayout refreshLayout;
    private NewsLoadLayout loadLayout;
    private NewsListView listView;
    /**
     * The listeners fill this in call order; its toString, for example [refresh, bounceEnd], is
     * what the assertions compare.
     */
    private final List<String> events = new ArrayList<String>();

    /** The page's stack: NewsRefreshLayout > NewsLoadLayout > NewsListView, as the layout nests them. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshLayout = new NewsRefreshLayout(activity);
        loadLayout = new NewsLoadLayout(activity);
        listView = new NewsListView(activity);
        loadLayout.addView(listView, new ViewGroup.LayoutParams(-1, -1));
        // The views are built in code rather than inflated, so onFinishInflate is called by hand,
        // each time after the child has been added, as inflation would do.
        loadLayout.onFinishInflate();
        refreshLayout.addView(loadLayout, new ViewGroup.LayoutParams(-1, -1));
        refreshLayout.onFinishInflate();
        activity.setContentView(refreshLayout);
        refreshLayout.setOnRefreshListener(new NewsRefreshLayout.RefreshListener() {
            @Override
            public void onPositionChanged() {
            }

            @Override
            public void onRefreshStarted() {
                events.add("refresh");
            }

            @Override
            public void onBounceEnd() {
                events.add("bounceEnd");
            }
        });
        loadLayout.setOnLoadMoreListener(new NewsLoadLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                events.add("loadMore");
            }

            @Override
            public void onScrollToTop() {
            }
        });
        // Lets layout and any startup posts settle before a test starts dragging.
        idle(100);
    }

    /**
     * Runs the main looper frame by frame. The frame's scroller re-posts itself with no delay,
     * which idleFor would run forever at one frozen time.
     */
    private void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For ms = 100 the loop runs 7 frames (t = 0, 16, …, 96), so 112 ms of clock pass,
        // slightly more than asked.
        for (long t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 50 tasks run per frame; a task that re-posts itself would otherwise keep the
            // looper from ever going idle within the frame.
            for (int i = 0; i < 50 && !looper.isIdle(); i++)
                looper.runOneTask();
        }
    }

    private void drag(View target, float fromY, float toY) {
        // Every event of the gesture keeps this down time, while each event time follows the clock
        // that idle(16) advances.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten equal steps: from 20 to 320 each move adds 30 px, so the layout sees a gradual pull
        // rather than a jump.
        for (int i = 1; i <= 10; i++) {
            idle(16);
            target.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    100, fromY + (toY - fromY) * i / 10, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullRefreshesThenShowsTheMessageAndCloses() {
        // A 300 px pull is long enough to refresh, while the 40 px pull in shortPullDoesNotRefresh
        // is not.
        drag(refreshLayout, 20, 320);
        idle(300);
        assertEquals("[refresh]", events.toString());
        assertTrue(refreshLayout.isRefreshing());
        TextView label = (TextView) refreshLayout.getHeaderView().findViewById(R.id.xlistview_header_label);

        // The message replaces the header text while the header stays open.
        refreshLayout.finishRefreshWithMessage("12 new");
        idle(100);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("12 new", label.getText().toString());

        // 3000 ms covers the message's stay and the bounce back; only after both does onBounceEnd
        // fire and isRefreshing turn false.
        idle(3000);
        assertFalse(refreshLayout.isRefreshing());
        assertEquals("[refresh, bounceEnd]", events.toString());
        assertEquals(0, refreshLayout.getHeaderView().getHeight());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        drag(refreshLayout, 20, 60);
        idle(1000);
        assertEquals("[]", events.toString());
        assertFalse(refreshLayout.isRefreshing());
    }

    @Test
    public void disabledRefreshIgnoresPull() {
        refreshLayout.setRefreshEnabled(false);
        drag(refreshLayout, 20, 320);
        idle(1000);
        assertEquals("[]", events.toString());
    }

    @Test
    public void labelShowsAndHides() {
        // Label mode opens the header by itself, and a pull does not refresh until hideLabel is
        // called.
        refreshLayout.showLabel("newest");
        idle(1000);
        assertTrue(refreshLayout.isLabelShown());
        assertTrue(refreshLayout.getHeaderView().getHeight() > 0);
        // No pull refreshes while the label is up.
        drag(refreshLayout, 20, 320);
        idle(300);
        assertEquals("[]", events.toString());

        refreshLayout.hideLabel();
        idle(2000);
        assertEquals(0, refreshLayout.getHeaderView().getHeight());
        // After hideLabel refreshing is enabled again, so the block lasted only while the label
        // was up.
        assertTrue(refreshLayout.getRefreshEnabled());
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnce() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 100; i++)
            rows.add("row " + i);
        // With 100 rows the list is far taller than the screen, and its end is reached only after
        // many drags.
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
        idle(100);
        // One 350 px upward drag scrolls the list without reaching the end, so no loadMore yet.
        drag(listView, 400, 50);
        idle(100);
        assertEquals("[]", events.toString());
        // Keep dragging up to 30 times, stopping as soon as any event arrives; the assertion below
        // then checks that exactly one loadMore came.
        for (int i = 0; i < 30 && events.isEmpty(); i++) {
            drag(listView, 400, 50);
            idle(100);
        }
        assertEquals("[loadMore]", events.toString());
        assertTrue(loadLayout.isLoading());
        // While loading, further scrolls ask for nothing more.
        drag(listView, 400, 50);
        idle(100);
        assertEquals("[loadMore]", events.toString());

        // Ending the load through updateState clears isLoading.
        loadLayout.updateState(true, false);
        assertFalse(loadLayout.isLoading());
    }
}
