/*
 * Opens TopicActivity for topics served by a local NewsServer and checks that the list shows the
 * topic header with the right title, then related news under it. Each topic is handed over as a
 * NewsItem stored in ObjectStore, whose key goes in the intent. The server's answer comes back on
 * another thread, so the test sleeps and pumps the main looper until the list has more than the
 * header, for at most 5 s.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The special-topic page loads its topic from the server and lists the related news under the
 * header.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Id of a topic the local server serves, paired with its title below.
     */
    private static final String GID = "6600000000000000101";
    private static final String TITLE = "城市地铁新线今日开通试运营";

    @Before
    public void setUp() throws Exception {
        // Initialises the config with the test application before any activity reads it.
        AppConfig.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick a free port.
        int port = NewsServer.start(0);
        HostProvider.setServerHost("127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        // The host is cleared so no later test points at the stopped server.
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    @Test
    public void showsTopicHeaderAndRelatedNews() throws Exception {
        assertTopicShown(GID, TITLE);
        // A topic without pictures shows its header with no image.
        assertTopicShown("6600000000000000106", "市图书馆延长周末开放时间");
    }

    private static void assertTopicShown(String gid, String expectedTitle) throws Exception {
        NewsItem item = new NewsItem(gid);
        // Only the id and title are set; the activity loads the rest from the server.
        item.title = expectedTitle;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        // The intent carries only the key that ObjectStore.put returns, not the item itself.
        intent.putExtra("news_info_key", ObjectStore.put(item));
        intent.putExtra("list_type", PageType.e_type_main);
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.topic_news_list);
        // The answer comes back on a worker thread and is posted to the main thread.
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.getAdapter().getCount() > 1);
        // Measuring and laying out the list makes it create its child views, so getChildAt(0) is
        // not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 0 is the topic header, whose title must match the one handed over.
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.news_title);
        assertEquals(expectedTitle, title.getText().toString());
    }
}
