/*
 * Robolectric tests of WebActivity against a local NewsServer that each test starts, with
 * HostProvider pointed at it. The screen is opened either by a row tap through AdActionHandler or
 * by a startup action through MainActivity, and the intent that gets sent is replayed. The tests
 * then check which page loaded and which query it got, do the page script's part by hand through
 * the JsBridge, and check the views that result. HostProvider's host and ThemeManager's settings
 * are static, so tearDown and a finally block put them back.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.MainActivity;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Start;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.jsbridge.JsBridge;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.toptennews.startup.StartupActionParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen as a tap on a news row or a startup action opens it: the local article page
 * and what the page hands the screen through its "App" bridge (Robolectric's WebView runs no
 * script, so the test does the page's part against the local server).
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The same id names the item and forms the path of pageUrl, so the server answers for this
     * article.
     */
    private static final String GID = "6600000000000000101";
    private static final String TITLE = "城市地铁新线今日开通试运营";
    /**
     * Articles load index.html under this base, and jokes load duanzi.html.
     */
    private static final String LOCAL_PAGE = "file:///android_asset/local_pages/detail_page/";

    private String server;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        server = "127.0.0.1:" + NewsServer.start(0);
        // HostProvider is set to this host here and set back to null in tearDown, so a later test
        // never inherits a stopped server.
        HostProvider.setServerHost(server);
        pageUrl = "http://" + server + "/group/" + GID + "/";
    }

    @After
    public void tearDown() {
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    /** Taps a row of the item in a list and starts the screen with the intent the tap sent. */
    private WebActivity openFromList(NewsItem item) {
        // Each call sets a new FeedManager on the static field before the host is built, so opens
        // within one test do not share a manager.
        PageHostActivity.manager = new FeedManager();
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        // A bare View and position 0 stand for the tapped row. The handler starts an activity
        // instead of returning one, so the intent is read from the host's shadow.
        new AdActionHandler(host, PageType.e_type_main).onItemClick(new View(host), item, 0);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());
        // Building WebActivity from the captured intent replays exactly what the tap sent.
        return Robolectric.buildActivity(WebActivity.class, sent).setup().get();
    }

    private WebActivity openFromList() {
        NewsItem item = new NewsItem(GID);
        item.title = TITLE;
        item.source = "城市日报";
        item.url = pageUrl;
        return openFromList(item);
    }

    private static WebView webView(WebActivity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    /** The query WebActivity hands the page ("#article?s=..&api=.."), its values decoded. */
    private static Uri articleQuery(WebActivity activity) {
        return Uri.parse("http://page/" + activity.getArticleUrl().substring("#article".length()));
    }

    /**
     * What the page's script does once loaded: asks the API at "api" for the article at "s" (by
     * its "gid" when s is empty) and hands the answer to the App bridge.
     */
    public static void runPage(WebActivity activity) throws Exception {
        JsBridge app = (JsBridge) shadowOf(webView(activity)).getJavascriptInterface("App");
        String query = app.getArticleUrl();
        Uri params = articleQuery(activity);
        // s is cut raw, not decoded, from the bridge's query, between "s=" and the first '&'. This
        // relies on s coming before the other parameters. For "?s=&api=x" the result is "", which
        // selects the gid lookup below.
        String s = query.substring(query.indexOf("s=") + 2, query.indexOf('&'));
        String by = s.isEmpty() ? "gid=" + params.getQueryParameter("gid") : "url=" + s;
        // The "\\A" delimiter makes the Scanner return the whole body as one token.
        // try-with-resources closes the stream even if the JSON parsing throws.
        try (InputStream in = new URL("http://" + params.getQueryParameter("api") + "/v1/newsdetail?" + by).openStream()) {
            // The calls follow the script's order: the article JSON, then the title, then the
            // related list taken from the url_info of the first similar_url entry.
            JSONObject info = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("url_info");
            app.setNewsJson(info.toString());
            app.setTitle(info.getString("title"));
            app.loadRelativeNews(info.getJSONArray("similar_url").getJSONObject(0).getJSONArray("url_info").toString());
        }
        // onPageReady comes last. Idling the main looper then runs whatever the bridge calls
        // posted to the UI thread before the asserts read the views.
        app.onPageReady();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(WebActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensTheLocalPageWhichFillsTitleAndRelatedNews() throws Exception {
        WebActivity activity = openFromList();
        // The WebView loads only the base page; the article's parameters reach the page through
        // getArticleUrl.
        assertEquals(LOCAL_PAGE + "index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        Uri query = articleQuery(activity);
        assertEquals(pageUrl, query.getQueryParameter("s"));
        assertEquals(server, query.getQueryParameter("api"));
        // In this fresh state the screen sends font size 1, wifi 1 and src yk.
        assertEquals("1", query.getQueryParameter("fontsize"));
        assertEquals("1", query.getQueryParameter("wifi"));
        assertEquals("yk", query.getQueryParameter("src"));

        runPage(activity);
        assertEquals(TITLE, text(activity, R.id.news_title));
        assertEquals("城市日报", text(activity, R.id.news_source));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_normal).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_news).getVisibility());
        ViewGroup related = (ViewGroup) activity.findViewById(R.id.news_container);
        // The server's data for this article gives three related rows.
        assertEquals(3, related.getChildCount());

        // A related row opens its own article in the local page.
        related.getChildAt(0).performClick();
        // A related row starts a new activity with that row's url in the "url" extra and no
        // "wapurl" extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        NewsItem relatedItem = (NewsItem) related.getChildAt(0).getTag(R.id.news_list_item_tag_info);
        assertEquals(relatedItem.url, next.getStringExtra("url"));
        assertFalse(next.hasExtra("wapurl"));

        // The original article, followed from the page, loads in this view without the bridges.
        activity.shouldOverrideUrl(webView(activity), pageUrl);
        assertEquals(pageUrl, shadowOf(webView(activity)).getLastLoadedUrl());
        assertNull(shadowOf(webView(activity)).getJavascriptInterface("App"));
        assertNull(shadowOf(webView(activity)).getJavascriptInterface("Activity"));

        // Back then finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = Start.FrameClock.class)
    public void startupDetailActionOpensTheLocalPageByItsAddress() throws Exception {
        // An article without pictures, named only by its address.
        String url = "http://" + server + "/group/6600000000000000106/";
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The parser writes the detail action onto MainActivity's launch intent. The topic array's
        // first value, t1, later shows up as the page's topic parameter.
        StartupActionParser.parse(new JSONObject().put("action", "detail").put("url", url)
                .put("sourceid", "s1").put("topic", new JSONArray().put("t1"))).applyToIntent(launch);
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, sent).setup().get();
        assertEquals(LOCAL_PAGE + "index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        // The local page is chosen here too, with the address passed as s, so the script must look
        // the article up by URL.
        assertEquals(url, articleQuery(activity).getQueryParameter("s"));
        assertEquals("t1", articleQuery(activity).getQueryParameter("topic"));

        runPage(activity);
        assertEquals("市图书馆延长周末开放时间", text(activity, R.id.news_title));
        // The action gave only an address, so the gid comes from the server's answer that runPage
        // handed over.
        assertEquals("6600000000000000106", activity.getGid());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.news_container)).getChildCount());

        // A link in the article opens in the web page screen.
        JsBridge app = (JsBridge) shadowOf(webView(activity)).getJavascriptInterface("App");
        // openWebPage starts NormalWebActivity and passes the link in EXTRA_URL.
        app.openWebPage("链接", "http://" + server + "/v1/search?keyword=x");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://" + server + "/v1/search?keyword=x", link.getStringExtra(NormalWebActivity.EXTRA_URL));
    }

    @Test
    public void jokeRowOpensTheJokePage() throws Exception {
        NewsItem joke = new NewsItem("6600000000000000601");
        joke.url = "http://" + server + "/group/6600000000000000601/";
        // The joke display type makes the screen load duanzi.html instead of index.html.
        joke.displayType = DisplayType.DISPLAY_TYPE_JOKE;
        WebActivity activity = openFromList(joke);
        assertEquals(LOCAL_PAGE + "duanzi.html", shadowOf(webView(activity)).getLastLoadedUrl());

        // The joke shows its title once, above the page.
        runPage(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_title_joke).getVisibility());
        assertFalse(text(activity, R.id.news_title_joke).isEmpty());
        // For a joke, only the joke title view shows, and the normal header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.header_normal).getVisibility());
    }

    @Test
    public void adRowLoadsItsOwnWebPage() {
        NewsItem ad = new NewsItem(GID);
        ad.url = pageUrl;
        // An item with the Commercial0 ad type is loaded from its own URL instead of the local
        // page.
        ad.adType = NewsItem.ItemType.Commercial0;
        WebActivity activity = openFromList(ad);
        assertEquals(pageUrl, shadowOf(webView(activity)).getLastLoadedUrl());
        // A page from outside gets none of the app's bridges.
        assertNull(shadowOf(webView(activity)).getJavascriptInterface("App"));
        assertNull(shadowOf(webView(activity)).getJavascriptInterface("Activity"));
    }

    /**
     * Returns the HSL lightness, from 0 to 1. Above 0.5 means light text, so day and night
     * colouring can be told apart without fixed colour values.
     */
    private static float lightness(WebActivity activity, int id) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(((TextView) activity.findViewById(id)).getCurrentTextColor(), hsl);
        return hsl[2];
    }

    @Test
    public void fontSizeAndNightModeChangesAreSentToThePage() throws Exception {
        WebActivity activity = openFromList();
        ShadowWebView webView = shadowOf(webView(activity));
        try {
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_LARGE);
            // The size change is pushed to the open page as a javascript: URL, and FONT_LARGE is
            // sent as 2.
            assertEquals("javascript:YKSendMessage('fontsize', \"[2]\")", webView.getLastLoadedUrl());
            // A mode change re-colours each page (applyTheme) before onThemeChanged resends the size.
            ThemeManager.setThemeMode(ThemeManager.NightMode.NIGHT_MODE);
            activity.applyTheme();
            assertEquals("javascript:YKSendMessage('mode', '[\"night\"]')", webView.getLastLoadedUrl());
            // A page opened now starts in that size and mode.
            WebActivity night = openFromList();
            Uri query = articleQuery(night);
            assertEquals("2", query.getQueryParameter("fontsize"));
            assertEquals("night", query.getQueryParameter("mode"));

            // The screen's own texts read on the dark page: the title, the related rows, the comment
            // bar's words and icons; the compose box keeps its dark text on its white ground.
            runPage(night);
            // findViewById returns the first related row's title. The rows exist only after
            // runPage has filled them.
            for (int id : new int[]{R.id.news_title, R.id.relative_news_item_title, R.id.btn_fav})
                assertTrue(lightness(night, id) > 0.5f);
            assertTrue(lightness(night, R.id.comment_compose) < 0.5f);
            // Back in day mode they have their day colours again.
            ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
            // Switching back to light mode recolours the already open screen, with no need to
            // recreate it.
            assertEquals(night.getResources().getColor(R.color.detail_text_primary),
                    ((TextView) night.findViewById(R.id.news_title)).getCurrentTextColor());
        } finally {
            // The finally block restores the static ThemeManager settings, so other tests do not
            // start in large type or night mode, even after a failed assert.
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_NORMAL);
            ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
        }
    }

    @Test
    public void reportInTheMoreMenuOpensTheReportScreen() {
        WebActivity activity = openFromList();
        activity.findViewById(R.id.more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        // The third menu item, index 2, is the report entry. It passes the article's url and gid
        // on to JuBaoActivity.
        shadowOf(menu).clickOnItem(2);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(pageUrl, report.getStringExtra(JuBaoActivity.EXTRA_URL));
        assertEquals(GID, report.getStringExtra(JuBaoActivity.EXTRA_GID));
    }

    @Test
    public void favouriteButtonSavesTheArticleForTheOlderFavouritesScreen() {
        openFromList().findViewById(R.id.btn_fav).performClick();

        FavNewsActivity favourites = Robolectric.buildActivity(FavNewsActivity.class).setup().get();
        // Idling lets the new favourites screen fill its list before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的收藏", ((TextView) favourites.findViewById(R.id.title_text)).getText().toString());
        ListView list = (ListView) favourites.findViewById(R.id.onepage).findViewById(R.id.news_listview);
        int saved = NewsListPagesTest.rows(list);
        // The first data row comes after the header views, and it holds the article just saved.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(TITLE, ((TextView) row.findViewById(R.id.news_item_title)).getText().toString());

        // Editing gives each row its delete button, which takes the favourite away.
        TextView edit = (TextView) favourites.findViewById(R.id.fav_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertEquals(favourites.getString(R.string.done), edit.getText().toString());
        // A row view taken from the adapter after edit mode is on has its delete button. Clicking
        // it drops one row and clears the favourite in FavoriteManager.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.del_news_image).performClick();
        assertEquals(saved - 1, NewsListPagesTest.rows(list));
        assertFalse(FavoriteManager.getInstance().isFavorite(new NewsItem(GID)));

        favourites.findViewById(R.id.back).performClick();
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void loadErrorShowsTheErrorPage() {
        WebActivity activity = openFromList();
        WebView webView = webView(activity);
        // The screen first reports window focus, as a visible screen would have, and only then is
        // the client's error callback called.
        activity.onWindowFocusChanged(true);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", pageUrl);
        // Idling runs the posted work that shows the error popup. The popup is then looked up
        // through the application's shadow by its reload_page button.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.reload_page));
    }
}
