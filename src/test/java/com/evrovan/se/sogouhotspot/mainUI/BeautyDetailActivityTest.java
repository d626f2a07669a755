/*
 * Checks the full-screen picture viewer under Robolectric against a local news server. setUp
 * starts the server on a free port and points HostProvider at it, and tearDown clears the host and
 * stops the server, so each test gets its own server. The first test builds a three-picture set,
 * opens the viewer through the picture-click path of AdActionHandler, then pages through it and
 * closes it. The second opens the viewer in delayed mode for an article the server does not know.
 * The third drives a SwipeVerticleToDismissLayout built in code with made-up touch events and
 * counts how often it reports a finished swipe.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.PictureSetData;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.widget.SwipeVerticleToDismissLayout;
import com.evrovan.se.sogouhotspot.widget.XViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture viewer as a tap on a picture of a picture-set row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyDetailActivityTest {
    /**
     * Root URL of the server with a trailing slash, built in setUp once the port is known; picture
     * and group URLs are made by appending paths to it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Configuration is initialised with the test application before any activity or handler
        // reads it.
        AppConfig.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick any free port; the returned port feeds both the host setting
        // and base.
        int port = NewsServer.start(0);
        HostProvider.setServerHost("127.0.0.1:" + port);
        base = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void tearDown() {
        // The shared host setting is reset so a later test does not reach a server that has
        // stopped.
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    @Test
    public void pagesThroughPicturesAndCloses() {
        // The group page URL below is built from the same id as the item.
        PictureSetData item = new PictureSetData("6600000000000000901");
        item.itemType = NewsItem.ItemType.PicCollection;
        item.title = "秋天的山";
        item.url = base + "group/6600000000000000901/";
        // Image URLs and PictureItems are kept index for index. The caption of index i is what the
        // viewer shows after the counter "i+1/3".
        item.imageUrls = new String[]{base + "p1.jpg", base + "p2.jpg", base + "p3.jpg"};
        String[] captions = {"山顶", "山谷", "山脚"};
        for (int i = 0; i < 3; i++) {
            PictureSetData.PictureItem picture = new PictureSetData.PictureItem();
            picture.imageUrl = item.imageUrls[i];
            picture.content = captions[i];
            item.pictures.add(picture);
        }
        // manager is a static field shared by host activities, so a fresh FeedManager is set
        // before the host is built.
        PageHostActivity.manager = new FeedManager();
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        // The second picture of the row is tapped.
        new AdActionHandler(host, PageType.e_type_main).onPicClick(new View(host), item, 0, 1);
        // getNextStartedActivity removes and returns the intent the click sent. The viewer is
        // built from that same intent, so every extra the handler added reaches it.
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(BeautyDetailActivity.class.getName(), sent.getComponent().getClassName());

        BeautyDetailActivity activity = Robolectric.buildActivity(BeautyDetailActivity.class, sent).setup().get();
        TextView caption = (TextView) activity.findViewById(R.id.txt);
        // Index 1 gives the one-based counter "2/3", then three spaces, then the caption of the
        // second picture.
        assertEquals("2/3   山谷", caption.getText().toString());

        XViewPager pager = (XViewPager) activity.findViewById(R.id.vp);
        // Moving the pager to index 2 must rewrite the same TextView. This shows the caption
        // follows page changes and is not only set at start.
        pager.setCurrentItem(2);
        assertEquals("3/3   山脚", caption.getText().toString());

        activity.onBackPressed();
        // One second of main-looper time runs anything the back press posts with a delay before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeADelayedPageHasItsPicturesCloses() {
        // Delayed mode waits for the server's answer, which for an unknown article holds no pictures.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyDetailActivity.class)
                .putExtra("news_info_delay_load", true).putExtra("news_info_key", ObjectStore.put(new NewsItem("0")));
        // The id "0" names an article the server has no pictures for. Back must still finish the
        // viewer at once, with no looper idling.
        BeautyDetailActivity activity = Robolectric.buildActivity(BeautyDetailActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Single-pointer event at x 200 and the given y, with meta state 0. Down time and event time
     * are both the current uptime. Callers dispatch it straight to the swipe layout.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 200, y, 0);
    }

    @Test
    public void swipeLayoutMadeInCodeFliesOutOnADragDownAndReportsItOnce() {
        // The bare Activity only provides a context; the swipe layout is used outside any viewer.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        SwipeVerticleToDismissLayout swipe = new SwipeVerticleToDismissLayout(activity);
        View picture = new View(activity);
        // The child is clickable, so it accepts the down event as a real picture view would.
        picture.setClickable(true);
        swipe.addView(picture);
        screen.addView(swipe);
        // A one-element array lets the anonymous callback count calls. The test expects exactly
        // one.
        final int[] finished = {0};
        swipe.setCallback(new SwipeVerticleToDismissLayout.DismissCallback() {
            // Progress reports are ignored; only the finish count is checked.
            public void onFactorChanged(float factor, int mode) {
            }

            public void onSwipeFinished() {
                finished[0]++;
            }
        });
        // Measured and laid out at 400 by 800 so the layout has a real size. The final scroll of
        // -800 is minus this height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 400, 800);
        // A canvas backed by a real bitmap lets full draw passes run. The tree is drawn once
        // before the gesture starts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        screen.draw(canvas);

        // The picture is dragged 350px down and let go: it flies out, and later draws report it once.
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // From the down at y 100 the moves go to 110, 150 and then 450, a drag of 350 px downward,
        // released at 450.
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110));
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 450));
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450));
        // Two seconds of looper time let any posted animation steps run after the release.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Three more draw passes. The callback must still fire once in total, not once per pass.
        for (int i = 0; i < 3; i++) {
            screen.draw(canvas);
        }
        // A scrollY of -800 means the content has moved one full layout height down, out of view.
        assertEquals(-800, swipe.getScrollY());
        assertEquals(1, finished[0]);
    }
}
