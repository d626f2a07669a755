/*
 * Runs the app's feed and article requests against a local NewsServer under Robolectric. setUp
 * starts the server, points HostProvider at it and clears the behot-time bounds in ConfigManager.
 * Each test loads through ListRequest or DetailRequest, pumps the main looper until the callback
 * arrives, and checks the answer. tearDown resets the host setting and stops the server.
 */
package com.evrovan.newsserver;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.evrovan.se.sogouhotspot.data.list.ListCallback;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager;
import com.evrovan.se.sogouhotspot.mixToutiao.DetailRequest;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.mixToutiao.ListRequest;
import com.evrovan.se.sogouhotspot.mixToutiao.ListType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server answering the app's own feed and article requests, sent through the server_host setting. */
@RunWith(RobolectricTestRunner.class)
// The requests need no app start-up: a plain Application keeps the test to them.
@Config(application = Application.class)
public class NewsServerTest {

    private Application app;
    /** The items of the last loaded page. */
    private List<NewsItem> loaded;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The data layer gets its context here, before any request is built.
        AppConfig.init(app);
        // A device has an ANDROID_ID (sent as openudid); Robolectric's starts empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // start(0) returns the port the server listens on. That port goes into the host setting,
        // so the requests reach this machine.
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        // Both bounds at zero stand for an empty list, so each test begins from a first load.
        ConfigManager.minBehotTime = 0;
        ConfigManager.maxBehotTime = 0;
    }

    @After
    public void tearDown() {
        // The host setting is reset to null before the server stops.
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    /** Runs until the main thread has the answer. */
    private static void await(List<?> answers) throws InterruptedException {
        // This runs up to 200 rounds of 25 ms, about 5 seconds in all. The sleep lets the
        // request's background work proceed, and idle() runs whatever it posted to the main
        // looper, where the callbacks are delivered.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer is expected. A timeout leaves none, and a duplicate callback would
        // show up as two.
        assertEquals(1, answers.size());
    }

    private List<String> load(ListType type) throws Exception {
        // Each answer is one page as a list of "gid@publishTime#sourceId" strings, or null on
        // failure. load returns that answer as it is.
        final List<List<String>> answers = new ArrayList<>();
        new ListRequest.Builder(app).setRequestType(type).setCallback(new ListCallback() {
            @Override
            public void onListLoaded(ListType t, List<NewsItem> items) {
                loaded = items;
                List<String> gids = new ArrayList<>();
                // For example, gid 6001, publishTime 1500 and sourceId 42 become "6001@1500#42".
                for (NewsItem item : items) gids.add(item.gid + "@" + item.publishTime + "#" + item.sourceId);
                answers.add(gids);
            }

            @Override
            public void onListFailed(ListType t, int code) {
                answers.add(null);
            }
        }).build().start();
        await(answers);
        return answers.get(0);
    }

    private static int behot(String item) {
        // Takes the text between '@' and '#', so "6001@1500#42" gives 1500. A time beyond int
        // range would throw NumberFormatException.
        return Integer.parseInt(item.substring(item.indexOf('@') + 1, item.indexOf('#')));
    }

    @Test
    public void feedPagesByBehotTimeBothWays() throws Exception {
        // The first load of an empty list gets the newest feed items, newest first.
        List<String> all = load(ListType.LoadMore);
        // The first page is expected to carry eight items, ordered from the newest.
        assertEquals(8, all.size());
        assertTrue(behot(all.get(0)) > behot(all.get(1)));
        // The newest item comes with its "not interested" reasons (filter_words), the next without.
        assertEquals("交通", loaded.get(0).reasons.get(1));
        assertEquals(null, loaded.get(1).reasons);

        // Held items down to the third: load more brings the older ones.
        ConfigManager.maxBehotTime = behot(all.get(2));
        assertEquals(all.subList(3, 8), load(ListType.LoadMore));
        // Held items up to the sixth: refresh brings the newer ones; from the newest, none.
        ConfigManager.minBehotTime = behot(all.get(5));
        assertEquals(all.subList(0, 5), load(ListType.Refresh));
        // The repeated refresh is expected to come back empty.
        assertEquals(0, load(ListType.Refresh).size());
    }

    private String detail(long itemId, long groupId) throws Exception {
        final List<String> answers = new ArrayList<>();
        new DetailRequest.Builder(app).setIds(itemId, groupId).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String body) {
                answers.add(body);
            }

            @Override
            public void onFailure(int code) {
                // A failure is recorded as text, so it can be compared like a body: a 404 shows as
                // "failed 404".
                answers.add("failed " + code);
            }
        }).build().start();
        await(answers);
        return answers.get(0);
    }

    @Test
    public void articleContentForListedItem() throws Exception {
        // Uses the fourth item of the first page, whose ids are known to the server.
        String listed = load(ListType.LoadMore).get(3);
        // The gid before '@' is the group id, and the sourceId after '#' is the item id.
        long groupId = Long.parseLong(listed.substring(0, listed.indexOf('@')));
        long itemId = Long.parseLong(listed.substring(listed.indexOf('#') + 1));

        // The body must be JSON with a "data" object. Otherwise JSONObject throws and the test
        // fails.
        JSONObject article = new JSONObject(detail(itemId, groupId)).getJSONObject("data");
        assertEquals(String.valueOf(groupId), article.getString("gid"));
        assertTrue(article.getString("content").startsWith("<p>"));

        // Ids the server does not know are expected to produce a 404 failure rather than an empty
        // body.
        assertEquals("failed 404", detail(1, 1));
    }
}
