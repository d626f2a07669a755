/*
 * Exercises the main UI's list pages inside PageHostActivity, fed by a FeedManager instead of the
 * network. Each test fills a channel, inflates a page into host.root, binds it, and forces a 480
 * by 800 layout so the ListView creates row views. The tests cover showing and tapping rows,
 * loading older items on scroll, finding an item's view, and the error state. They also cover the
 * not-interested popup and reason dialog, the app ad bar, and the video and GIF pages. Helpers
 * count news rows without headers and footers and read titles from visible children.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokePicsViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListPagesTest {
    private static final String CHANNEL = "科技";

    private FeedManager manager;
    private PageHostActivity host;

    @Before
    public void setUp() {
        // The data layer stores lists through the application context.
        AppConfig.init(RuntimeEnvironment.getApplication());
        manager = new FeedManager();
        // Set before buildActivity, so the activity is created with this test's manager already in
        // the static field.
        PageHostActivity.manager = manager;
        host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
    }

    private static NewsItem news(String gid, String title) {
        // A minimal item: the gid, a title, and a source made from the gid, e.g. gid "2" gives
        // source "source 2".
        NewsItem item = new NewsItem(gid);
        item.title = title;
        item.source = "source " + gid;
        return item;
    }

    private static AdSourceType channel(String name) {
        // Only the name matters to these tests; it goes into three of AdSourceType's slots.
        return new AdSourceType(name, 1, name, name, "");
    }

    private void layout() {
        // The first idle runs work the page posted while binding, so the adapter has its items
        // before measuring; the last runs what layout posts.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 800 pixel measure gives the ListView a height to fill with rows. Without
        // it the list has no children, and getChildAt returns null.
        host.root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        host.root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger moving up the list, so its content scrolls on.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        // Ten move events 10 ms apart cover the way in equal steps. From 600 to 200, each step
        // goes 40 pixels up, so the list sees a scroll and not a tap; UP follows at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    private NewsListViewOnePage showList() {
        NewsListViewOnePage page = (NewsListViewOnePage) LayoutInflater.from(host)
                .inflate(R.layout.newsfragment_viewpager_list, host.root, false);
        host.root.addView(page);
        page.init(host, channel(CHANNEL), PageType.e_type_category_content);
        layout();
        return page;
    }

    /**
     * News rows only: the load-more footer is a list row too.
     */
    static int rows(ListView list) {
        // Example: three fed items plus the load-more footer make the adapter count 4, and this
        // returns 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.news_listview);
    }

    private static String title(ListView list, int child) {
        // child is an index among the visible row views, not an adapter position; it matches the
        // item index only while the list shows its top.
        return ((TextView) list.getChildAt(child).findViewById(R.id.news_item_title)).getText().toString();
    }

    @Test
    public void listShowsTheChannelsItemsAndOpensTheTappedOne() {
        // Three items are fed before showList, so the page's first refresh already reports all of
        // them.
        manager.feed(CHANNEL, news("1", "first"), news("2", "second"), news("3", "third"));
        NewsListViewOnePage page = showList();

        ListView list = list(page);
        assertEquals(3, rows(list));
        assertEquals("first", title(list, 0));

        // The second visible row. Its click must start the article activity with that item's title
        // as the subject extra.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActionHandler.ARTICLE_ACTIVITY, started.getComponent().getClassName());
        assertEquals("second", started.getStringExtra("subject"));
    }

    @Test
    public void scrollToTheEndAsksForOlderItems() {
        for (int i = 0; i < 20; i++) {
            manager.feed(CHANNEL, news("n" + i, "news " + i));
        }
        manager.older.add(news("old", "older news"));
        NewsListViewOnePage page = showList();

        ListView list = list(page);
        // Puts the last of the 20 items in view, so the drag below reaches the footer.
        list.setSelection(19);
        layout();
        // Dragging from y 600 up to 200 scrolls to the list's end, which must make the page call
        // loadMore; FeedManager then appends its one older item.
        drag(list, 600, 200);
        layout();

        assertTrue(manager.loadMoreCalls > 0);
        // 20 fed items plus the one from older.
        assertEquals(21, rows(list));
    }

    @Test
    public void rowOfAnItemOnScreenIsFoundUpToTheListsEnd() {
        for (int i = 0; i < 20; i++) {
            manager.feed(CHANNEL, news("n" + i, "news " + i));
        }
        NewsListViewOnePage page = showList();
        ListView list = list(page);
        list.setSelection(10);
        layout();

        // Item positions: the list's own count any header rows first.
        int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
        int last = list.getLastVisiblePosition() - list.getHeaderViewsCount();
        // Both edges of the visible range are checked, so getViewAtPosition must map item
        // positions past any header rows at the top and at the bottom.
        for (int item : new int[]{first, last}) {
            assertEquals("news " + item, ((TextView) page.getViewAtPosition(item)
                    .findViewById(R.id.news_item_title)).getText().toString());
        }
        // At the end the load-more row shows, after the last item; no item is there.
        list.setSelection(19);
        layout();
        // With item 19 selected, the last visible row is the load-more footer, one past the 20
        // items and any headers.
        assertEquals(20 + list.getHeaderViewsCount(), list.getLastVisiblePosition());
        // Item position 20 is past the 20 items, so getViewAtPosition returns null rather than the
        // footer view.
        assertNull(page.getViewAtPosition(20));
    }

    @Test
    public void serverFailureShowsTheErrorState() {
        // Every refresh now ends in onLoadError, so the page never receives items.
        manager.failRequests = true;
        NewsListViewOnePage page = showList();

        assertEquals(View.VISIBLE, page.findViewById(R.id.neterr).getVisibility());
        // The error state replaces the list content: no news rows, even though the footer may
        // still be attached.
        assertEquals(0, rows(list(page)));
    }

    @Test
    public void notInterestedTakesTheRowAway() {
        manager.feed(CHANNEL, news("1", "first"), news("2", "second"));
        NewsListViewOnePage page = showList();
        ListView list = list(page);

        // This item has no reasons, so tapping dislike opens a popup window, and a click on its
        // content confirms and removes the row.
        list.getChildAt(0).findViewById(R.id.news_item_dislike_vertical).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        layout();

        // The removed first row is gone from the adapter, and the remaining item moves up to child
        // 0.
        assertEquals(1, rows(list));
        assertEquals("second", title(list, 0));
    }

    @Test
    public void notInterestedWithReasonsLetsTheUserPickOne() {
        NewsItem first = news("1", "first");
        // With reasons set, the dislike tap opens a dialog with one grid cell per reason instead
        // of the popup.
        first.reasons = Arrays.asList("看过了", "内容太水");
        manager.feed(CHANNEL, first, news("2", "second"));
        NewsListViewOnePage page = showList();
        ListView list = list(page);

        list.getChildAt(0).findViewById(R.id.news_item_dislike_vertical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView reasons = (GridView) dialog.findViewById(R.id.hate_reason);
        assertEquals(2, reasons.getChildCount());
        // Picks the second reason, the one queried in the table below.
        reasons.getChildAt(1).findViewById(R.id.is_selected).performClick();
        TextView confirm = (TextView) dialog.findViewById(R.id.hate_btn);
        assertEquals("确定屏蔽", confirm.getText().toString());
        confirm.performClick();
        layout();

        assertEquals(1, rows(list));
        assertEquals("second", title(list, 0));
        // The picked reason is counted in the reason table.
        try (Cursor c = FavoriteDb.getDbHelper(host).getReadableDatabase().rawQuery(
                "SELECT count FROM hate_reason WHERE reason = ?", new String[]{"内容太水"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    /** A view of the page at the given top, for the reason dialog to point at. */
    private View anchorAt(int top) {
        // A 100 by 20 pixel view placed by its top margin in host.root; layout() must run before
        // it has a position on screen.
        View anchor = new View(host);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 20);
        params.topMargin = top;
        host.root.addView(anchor, params);
        return anchor;
    }

    @Test
    public void reasonDialogShowsWithoutReasonsAndAgainBelowAnotherRow() {
        // 40 pixels above the display's bottom, which leaves no room below the anchor, so the
        // dialog has to open above it.
        View low = anchorAt(host.getResources().getDisplayMetrics().heightPixels - 40);
        View high = anchorAt(0);
        layout();
        // A dialog given no reasons still lays out, above a row near the screen's bottom.
        HateDialog dialog = new HateDialog(host).setAnchorView(low);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View content = dialog.findViewById(R.id.dialog_content);
        View arrow = dialog.findViewById(R.id.hate_arrow_image);
        // Opening above turns the arrow 180 degrees.
        assertEquals(180f, arrow.getRotation(), 0f);
        dialog.dismiss();
        // A second of looper time lets the dismiss's delayed work run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());

        // Shown again, below a row at the top: seen, with its arrow and margins back as laid out.
        dialog.setAnchorView(high).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Alpha 1 means the content is fully visible again after the earlier dismiss.
        assertEquals(1f, content.getAlpha(), 0f);
        assertEquals(0f, arrow.getRotation(), 0f);
        assertEquals(R.id.hate_arrow_image, ((RelativeLayout.LayoutParams) dialog.findViewById(R.id.hate_panel)
                .getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        assertEquals(0, margins.topMargin);
        assertTrue(margins.bottomMargin > 0);
    }

    @Test
    public void appAdBarMadeInCodeShowsItsActionAndProgress() {
        // Built in code, not inflated, so the ad bar must create its own children such as
        // tv_action and pb.
        AdItemViewLite ad = new AdItemViewLite(host);
        // A one-element array, because the lambda cannot assign a local variable.
        final int[] clicks = {0};
        ad.setActionClickListener(v -> clicks[0]++);
        ad.setActionText(R.string.ad_action_download);
        // Max is set before progress, so 40 lies within the bar's range when set.
        ad.setMaxProgress(100);
        ad.setProgress(40);

        TextView action = (TextView) ad.findViewById(R.id.tv_action);
        assertEquals("下载", action.getText().toString());
        // getActionId returns the string resource that was set, not the text shown.
        assertEquals(R.string.ad_action_download, ad.getActionId());
        assertEquals(40, ((ProgressBar) ad.findViewById(R.id.pb)).getProgress());
        action.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void videoPageListsItsVideos() {
        VideoItem video = new VideoItem("v1");
        video.title = "a video";
        // An image URL is given so the row builds its picture slot, img0.
        video.imageUrls = new String[]{"http://127.0.0.1:9/img/v1.png"};
        manager.feed("大图视频", video);
        VideoListPage videoPage = (VideoListPage) LayoutInflater.from(host)
                .inflate(R.layout.newsfragment_viewpager_list_video, host.root, false);
        host.root.addView(videoPage);
        videoPage.attach(host, channel("大图视频"), PageType.e_type_main);
        layout();

        ListView list = list(videoPage);
        assertEquals(1, rows(list));
        assertNotNull(list.getChildAt(0).findViewById(R.id.img0));
        assertEquals("a video", title(list, 0));
    }

    @Test
    public void gifPageListsItsPictures() {
        // Set before the page is bound, so the GIF rows are built with auto animation off.
        AppConfig.getInstance().setGifAutoAnimate(AppConfig.MODE_NEVER);
        NewsItem gif = news("g1", "a gif");
        // Marks the item as a GIF, which the row check below expects to be shown as a picture
        // group.
        gif.displayType = DisplayType.DISPLAY_TYPE_GIF;
        gif.imageUrls = new String[]{"http://127.0.0.1:9/img/1.gif", "http://127.0.0.1:9/img/2.gif",
                "http://127.0.0.1:9/img/3.gif"};
        manager.feed("GIF", gif);
        GifListPage gifPage = new GifListPage(host);
        host.root.addView(gifPage);
        // The GIF page is made in code and bound with bind, while the video page is inflated and
        // bound with attach.
        gifPage.bind(host, channel("GIF"), PageType.e_type_main);
        layout();

        ListView list = list(gifPage);
        assertEquals(1, rows(list));
        JokePicsViewGroup pics = (JokePicsViewGroup) list.getChildAt(0).findViewById(R.id.joke_item_pics);
        // One picture per image URL: three URLs give three pictures.
        assertEquals(3, pics.getPicCount());
    }
}
