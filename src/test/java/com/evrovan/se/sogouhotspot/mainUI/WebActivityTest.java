package com.evrovan.se.sogouhotspot.mainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen as a tap on a news row opens it, with the article page from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String GID = "6600000000000000101";
    private static final String TITLE = "城市地铁新线今日开通试运营";

    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        int port = NewsServer.start(0);
        HostProvider.setServerHost("127.0.0.1:" + port);
        pageUrl = "http://127.0.0.1:" + port + "/group/" + GID + "/";
    }

    @After
    public void tearDown() {
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    /** Taps a row of the item in a list and starts the screen with the intent the tap sent. */
    private WebActivity openFromList() {
        NewsItem item = new NewsItem(GID);
        item.title = TITLE;
        item.source = "城市日报";
        item.url = pageUrl;
        PageHostActivity.manager = new FeedManager();
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        new AdActionHandler(host, PageType.e_type_main).onItemClick(new View(host), item, 0);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, sent).setup().get();
    }

    private static WebView webView(WebActivity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void tappedRowOpensItsArticlePageWithTheTitle() throws Exception {
        WebActivity activity = openFromList();
        WebView webView = webView(activity);
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        // The server answers that address with the article's page.
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();

        shadowOf(webView).getWebViewClient().onPageFinished(webView, pageUrl);
        assertEquals(TITLE, ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
        assertEquals("城市日报", ((TextView) activity.findViewById(R.id.news_source)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_normal).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportInTheMoreMenuOpensTheReportScreen() {
        WebActivity activity = openFromList();
        activity.findViewById(R.id.more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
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
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) favourites.findViewById(R.id.onepage).findViewById(R.id.news_listview);
        int saved = NewsListPagesTest.rows(list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(TITLE, ((TextView) row.findViewById(R.id.news_item_title)).getText().toString());

        // Editing gives each row its delete button, which takes the favourite away.
        TextView edit = (TextView) favourites.findViewById(R.id.fav_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertEquals(favourites.getString(R.string.done), edit.getText().toString());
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
        activity.onWindowFocusChanged(true);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", pageUrl);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.reload_page));
    }
}
