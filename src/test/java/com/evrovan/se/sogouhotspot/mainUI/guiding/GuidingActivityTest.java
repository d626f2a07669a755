/*
 * Checks the first-run guide screen. GuidingActivity shows a two-page ViewPager of images and
 * closes either from the button on the last page or from a left swipe made there. Closing records
 * in ConfigStore that the guide was shown, so isGuidingNeeded turns false. setUp points
 * SeNewsApplication at the Robolectric application and resets the stored guiding version to 0
 * before every test, so each test starts in the needs-guide state. startGuide builds the activity
 * up to resumed, and pager only fetches its ViewPager.
 */
package com.evrovan.se.sogouhotspot.mainUI.guiding;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.SeNewsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidingActivityTest {

    @Before
    public void setUp() {
        // Done first in setUp so the application context is in place before ConfigStore and the
        // activity are touched.
        SeNewsApplication.setAppContext(RuntimeEnvironment.getApplication());
        // ConfigStore is a process-wide singleton: an earlier test may have marked the guide shown.
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, 0);
    }

    private GuidingActivity startGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidingActivity.class);
        return Robolectric.buildActivity(GuidingActivity.class, intent).setup().get();
    }

    private static ViewPager pager(GuidingActivity activity) {
        return (ViewPager) activity.findViewById(R.id.guiding_imgs);
    }

    @Test
    public void guideShowsBothPagesAndClosesByButton() {
        assertTrue(GuidingActivity.isGuidingNeeded());
        GuidingActivity activity = startGuide();
        ViewPager pager = pager(activity);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // The first page is a plain image; only the last one carries the close button.
        ImageView first = (ImageView) pager.getChildAt(0);
        // Right after setup no paging has happened, so pager child 0 is the page for item 0; the
        // shadow reports which resource the drawable was created from.
        assertEquals(R.drawable.guiding1, Shadows.shadowOf(first.getDrawable()).getCreatedFromResId());

        // Passing false jumps without animation, so no looper time is needed before the last page
        // is checked.
        pager.setCurrentItem(1, false);
        // The lookups for guiding_img and guiding_btn find the last page's views, because only
        // that page has the button.
        ImageView last = (ImageView) activity.findViewById(R.id.guiding_img);
        assertEquals(R.drawable.guiding2, Shadows.shadowOf(last.getDrawable()).getCreatedFromResId());
        View button = activity.findViewById(R.id.guiding_btn);
        assertNotNull(button);
        assertFalse(activity.isFinishing());
        // isFinishing turns true as soon as finish() is called, so no looper run is needed before
        // the assertion.
        button.performClick();
        assertTrue(activity.isFinishing());

        // Remembered: the main screen will not start it again.
        assertFalse(GuidingActivity.isGuidingNeeded());
    }

    /**
     * Fakes a left drag at a quarter of the height: down 10 px inside the right edge, two moves,
     * then up at x 20 after 150 ms. For a view w pixels wide the finger travels w - 30 pixels.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 4f;
        float startX = view.getWidth() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, startX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, startX - 100f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20f, y, 0));
    }

    @Test
    public void leftSwipeClosesOnlyOnTheLastPage() {
        GuidingActivity activity = startGuide();
        ViewPager pager = pager(activity);

        // On the first page a left swipe only turns the page, so the activity keeps running.
        swipeLeft(pager);
        assertFalse(activity.isFinishing());

        // Jump to the last page first; there the same gesture has no next page to go to and closes
        // the guide.
        pager.setCurrentItem(1, false);
        swipeLeft(pager);
        assertTrue(activity.isFinishing());
    }
}
