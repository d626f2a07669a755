/*
 * Drives NewsDataManager against an in-process HTTP server that imitates the feed API, and records
 * what its listener hears. serveFeed answers each stream request with up to 20 items, newest
 * first, within the min/max behot bounds taken from the query. The tests can therefore check both
 * the items that come back and the bounds the manager asked for. awaitEvents pumps the main looper
 * until the expected number of callbacks has arrived.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.app.Application;
import android.os.Looper;

import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsDataManagerTest {
    private HttpServer server;
    /** The feed's items by behot_time; the newest is the largest. */
    private final List<Integer> feed = Collections.synchronizedList(new ArrayList<Integer>());
    /** Method and query of each feed request, in order. */
    private final List<String> feedRequests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * This list is not synchronized, unlike the two above that server threads write. Only listener
     * callbacks add to it, and they run while the test thread idles the main looper.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only the three result callbacks are recorded, as short strings that the tests compare whole.
     */
    private final NewsDataManager.DataListener listener = new NewsDataManager.DataListener() {
        public void onNewsLoaded(int count, boolean headerTip, long timeStampSec) { events.add("loaded " + count); }
        public void onLoadSuccess(int count) { events.add("more " + count); }
        public void onLoadError(int errCode) { events.add("error " + errCode); }
        public void onNewsDataChanged() { }
        public void onNewsCleared() { }
        public void onCacheUpdated() { }
        public void tryPreload() { }
        public void showDownloadingState() { }
        public void showOfflineLoading() { }
        public void hideOfflineStates() { }
        public void showOfflineEmpty() { }
    };

    @Before
    public void setUp() throws Exception {
        // Singletons keep the previous test's app; each test starts them again.
        for (String name : new String[]{"com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager",
                "com.evrovan.se.sogouhotspot.util.settings.SettingsManager",
                "com.evrovan.se.sogouhotspot.db.NewsDBHelper"}) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These static bounds outlive a test just as the singletons do. Zeroing them keeps an
        // earlier test's times out of this test's first request.
        ConfigManager.minBehotTime = 0;
        ConfigManager.maxBehotTime = 0;
        AppConfig.init(RuntimeEnvironment.getApplication());
        for (int t = 1001; t <= 1030; t++) {
            feed.add(t);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get_domains/v3/", ex -> answer(ex, 200, "{\"data\":{\"dns_mapping\":[]}}"));
        server.createContext("/2/article/v34/stream/", this::serveFeed);
        // This route always answers 500, which is the status the error test expects its listener
        // to report.
        server.createContext("/v1/newslist", ex -> answer(ex, 500, "{}"));
        server.start();
        // The port is read from the bound address because port 0 let the system choose it.
        HostProvider.setServerHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        HostProvider.setServerHost(null);
        server.stop(0);
    }

    private void serveFeed(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        feedRequests.add(ex.getRequestMethod() + " " + query);
        int min = param(query, "min_behot_time");
        int max = param(query, "max_behot_time");
        JSONArray data = new JSONArray();
        try {
            // The feed is copied before sorting, so a feed.add from the test thread cannot disturb
            // the loop below.
            List<Integer> times = new ArrayList<>(feed);
            Collections.sort(times, Collections.<Integer>reverseOrder());
            for (int t : times) {
                // A bound of -1 means the query lacked it, and it is then treated as open.
                // Example: max_behot_time=1011 passes only 1010 down to 1001, which is ten items.
                if ((min < 0 || t > min) && (max < 0 || t < max) && data.length() < 20) {
                    data.put(new JSONObject().put("group_id", "g" + t).put("title", "news " + t)
                            .put("behot_time", t));
                }
            }
            answer(ex, 200, new JSONObject().put("message", "success").put("data", data).toString());
        } catch (org.json.JSONException e) {
            answer(ex, 500, "{}");
        }
    }

    /**
     * Returns the integer of the first pair with this name. It returns -1 when the query is null
     * or lacks the name. A value that is not a number throws NumberFormatException out of the
     * handler.
     */
    private static int param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return -1;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the byte count of the UTF-8 body, not its character count.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper until the listener has heard n events. */
    private void awaitEvents(int n) throws InterruptedException {
        // This runs at most 500 rounds of 10 ms, about five seconds. The final check is exact, so
        // an extra callback fails just as a missing one does.
        for (int i = 0; i < 500 && events.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, events.size());
    }

    @Test
    public void feedRefreshAndLoadMore() throws Exception {
        NewsDataManager manager = new NewsDataManager();
        manager.addListener("推荐", listener);

        manager.requestNews("推荐", 15, false);
        awaitEvents(1);
        // The first refresh gets 20 of the 30 items, behot 1030 down to 1011, and the newest is at
        // position 0.
        assertEquals("loaded 20", events.get(0));
        assertEquals("g1030", manager.getItem("推荐", 0).gid);
        // The install's first feed request is posted.
        assertTrue(feedRequests.get(0).startsWith("POST"));

        manager.loadMore("推荐", FavoriteManager.DEFAULT_LOAD_TYPE);
        awaitEvents(2);
        assertEquals("more 10", events.get(1));
        // Load more asks for items below the oldest one held, 1011, and gets the remaining ten,
        // giving 30 in all.
        assertTrue(feedRequests.get(1).contains("max_behot_time=1011"));
        assertEquals(30, manager.getCount("推荐"));

        feed.add(1031);
        manager.requestNews("推荐", FavoriteManager.DEFAULT_LOAD_TYPE, true);
        awaitEvents(3);
        // A refresh asks for items above the newest one held, 1030, so only the added 1031 comes
        // back. It goes first, giving 31 in all.
        assertEquals("loaded 1", events.get(2));
        assertTrue(feedRequests.get(2).contains("min_behot_time=1030"));
        assertEquals("g1031", manager.getItem("推荐", 0).gid);
        assertEquals(31, manager.getCount("推荐"));
    }

    @Test
    public void serverFailureReachesListener() throws Exception {
        NewsDataManager manager = new NewsDataManager();
        manager.addListener("科技", listener);
        manager.requestNews("科技", 15, false);
        awaitEvents(1);
        assertEquals("error 500", events.get(0));
        // A failed request leaves the channel empty.
        assertEquals(0, manager.getCount("科技"));
    }
}
