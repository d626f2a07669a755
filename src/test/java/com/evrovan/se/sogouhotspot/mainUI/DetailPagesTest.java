/*
 * Covers the report screen, the plain web page, the feature web page, and the article intent
 * FeedbackLauncher builds, with the local news server recording reports. setUp initialises
 * AppConfig and starts the server on a free port, kept in port so tests can build the URLs the
 * WebView loads. tearDown clears the host and stops the server. The report tests count
 * NewsServer.reports() from its size before the click, so entries already in the list do not
 * affect them.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report screen, the plain web page and the article intents the program sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailPagesTest {
    /**
     * The port the server picked, used to build URLs on it.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        port = NewsServer.start(0);
        HostProvider.setServerHost("127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    /** The reports the server kept, once more than before have come or after 2 s. */
    private static List<JSONObject> reportsAfter(int before) throws InterruptedException {
        for (int i = 0; i < 100 && NewsServer.reports().size() == before; i++) {
            Thread.sleep(20);
        }
        return NewsServer.reports();
    }

    @Test
    public void reportScreenSendsTheCheckedReasonAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JuBaoActivity.class)
                .putExtra(JuBaoActivity.EXTRA_URL, "http://127.0.0.1/group/42/")
                .putExtra(JuBaoActivity.EXTRA_GID, "42");
        JuBaoActivity activity = Robolectric.buildActivity(JuBaoActivity.class, intent).setup().get();
        View commit = activity.findViewById(R.id.commit_jubao);
        // Commit stays disabled until a reason is checked.
        assertFalse(commit.isEnabled());

        ((RadioButton) activity.findViewById(R.id.reason_else)).setChecked(true);
        // The "else" reason shows the free-text field; switching to the rumour reason hides it
        // again and enables commit.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_edit).getVisibility());
        ((RadioButton) activity.findViewById(R.id.reason_rumor)).setChecked(true);
        assertEquals(View.GONE, activity.findViewById(R.id.self_edit).getVisibility());
        assertTrue(commit.isEnabled());

        int before = NewsServer.reports().size();
        commit.performClick();
        // The screen finishes as soon as commit is clicked. The report arrives later, hence
        // reportsAfter.
        assertTrue(activity.isFinishing());
        List<JSONObject> reports = reportsAfter(before);
        assertEquals(before + 1, reports.size());
        JSONObject report = reports.get(before);
        // The reason is sent as "Rumor"; url and gid are the intent's extras.
        assertEquals("Rumor", report.getString("reason"));
        assertEquals("http://127.0.0.1/group/42/", report.getString("url"));
        assertEquals("42", report.getString("gid"));
    }

    @Test
    public void otherReasonWithoutTextClosesWithoutSending() throws Exception {
        // The intent has only a URL and no component; buildActivity supplies the class.
        JuBaoActivity activity = Robolectric.buildActivity(JuBaoActivity.class,
                new Intent().putExtra(JuBaoActivity.EXTRA_URL, "u")).setup().get();
        ((RadioButton) activity.findViewById(R.id.reason_else)).setChecked(true);
        int before = NewsServer.reports().size();
        activity.findViewById(R.id.commit_jubao).performClick();
        assertTrue(activity.isFinishing());
        // No report arrives, even after the full two-second wait.
        assertEquals(before, reportsAfter(before).size());
    }

    @Test
    public void webPageLoadsItsUrlAndCoversAFailedLoad() {
        String url = "http://127.0.0.1:" + port + "/group/42/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebActivity.class)
                .putExtra(NormalWebActivity.EXTRA_URL, url)
                .putExtra(NormalWebActivity.EXTRA_TITLE, "用户协议");
        NormalWebActivity activity = Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // The shadow records the last URL loaded, and the title view shows EXTRA_TITLE.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The server answers the page with 404.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpError(webView, mainFrameRequest(url),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        // The overlay is the WebView's last child.
        View overlay = webView.getChildAt(webView.getChildCount() - 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The page taken off the screen and put back, twice, still has its overlay.
        ViewGroup holder = (ViewGroup) webView.getParent();
        // The WebView is removed from its parent and added back twice before the overlay is
        // checked again.
        for (int i = 0; i < 2; i++) {
            holder.removeView(webView);
            holder.addView(webView);
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A new page start hides the overlay, so a retry begins without it.
        client.onPageStarted(webView, url, null);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * A minimal request: a GET of the given URL for the main frame, with no redirect, no gesture
     * and no headers.
     */
    private static WebResourceRequest mainFrameRequest(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void featurePageShowsTheItemAndItsMenuReports() {
        NewsItem item = new NewsItem("42");
        item.url = "http://127.0.0.1:" + port + "/group/42/";
        // The static manager is replaced before the host is built, as in the other host-based
        // tests.
        PageHostActivity.manager = new FeedManager();
        PageHostActivity host = Robolectric.buildActivity(PageHostActivity.class).setup().get();
        // start sends the intent through the host, and the feature page is built from that intent.
        FeatureWebActivity.start(host, item, 0);
        FeatureWebActivity activity = Robolectric.buildActivity(FeatureWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(item.url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.findViewById(R.id.more).performClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Favourite, share, report: a page without comments offers no feedback entry.
        assertEquals(3, menu.getListView().getAdapter().getCount());
        // The third entry, report, starts JuBaoActivity with the page's URL.
        shadowOf(menu).clickOnItem(2);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(item.url, report.getStringExtra(JuBaoActivity.EXTRA_URL));
    }

    @Test
    public void featurePageWithoutItsItemCloses() {
        // The news_info_key has no item behind it, so the page finishes during setup.
        FeatureWebActivity activity = Robolectric.buildActivity(FeatureWebActivity.class,
                new Intent().putExtra("news_info_key", -5L)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void articleIntentCarriesTheItemByStoreKey() {
        NewsItem item = new NewsItem("42");
        item.title = "标题";
        item.url = "http://127.0.0.1/group/42/";
        // The intent targets WebActivity and carries the item as an ObjectStore key, with the
        // title under "subject".
        Intent intent = FeedbackLauncher.newsIntent(RuntimeEnvironment.getApplication(), item,
                FeedbackLauncher.ReportSource.FromTopPush);
        assertEquals("com.evrovan.se.sogouhotspot.mainUI.WebActivity", intent.getComponent().getClassName());
        // assertSame shows the key leads back to this very object.
        assertSame(item, ObjectStore.get(intent.getLongExtra("news_info_key", -1)));
        assertEquals("标题", intent.getStringExtra("subject"));
        // web_st holds the ordinal of the report source.
        assertEquals(FeedbackLauncher.ReportSource.FromTopPush.ordinal(), intent.getIntExtra("web_st", -1));
    }
}
