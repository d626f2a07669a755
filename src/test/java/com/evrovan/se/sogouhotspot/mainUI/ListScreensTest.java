/*
 * Runs the two single-list screens, a channel's content page and a tag's detail page, against a
 * local news server started for each test. setUp points HostProvider at that server and clears the
 * channel adapter singleton, and tearDown stops the server and unsets the host. Because rows
 * arrive only after a request comes back, waitForRows polls until the list has rows. It then hands
 * the list to NewsListPagesTest.rows, which counts news rows without the footer.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two screens that show one list, loading from the local news server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() throws Exception {
        // The channel adapter is a process-wide singleton: drop the channels an earlier test's
        // editor left, so it reads this Application's store.
        ReflectionHelpers.setStaticField(CategoryPagerAdapter.class, "instance", null);
        // The value start returns is used as the port in the host string, so the screens under
        // test request from this test's own server.
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
    }

    @After
    public void tearDown() {
        NewsServer.stop();
        // Resets the host that setUp set, so it does not carry into other tests in the same
        // process.
        HostProvider.setServerHost(null);
    }

    /**
     * The list answers on the main thread once the request has come back.
     */
    private static ListView waitForRows(Activity activity, int listId) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId).findViewById(R.id.news_listview);
        // Up to 250 rounds of a 20 ms sleep, about five seconds in all. Each round lets the
        // request thread answer, then idles the main looper so posted results reach the adapter.
        // The loop stops early once any row shows, and the list is returned even if none came,
        // leaving the count check to fail.
        for (int i = 0; i < 250 && NewsListPagesTest.rows(list) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void categoryContentShowsTheChannelsNews() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCategoryContentActivity.class);
        intent.putExtra("category", "科技");
        NewsCategoryContentActivity activity = Robolectric.buildActivity(NewsCategoryContentActivity.class, intent)
                .setup().get();

        // The channel name from the intent extra becomes the screen's title.
        assertEquals("科技", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The local server holds four 科技 items.
        assertEquals(4, NewsListPagesTest.rows(waitForRows(activity, R.id.lv)));
    }

    @Test
    public void categoryContentWithoutAKnownChannelCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCategoryContentActivity.class);
        intent.putExtra("category", "no such channel");
        NewsCategoryContentActivity activity = Robolectric.buildActivity(NewsCategoryContentActivity.class, intent)
                .setup().get();

        // A name that matches no channel makes the activity finish during setup, before any
        // request.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beautyTagShowsTheItemsOfItsWord() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A word that is no channel name: the list asks for the items whose titles hold it.
        BeautyTagDetailActivity.start(caller, "马拉松", "马拉松 tag");
        ShadowActivity shadow = shadowOf(caller);
        Intent intent = shadow.getNextStartedActivity();
        BeautyTagDetailActivity activity = Robolectric.buildActivity(BeautyTagDetailActivity.class, intent)
                .setup().get();

        assertEquals("马拉松 tag", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // Only that some rows arrive is checked, since how many titles hold the word depends on
        // the server's data.
        assertTrue(NewsListPagesTest.rows(waitForRows(activity, R.id.beauty_list)) > 0);
    }
}
