/*
 * Shows one news article in a two-part vertical scroller: a web view with the article on top and
 * the comment list below. The page is either a bundled asset page, configured through the query
 * string in articleUrl, or an external wap URL loaded as is. beforeOnCreate reads the intent and
 * builds url and articleUrl. initViews then wires the layout, configures the WebView, starts
 * loading and shows the loading bar. Content stays hidden until onPageShown, which runs from
 * onPageFinished for wap pages and from onPageReady for asset pages. Native code calls into the
 * page by loading javascript: URLs, and scroll positions are kept per gid in the static
 * scrollStates map.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.Util.net.UrlUtils;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.ImageDownloader;
import com.evrovan.se.sogouhotspot.dataCenter.parser.NewsFactory;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentBar;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentListManager;
import com.evrovan.se.sogouhotspot.mainUI.SlidingLayout.SlidingLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.DoubleScrollViewVertical;
import com.evrovan.se.sogouhotspot.mainUI.common.HotLabelAdapter;
import com.evrovan.se.sogouhotspot.mainUI.common.LinedLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.jsbridge.ActivityBridge;
import com.evrovan.se.sogouhotspot.mainUI.jsbridge.JsBridge;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.mixToutiao.log.ToutiaoLogger;
import com.evrovan.se.sogouhotspot.mixToutiao.parser.ToutiaoParser;
import com.evrovan.se.sogouhotspot.report.RelativeNewsReporter;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail screen for a single article; comment handling, ads and sliding come from
 * DetailCommentListActivity.
 */
public class WebActivity extends DetailCommentListActivity {

    private WebView webView;
    /**
     * For a wap page this is the external URL. For an asset page it briefly holds the encoded
     * original URL, then ends as the file name appended to the asset directory in loadPage.
     */
    protected String url;
    private String label;
    private String topic;

    /**
     * True when the intent carries a "wapurl" extra. It decides whether the native bridges are
     * added, how loadPage builds the address, and whether onPageFinished or onPageReady reveals
     * the content.
     */
    private boolean isWapUrl;
    private JsBridge jsBridge;

    /**
     * Static, so saved positions outlive this instance. This class writes an entry keyed by gid in
     * onStop and reads it back in onPageReady when the same article is opened again.
     */
    public static Map<String, DoubleScrollViewVertical.ScrollState> scrollStates = new HashMap<>();

    private CommentBar commentBarView;
    /**
     * Taken from the "jtc" extra. When it is set, onPageReady polls for content instead of
     * restoring a saved scroll, and it is cleared once the content has height.
     */
    private boolean jumpToComment;
    private PageType listType;

    /**
     * Makes sendStats report at most once per activity instance.
     */
    private boolean statsSent = false;
    private DisplayType itemDisplayType;
    private String content;
    /**
     * The hash-and-query string for the asset page, built in parseUrlParams. It stays null for wap
     * pages and is not part of the loaded URL; it is only exposed through getArticleUrl.
     */
    protected String articleUrl;
    private JSONArray relativeNewsJson;
    RelativeNewsLayout relativeNewsLayout;
    private AdActionHandler adActionHandler;

    private View logoIconArea;
    private SimpleDraweeView sourceLogo;
    private TextView customSourceLogo;

    /**
     * Private and only ever set to true, on the first focus gain; onPageError uses it to decide
     * when the error popup may be shown.
     */
    private boolean windowFocused;

    private LoadingProgressBar loadingBar;
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private String publishTime;

    /**
     * Non-null only while startWaitForContent is polling; stopWaitForContent resets it so a later
     * start creates a fresh Timer.
     */
    private Timer timer;

    /**
     * Inflated on the first error and reused for every later error in this instance.
     */
    private PopupWindow errorPopup = null;

    /**
     * Stays true for wap pages, because only the asset-page branch of parseUrlParams changes it.
     */
    protected boolean isWifi = true;
    /**
     * Shared by all instances. Once read, even an empty result from a failed read is cached, so
     * the asset is not read again in this process.
     */
    private static String adBlockScript = null;

    /**
     * Appended to by loadRelativeNews and never cleared in this class; whether it is empty decides
     * if the related-news block is shown.
     */
    private List<NewsItem> relativeNewsList = new ArrayList<>();

    private LinedLayout hotLabelLayout;

    /**
     * Looks up a tapped hot-label id in the item list. Ids with no matching item are ignored, so
     * nothing opens and nothing is reported.
     */
    private class TagClickListener implements HotLabelAdapter.OnTagClickListener {
        @Override
        public void onTagClicked(String id) {
            DetailActivity.ItemInfo item = findItemById(id);
            if (item != null) {
                openWebPage(id, item.url);
                StatisticsReporter.report(StatisticsReporter.ReportPage.DetailTagArea, id);
            }
        }
    }

    /**
     * Only the "tagsearch" host opens a page, using the "url" and "key" query values. Every host
     * returns true, so the WebView never loads the custom-scheme URL itself.
     */
    private boolean handleTagSearch(WebView view, Uri uri) {
        switch (uri.getHost()) {
            case "tagsearch":
                String url = uri.getQueryParameter("url");
                String title = uri.getQueryParameter("key");
                openWebPage(title, url);
                StatisticsReporter.report(StatisticsReporter.ReportPage.DetailPage, title);
                break;
        }

        return true;
    }

    /**
     * Null or empty URLs are skipped. Any failure while preloading is swallowed, so a bad image
     * URL never interrupts parsing of the related news.
     */
    private void preloadImage(String imageUrl) {
        if(!TextUtils.isEmpty(imageUrl)){
            try {
                DisplayUtil.preload(imageUrl, null, null);
            } catch (IllegalStateException e) {
                Logger.v("WebActivity", "ImageLoader的Config被gc回收了，暂时先不用关注吧");
            } catch (Exception e){
                // ignore
            }
        }


    }

    /**
     * Must run after parseUrlParams, because isWapUrl decides whether the "App" and "Activity"
     * bridges are attached. It must also run before loadPage, which uses the webView field set
     * here.
     */
    private void initWebView() {
        webView = (WebView)findViewById(R.id.webView);

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        jsBridge = new JsBridge(this, webView);
        // Only the app's own page gets the native bridges; a wap page comes from outside.
        if (!isWapUrl) {
            webView.addJavascriptInterface(jsBridge, "App");
            webView.addJavascriptInterface(new ActivityBridge(this), "Activity");
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media in the page will not start playing without a tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        // Passes history requests straight to the default client; installing a chrome client is
        // what enables the default browser-like callbacks.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                super.getVisitedHistory(callback);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("WebActivity", String.format("Load %s finished", url));
                // The cached asset text is handed to loadUrl unchanged on every page finish,
                // including finishes of pages navigated to inside this view. An empty script, from
                // a missing or unreadable asset, is skipped.
                String adBlockScript = loadAdBlockScript();
                if(!TextUtils.isEmpty(adBlockScript)){
                    view.loadUrl(adBlockScript);
                }

                // Wap pages have no onPageReady callback, so the page finishing is the signal to
                // bind the header and reveal the content.
                if (isWapUrl) {

                    bindTitleForType();

                    onPageShown();

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d("WebActivity", String.format("Load %s error : %d : %s", failingUrl, errorCode, description));
                // The error popup is requested before the default handling runs; onPageError
                // itself decides whether the window is ready to show it.
                onPageError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routed through the overridable shouldOverrideUrl so subclasses can change which
                // links stay in this view.
                return shouldOverrideUrl(view, url);
            }
        });
    }

    private void setCommentBarBackground() {
        if(commentBar!=null && commentBar.getBackgroundView() != null){
            commentBar.getBackgroundView().setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Reports each related-news item once per entry into the visible part of the scroller. An
     * item's "visibility" extra goes from 0 to 1 when it enters, which triggers one show report,
     * and back to 0 when it leaves, so scrolling it out and back in reports it again. All
     * rectangles are in window coordinates, and the curPos array is reused for each lookup.
     */
    private void pingVisibleRelativeNews() {
        int[] curPos = new int[2];

        scrollView.getLocationInWindow(curPos);
        Rect svRect = new Rect(curPos[0], curPos[1],
                curPos[0] + scrollView.getWidth(), curPos[1] + scrollView.getHeight());

        LinearLayout items = (LinearLayout)relativeNewsLayout.findViewById(R.id.news_container);

        items.getLocationInWindow(curPos);
        Rect itemRect = new Rect(curPos[0], curPos[1],
                curPos[0] + items.getWidth(), curPos[1] + items.getHeight());

        // If the container does not touch the scroller at all, the per-child checks are skipped;
        // items already marked 1 keep that mark until a later pass sees them outside.
        if(itemRect.intersect(svRect)){
            for(int i = 0; i < items.getChildCount(); i ++){
                View item = items.getChildAt(i);

                item.getLocationInWindow(curPos);

                Rect curRect = new Rect(curPos[0], curPos[1],
                        curPos[0] + item.getWidth(), curPos[1] + item.getHeight());

                // Only children tagged with a NewsItem take part; other rows in the container are
                // skipped.
                Object obj = item.getTag(R.id.news_list_item_tag_info);
                if(obj instanceof NewsItem){
                    NewsItem newsItem = (NewsItem)obj;
                    Integer visibility = newsItem.getExtra("visibility");
                    if(curRect.intersect(svRect)) {
                        if(visibility == null || visibility == 0){
                            newsItem.putExtra("visibility", 1);
                            Logger.d("WebActivity", String.format("Ping Relative News Show: %s", newsItem.title));
                            RelativeNewsReporter.getInstance().reportShow(this, newsItem, true);
                        }
                    } else {
                        if(visibility != null && visibility == 1){
                            newsItem.putExtra("visibility", 0);
                        }
                    }
                }
            }
        }

    }

    private void initCommentBarView() {
        commentBarView = commentBar.getCommentBar();
        commentBarView.setInBlack(false);
    }

    /**
     * Uses the item ids themselves as label text. Null items and empty ids are dropped, and with
     * no items the label layout is left unbound.
     */
    private void bindHotLabels() {
        List<DetailActivity.ItemInfo> items = getItemList();
        if(items != null && items.size() > 0) {
            List<String> labels = new ArrayList<>();
            for (DetailActivity.ItemInfo item : items) {
                if(item != null && !TextUtils.isEmpty(item.id)) labels.add(item.id);
            }
            hotLabelLayout.setAdapter(new HotLabelAdapter(this, labels, R.layout.search_label_item_layout, new TagClickListener()));
            ThemeManager.applyViewTheme(hotLabelLayout);
        }
    }

    /**
     * The first caller reads the asset synchronously on its own thread; that is the UI thread when
     * reached from onPageFinished.
     */
    private String loadAdBlockScript() {
        if(adBlockScript != null) return adBlockScript;
        else {
            StringBuilder scriptBuilder = new StringBuilder(2048);
            // Closing the reader closes the asset stream under it.
            try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    SeNewsApplication.getInstance().getAssets().open("ad_block.js")))) {
                String line;

                while((line=bufReader.readLine()) != null) {
                    // Lines are joined without separators, so the script must not depend on line
                    // breaks; a line comment, for example, would swallow everything after it.
                    scriptBuilder.append(line);
                }
            } catch (Exception e) {
                // ignore
            }
            adBlockScript = scriptBuilder.toString();
            return adBlockScript;
        }
    }

    private void readIntentExtras() {
        content = getIntent().getStringExtra("content");
        publishTime = getIntent().getStringExtra("time");
        // The "source" extra goes straight into the inherited extraId field without going through
        // setExtraId, so the source view is not touched here.
        extraId = getIntent().getStringExtra("source");
        jumpToComment = getIntent().getBooleanExtra("jtc", false);
        listType = (PageType)getIntent().getSerializableExtra("list_type");
        itemDisplayType = (DisplayType)getIntent().getSerializableExtra("ctype");

        // The extra must hold a valid ReportSource ordinal; when it is absent, UserStart is used,
        // and that also enables comments in beforeOnCreate.
        int ordinal = getIntent().getIntExtra("web_st", FeedbackLauncher.ReportSource.UserStart.ordinal());
        setReportSource(FeedbackLauncher.ReportSource.values()[ordinal]);
    }

    private void loadPage() {
        // For an asset page url is by now only "index.html" or "duanzi.html", so this resolves to
        // a file in the bundled detail_page directory.
        String thePage = isWapUrl ? url : "file:///android_asset/local_pages/detail_page/" + url;

        webView.loadUrl(thePage);
    }

    /**
     * Every change to the comment data calls openCommentList, which decides whether the no-comment
     * sign stays visible.
     */
    private void registerAdapterObserver() {
        commentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        commentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                openCommentList();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Saves the current scroll state under this article's gid, so reopening the same article can
     * restore it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(scrollView != null)
            scrollStates.put(getGid(), scrollView.getCurState());
    }

    private void startLoading() {
        loadingBar.start();
    }

    private void stopLoading() {
        loadingBar.setVisibility(View.INVISIBLE);
        loadingBar.cancel();
    }

    /**
     * True only when the drag state equals 1; this is the result onShowAllCommentsClick hands
     * back.
     */
    private boolean isScrolledToTop() {
        return scrollView.getDragState() == 1;
    }

    private void findLogoViews() {
        logoIconArea = findViewById(R.id.logo_icon_area);
        sourceLogo = (SimpleDraweeView) findViewById(R.id.news_source_logo);
        customSourceLogo = (TextView) findViewById(R.id.news_source_logo_custom);
    }

    /**
     * Gif, joke, recommended gif, recommended joke and DUANZI types use the single joke title;
     * everything else uses the full header. This must match the choice in onBeforeAdShow, which
     * only looks up titleView, timeView and sourceView for the normal case.
     */
    private void bindTitleForType() {
        if (itemDisplayType == DisplayType.DISPLAY_TYPE_GIF
                || itemDisplayType == DisplayType.DISPLAY_TYPE_JOKE
                || itemDisplayType == DisplayType.DISPLAY_TYPE_RECOMMENDED_GIF
                || itemDisplayType == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
            bindJokeTitle();
        } else if(itemDisplayType == DisplayType.DISPLAY_TYPE_DUANZI) {
            bindJokeTitle();
        } else {
            bindNormalHeader();
        }
    }

    /**
     * Needs the header views that onBeforeAdShow finds only for normal display types.
     */
    private void bindNormalHeader() {
        titleView.setText(getNewsTitle());
        timeView.setText(getPublishTime());
        sourceView.setText(getSourceName());
        refreshHeaderExtra();
    }

    private void refreshHeaderExtra() {
    }

    private void bindJokeTitle() {
        // Looked up on each call rather than cached, because the joke title view is only used for
        // joke-like types.
        TextView jokeTitle = (TextView)scrollView.findViewById(R.id.news_title_joke);
        jokeTitle.setText(getNewsTitle());
    }

    /**
     * Polls on a Timer thread, first after 50 ms and then every 100 ms, and hops to the UI thread
     * to read the WebView. The rendered height is content height times scale; for example, 0 while
     * loading keeps polling, while 2000 at scale 1.5 gives 3000. At that point jumpToComment is
     * cleared, scrollView.settle() is posted 300 ms later, and the timer is stopped. The null
     * check keeps a second call from starting another timer.
     */
    private void startWaitForContent() {
        if(timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int realHeight = (int) (webView.getContentHeight() * webView.getScale());
                            if (realHeight != 0) {
                                jumpToComment = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.settle();
                                    }
                                }, 300);
                                stopWaitForContent();
                            }
                        }
                    });
                }
            }, 50, 100);
        }
    }

    /**
     * cancel stops future runs, purge drops the cancelled task, and clearing the field lets
     * startWaitForContent create a new Timer later.
     */
    private void stopWaitForContent() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * The popup covers the window's visible display frame as measured when it is first created.
     * Later calls reuse it and only take the current frame's top-left corner as the position. It
     * is shown only while the activity is Resumed; otherwise nothing appears for this error.
     */
    private void showErrorPage() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        if(errorPopup == null) {
            View errorPage = LayoutInflater.from((this)).inflate(R.layout.error_page, null);
            // Reload dismisses the popup first, then reloads the same WebView, so a second failure
            // can show the same popup again.
            errorPage.findViewById(R.id.reload_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorPopup.dismiss();
                    webView.reload();
                }
            });
            errorPage.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPage();
                }
            });
            errorPopup = new PopupWindow(errorPage, rect.width(), rect.height());
            errorPopup.setBackgroundDrawable(new BitmapDrawable());

            ThemeManager.applyViewTheme(errorPage);
        }

        if(getState() == BaseActivity.ActivityState.Resumed)
            errorPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, rect.left, rect.top);

    }

    /**
     * Stops polling before finishing, so the timer does not keep touching views of a finished
     * activity. The transition override must follow finish to replace the default exit animation.
     */
    private void exitPage() {
        stopWaitForContent();
        dispatchUlaEvent();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    /**
     * Builds a single-argument call, for example callJs("f", "x") loads javascript:f('x'). After
     * onDestroy sets webView to null, the call is silently skipped.
     */
    public void callJs(String funcName, String newArr) {
        Logger.d("WebActivity", "callJs: " + funcName + "(" + newArr + ")");
        String jsFunc = String.format("javascript:%s(", funcName) + "'" + newArr + "'";
        jsFunc += ")";
        if (webView != null) {
            webView.loadUrl(jsFunc);
        }
    }

    /**
     * Opens the link in a separate NormalWebActivity rather than in this article view.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, NormalWebActivity.class);
        intent.putExtra(NormalWebActivity.EXTRA_TITLE, title);
        intent.putExtra(NormalWebActivity.EXTRA_URL, url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The stamp is in milliseconds, while newsInfo keeps seconds and is filled only when still
     * zero; for example, 5000 becomes 5. getNewsInfo() must be non-null here. The time label, when
     * present, is always refreshed.
     */
    @Override
    public void setVersionStamp(long stamp) {
        super.setVersionStamp(stamp);
        if(getNewsInfo().versionStamp == 0)
            getNewsInfo().versionStamp  = (int)(stamp / 1000);
        if(timeView != null) timeView.setText(NewsItem.formatTime(stamp));
    }

    /**
     * Each argument is quoted and followed by a comma, and the last comma is removed only when
     * there was an argument. So ["a","b"] gives javascript:f('a','b') and an empty array gives
     * javascript:f().
     */
    public void callJsWithArgs(String funcName, String[] data) {
        Logger.d("WebActivity", "callJs: " + funcName + "(" + data.length + ")");
        StringBuilder jsFunc = new StringBuilder(String.format("javascript:%s(", funcName));
        for(int i = 0; i < data.length; i ++) {
            jsFunc.append('\'');
            jsFunc.append(data[i]);
            jsFunc.append("',");
        }
        if(data.length > 0) jsFunc.deleteCharAt(jsFunc.length() - 1);
        jsFunc.append(')');
        if (webView != null) {
            webView.loadUrl(jsFunc.toString());
        }
    }

    /**
     * Sends the current font size to the page as a one-element array, for example a value of 3
     * sends "[3]". It then refreshes the comment rows, the related news and the window theme.
     */
    @Override
    public void onThemeChanged() {
        webView.loadUrl(String.format("javascript:YKSendMessage('fontsize', \"[%d]\")", ThemeManager.getFontSizeValue()));
        commentAdapter.notifyDataSetChanged();
        relativeNewsLayout.refreshTheme();
        ThemeManager.applyWindowTheme(getWindow().getDecorView().getRootView());
    }

    public void onLabelsReady(boolean flag, List<String> data) {
    }

    /**
     * Prefers the "wapurl" extra and falls back to the "url" extra when the first is missing or
     * empty.
     */
    @Override
    public void onReportClick() {
        Intent intent = new Intent(this, JuBaoActivity.class);
        String url = getIntent().getStringExtra("wapurl");
        if(url == null || url.isEmpty()) url = getIntent().getStringExtra("url");
        intent.putExtra(JuBaoActivity.EXTRA_URL, url);
        intent.putExtra(JuBaoActivity.EXTRA_GID, getGid());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onBackClick() {
        exitPage();
    }

    /**
     * A no-op until the sliding layout exists.
     */
    public void setSlideEnabled(boolean enable) {
        if(slidingLayout != null) {
            slidingLayout.setSlideEnable(enable);
        }
    }

    /**
     * Returning false lets the WebView load the URL itself, which is also what happens when
     * webView is null. The first custom scheme is passed through unchanged, and the tag-search
     * scheme goes to handleTagSearch. Every other URL is loaded explicitly in this same view, and
     * true is returned.
     */
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        boolean result = false;

        if(webView != null) {
            Uri uri = Uri.parse(url);
            switch (uri.getScheme()){
                case "sogoumsesdk":
                    break;
                case "sogoutopten":
                    result = handleTagSearch(webView, uri);
                    break;
                default:
                    // Navigating back to the article's own URL hides the header. The drag state is
                    // reset before the change and restored after it, so the header change does not
                    // disturb the drag position.
                    if(url.equalsIgnoreCase(getOriginalUrl())){
                        // getStatusBarStyle in this class always returns status_bar_color, so this
                        // margin adjustment only runs for subclasses that report full-screen
                        // style.
                        if(getStatusBarStyle() == StatusBarColor.status_bar_color_full_screen &&
                                statusBarManager != null) {
                            int topMargin = StatusBarHelper.getStatusBarHeight(this);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)scrollView.getLayoutParams();
                            if(lp.topMargin != topMargin){
                                lp.topMargin = topMargin;
                                scrollView.setLayoutParams(lp);
                            }
                        }

                        scrollView.resetDragState();
                        scrollView.setHeaderViewVisible(View.GONE);
                        scrollView.restoreDragState();
                    }

                    // A page from outside the app's assets, loaded in this view, loses the bridges.
                    if (!url.startsWith("file:///android_asset/")) {
                        webView.removeJavascriptInterface("App");
                        webView.removeJavascriptInterface("Activity");
                    }
                    webView.loadUrl(url);
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Uses the parser chosen by isTtNews for each entry and starts every item at visibility 0 for
     * pingVisibleRelativeNews. The first failing entry ends the loop, but items parsed before it
     * are kept and still bound. Repeated calls append to the same list and bind the whole
     * accumulated list.
     */
    public void loadRelativeNews(JSONArray someNews) {
        try {
            for(int i = 0; i < someNews.length(); i ++){
                NewsItem news = null;
                if(this.isTtNews()){
                    news = ToutiaoParser.getInstance().parse((JSONObject)someNews.get(i), "RelativeNewsList");
                } else {
                    news = (NewsItem) NewsFactory.getInstance().getParser("推荐").parse(someNews.get(i), "RelativeNewsList");
                }
                if(news != null) {
                    news.putExtra("visibility", 0);
                    relativeNewsList.add(news);
                    // Only the first image of each item is preloaded, and items without images
                    // pass null, which preloadImage skips.
                    preloadImage(news.imageUrls.length > 0 ? news.imageUrls[0] : null);
                }
            }
        } catch (Exception e) {
            // ignored...
        }

        if(!relativeNewsList.isEmpty()){
            relativeNewsLayout.bind(relativeNewsList, getAdActionHandler());
        }
    }

    /**
     * Sets up the scroller and keeps the web pane, header and related news hidden until
     * onPageShown. It must run before initWebView and startLoading, which rely on scrollView and
     * loadingBar set here.
     */
    @Override
    protected void onBeforeAdShow() {
        super.onBeforeAdShow();
        loadingBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingBar.setAnimDuratin(1500);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadingBar.setAlpha(0.5f);
        }

        scrollView = (DoubleScrollViewVertical) findViewById(R.id.double_scroll_view);
        hotLabelLayout = (LinedLayout) scrollView.findViewById(R.id.hot_label);
        relativeNewsLayout = (RelativeNewsLayout) scrollView.findViewById(R.id.relative_news);
        relativeNewsLayout.setType(0);
        relativeNewsLayout.setRelatvieNewsText("相关新闻");

        scrollView.setScrollFlags(true, true, false);
        scrollView.setFirstFullParent(true);
        scrollView.setScrollViewVisible(View.INVISIBLE);
        relativeNewsLayout.setVisibility(View.GONE);
        scrollView.setHeaderViewVisible(View.INVISIBLE);

        WebView firstView = (WebView) scrollView.findViewById(R.id.webView);
        scrollView.setFirstScrollView(firstView);
        // The scroller pairs the article web view as the first pane with the comment list as the
        // second.
        scrollView.setSecondScrollView(scrollView.findViewById(R.id.comment_list));

        if (itemDisplayType == DisplayType.DISPLAY_TYPE_GIF
                || itemDisplayType == DisplayType.DISPLAY_TYPE_JOKE
                || itemDisplayType == DisplayType.DISPLAY_TYPE_RECOMMENDED_GIF
                || itemDisplayType == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
            scrollView.findViewById(R.id.news_title_joke).setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.header_normal).setVisibility(View.GONE);
        } else if (itemDisplayType == DisplayType.DISPLAY_TYPE_DUANZI) {
            scrollView.findViewById(R.id.news_title_joke).setVisibility(View.VISIBLE);
            scrollView.findViewById(R.id.header_normal).setVisibility(View.GONE);
        } else {
            scrollView.findViewById(R.id.news_title_joke).setVisibility(View.GONE);
            scrollView.findViewById(R.id.header_normal).setVisibility(View.VISIBLE);
            titleView = (TextView) scrollView.findViewById(R.id.news_title);
            timeView = (TextView) scrollView.findViewById(R.id.news_time);
            sourceView = (TextView) scrollView.findViewById(R.id.news_source);
            // Pushed-from-top articles hide the publish time in the normal header.
            if (getReportSource() == FeedbackLauncher.ReportSource.FromTopPush) {
                timeView.setVisibility(View.GONE);
            }
        }

        // One listener instance tracks a scroll gesture from its first start to its end. The
        // started flag keeps repeated start callbacks from overwriting the recorded start position
        // and time.
        scrollView.setOnScrollVerticalListener(new DoubleScrollViewVertical.OnScrollVerticalListener() {
            long scrollStartTime;
            int scrollStartY;
            boolean started = false;

            @Override
            public void onScroll(DoubleScrollViewVertical.ScrollType type, int x, int y, int oldY) {
                super.onScroll(type, x, y, oldY);
                // Only scrolling inside the scroller can change which related-news rows and ad are
                // on screen, so only that type re-checks them.
                if (type == DoubleScrollViewVertical.ScrollType.Scroll_Inner) {
                    pingVisibleRelativeNews();
                    reportAdExposure();
                }
            }

            @Override
            public void onScrollStart() {
                if (!started) {
                    scrollStartY = webView.getScrollY();
                    started = true;
                    scrollStartTime = new Date().getTime();
                }
            }

            @Override
            public void onScrollEnd() {
                if (started) {
                    started = false;
                    long endTime = new Date().getTime();
                    int curScroll = webView.getScrollY();
                    // only report scrolls that moved more than a few pixels
                    if (Math.abs(curScroll - scrollStartY) > 10) {
                        int total = (int) (webView.getContentHeight() * webView.getScale());
                        if (isTtNews()) {
                            ToutiaoLogger.logScroll();
                        }
                        StatisticsReporter.reportScroll(getOriginalUrl(), getGid(),
                                (int) (scrollStartTime / 1000), (int) (endTime / 1000), scrollStartY, curScroll, total,
                                webView.getHeight());
                        Logger.d("WebActivity", String.format("PingScroll : curScroll: %d, viewPort : %d, total: %d",
                                curScroll, webView.getHeight(), total));
                    }
                }
            }
        });
    }

    /**
     * Replaces any previous ad in the frame with the new view and hides its split line. Exposure
     * is reported from a post, so the check runs after the view has been attached and laid out.
     */
    @Override
    protected void onAdDataReceived() {
        super.onAdDataReceived();
        View adView = createAdView();
        adView.findViewById(R.id.newslist_item_split).setVisibility(View.GONE);

        LinearLayout adWrapper = (LinearLayout)findViewById(R.id.ad_wrapper);
        FrameLayout frameLayout = (FrameLayout) adWrapper.findViewById(R.id.detail_ad);
        adWrapper.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.post(new Runnable() {
            @Override
            public void run() {
                reportAdExposure();
            }
        });
    }


    @Override
    protected void onCommentCountChanged(int num) {
        super.onCommentCountChanged(num);
        // A new comment count changes the size of the lower pane, so the scroller settles its
        // positions again.
        scrollView.settle();
    }

    /**
     * Does the asset-page counterpart of the wap reveal in onPageFinished; for wap pages it does
     * nothing. A pending jump to the comments takes precedence over restoring a saved scroll
     * state, and that restore is delayed 150 ms.
     */
    public void onPageReady() {
        if (!isWapUrl) {
            bindTitleForType();

            bindHotLabels();

            onPageShown();

            if(jumpToComment){
                startWaitForContent();
            }

            else if(scrollStates.containsKey(getGid())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(scrollView != null)
                            scrollView.restoreScrollState(scrollStates.get(getGid()));
                    }
                }, 150);
            }

            // After the first pane stops filling the parent, the scroller is measured again with
            // unconstrained specs.
            scrollView.setFirstFullParent(false);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            scrollView.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Created lazily once and reused for every ad on this page.
     */
    @Override
    protected AdActionHandler getAdActionHandler() {
        if(adActionHandler == null) {
            adActionHandler = new AdActionHandler(this, PageType.e_type_webview);
        }
        return adActionHandler;
    }

    /**
     * Converts a rectangle in page coordinates to window pixels. Each edge is multiplied by the
     * scale, truncated, and shifted by the web view's window offset. Example: scale 2, offset (0,
     * 100), and edges 10, 20, 60, 70 give [20, 140, 120, 240], in left, top, right, bottom order.
     */
    public int[] computeWebRect(int left, int top, int right, int bottom) {
        float scale = webView.getScale();
        int[] offset = new int[2];
        webView.getLocationInWindow(offset);

        int[] result = new int[4];

        result[0] = (int)(scale * left) + offset[0];
        result[2] = (int)(scale * right) + offset[0];

        result[1] = (int)(scale * top) + offset[1];
        result[3] = (int)(scale * bottom) + offset[1];

        return result;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getPublishTime() {
        // Once newsInfo exists its display time wins; before that the raw "time" extra is
        // returned.
        return newsInfo != null ? newsInfo.getDisplayTime() : publishTime;
    }

    public String getContent() {
        return content;
    }

    public PageType getListType() {return listType;}

    public String getLabel() {
        return label;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Must run after readIntentExtras, because it reads itemDisplayType. For asset pages it
     * defaults an empty label, maps the label "笑话" to "段子", turns a null topic into "", and picks
     * duanzi.html for gif, DUANZI, joke and recommended-joke types. Only the original URL is
     * encoded before it goes into articleUrl.
     */
    protected void parseUrlParams() {
        if(getIntent().hasExtra("wapurl")) {
            isWapUrl = true;
            url = getIntent().getStringExtra("wapurl");
        } else {
            isWapUrl = false;
            label = getIntent().getStringExtra("label");

            if(TextUtils.isEmpty(label)){
                label = SeNewsApplication.getDefaultLabel();
            }

            topic = getIntent().getStringExtra("topic");
            if(topic == null){
                topic = "";
            }

            if(label.equals("笑话")){
                label = "段子";
            }

            url = UrlUtils.encode(getOriginalUrl(), "utf-8");
            String tmp_url="index.html";
            if(itemDisplayType == DisplayType.DISPLAY_TYPE_GIF ||
                    itemDisplayType == DisplayType.DISPLAY_TYPE_DUANZI||
                    itemDisplayType == DisplayType.DISPLAY_TYPE_JOKE||
                    itemDisplayType == DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE){
                tmp_url = "duanzi.html";
            }
            articleUrl = "#article?s=" + url + "&label=" + label + "&hid=" + DisplayUtil.getHid() +
                    "&imei=" + DisplayUtil.getImei() + "&topic=" + topic +
                    "&gid=" + (getNewsInfo() == null ? "" : getNewsInfo().gid) + "&api=" + HostProvider.getInstance(this).resolve(FavoriteManager.API_SERVER);
            if(ThemeManager.getNightMode() == ThemeManager.NightMode.NIGHT_MODE)
                articleUrl += "&mode=night";

            articleUrl += "&fontsize=" + ThemeManager.getFontSizeValue();
            articleUrl += "&from=" + getMediaName();

            // With traffic saving on, wifi=1 is sent only when actually on Wi-Fi; with it off,
            // wifi=1 is always sent.
            if(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Save_Trafic)) {
                isWifi = NetworkUtils.isWifi(this);
            } else {
                isWifi = true;
            }

            articleUrl += "&wifi=" + (isWifi ? 1 : 0);
            // Runs before DetailActivity.onCreate sets the news type, so the intent is asked.
            articleUrl += "&src=" + (getIntent().getIntExtra("news_type", 0) == NewsType.TT.ordinal() ? "tt" : "yk");

            // The encoded article URL now lives only inside articleUrl, and url is left holding
            // the page file name.
            url = tmp_url;

        }

    }

    /**
     * Lets the base class handle the click, then returns whether the scroller is in drag state 1.
     */
    @Override
    protected boolean onShowAllCommentsClick(View obj) {
        super.onShowAllCommentsClick(obj);
        return isScrolledToTop();
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the WebView reflectively, so a missing method or a failed call is ignored rather than
     * breaking onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(InvocationTargetException ite) {
        } catch(IllegalAccessException iae) {
        }
    }

    /**
     * Reports the article open once, with URL, gid, title, label and the isTtNews flag.
     */
    public void sendStats() {
        if(!statsSent) {
            statsSent = true;

            RelativeNewsReporter.getInstance().reportOpen(this, getOriginalUrl(), getGid(), getNewsTitle(), getLabel(), isTtNews());
        }
    }

    @Override
    public void onBackPressed() {

        // A positive stackDepth means an overlay is stacked on the article, so back closes that
        // first and only exits at depth zero.
        if(stackDepth > 0)
            popDepth();
        else
            exitPage();

    }

    /**
     * If the window has not gained focus yet, one retry is made after 100 ms. If focus is still
     * missing then, no popup is shown for this error.
     */
    public void onPageError() {

        if(windowFocused)
            showErrorPage();
        else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(windowFocused) {
                        showErrorPage();
                    }
                }
            }, 100);
        }
    }

    /**
     * Hides the loading bar and reveals the scroller, header and, when the list is not empty, the
     * related news. It then immediately reports the related items already on screen.
     */
    void onPageShown() {
        stopLoading();

        scrollView.setScrollViewVisible(View.VISIBLE);

        scrollView.setDragEnabled(true);

        relativeNewsLayout.setVisibility(relativeNewsList.isEmpty() ? View.GONE : View.VISIBLE);

        scrollView.setHeaderViewVisible(View.VISIBLE);

        scrollView.requestLayout();

        if(!relativeNewsList.isEmpty()){
            pingVisibleRelativeNews();
        }
    }

    @Override
    public void popDepth() {
        // Leaving the last stacked level closes the composer and re-enables sliding before the
        // base class pops.
        if(stackDepth == 1) {
            dismissComposer();
            setSlideEnabled(true);
        }
        super.popDepth();
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        // Always the normal status-bar style here; subclasses can override it to enable the margin
        // logic in shouldOverrideUrl.
        return StatusBarColor.status_bar_color;
    }

    @Override
    protected void openCommentList() {
        // The no-comment sign is hidden only when the adapter has more than one row; with zero or
        // one row it stays as it was.
        if(commentAdapter.getCount() > 1){
            commentListWrapper.findViewById(R.id.no_comment_sign).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus does not clear the flag, so later errors show the popup right away.
        if(hasFocus) {
            windowFocused = true;
        }
    }

    @Override
    public void setExtraId(String id) {
        super.setExtraId(id);
        // sourceView exists only for normal display types; for the others only the stored id
        // changes.
        if(sourceView != null) sourceView.setText(id);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Sends "night" as the mode in night mode and no mode name otherwise, after the base theme
        // has been applied.
        webView.loadUrl(String.format("javascript:YKSendMessage('mode', '[\"%s\"]')",
                ThemeManager.getNightMode() == ThemeManager.NightMode.NIGHT_MODE ? "night" : ""));
    }

    public void setRelativeNewsJson(JSONArray arry) {
        relativeNewsJson = arry;
    }

    public JSONArray getRelativeNewsJson() {
        return relativeNewsJson;
    }

    /**
     * Order matters: the intent extras are read first, then the URLs are built, then the content
     * layout is chosen. Comments are enabled only for UserStart, which is also the default when
     * "web_st" is absent.
     */
    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        readIntentExtras();

        parseUrlParams();

        contentLayoutId = R.layout.activity_web;

        commentsEnabled = getReportSource() == FeedbackLauncher.ReportSource.UserStart;
    }

    /**
     * Order matters here: onBeforeAdShow sets scrollView and loadingBar, initWebView sets webView,
     * and loadPage and startLoading depend on both. The final step registers this screen with the
     * comment list manager.
     */
    @Override
    protected void initViews() {
        super.initViews();
        if(slidingLayout != null)
            slidingLayout.setOnFinishListener(new FinishListener());

        setCommentBarBackground();

        findLogoViews();

        initCommentBarView();

        registerAdapterObserver();

        onBeforeAdShow();

        initWebView();

        loadPage();

        startLoading();

        CommentListManager.getInstance().register(this);
    }

    /**
     * Runs on the main thread. A bitmap shows the image logo and hides the text logo; a null event
     * or bitmap shows the text logo instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsLogoSet(NewsLogoEvent e) {
        if (e != null && e.bitmap != null) {
            sourceLogo.setImageBitmap(e.bitmap);
            sourceLogo.setVisibility(View.VISIBLE);
            logoIconArea.setVisibility(View.VISIBLE);
            customSourceLogo.setVisibility(View.GONE);
        } else {
            sourceLogo.setVisibility(View.GONE);
            logoIconArea.setVisibility(View.GONE);
            customSourceLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The scroller and bridge are released after the base teardown. webView is nulled so
        // callJs and callJsWithArgs become no-ops, and any held ad item is released.
        super.onDestroy();
        scrollView.onDestroy();
        if(jsBridge != null) jsBridge.onDestroy();
        webView = null;
        if(adViewHolder != null) {
            adViewHolder.release(adItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The window theme is reapplied on each resume, before the WebView is resumed reflectively
        // with every failure ignored.
        ThemeManager.applyWindowTheme(getWindow().getDecorView().getRootView());

        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[])null)
                    .invoke(webView, (Object[])null);
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(InvocationTargetException ite) {
        } catch(IllegalAccessException iae) {
        }
    }

    /**
     * Also writes the title view from the normal header, looked up by id on each call.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        ((TextView)findViewById(R.id.news_title)).setText(title);
    }

    /**
     * Fills newsInfo from the object with the default parser only when it is still null, and
     * preloads its first image. relativeNewsList is not touched.
     */
    public void setRelativeNewsFromJson(JSONObject obj) {
        if(newsInfo == null)
        {
            newsInfo = NewsFactory.getInstance().getDefaultParser().parse(obj, "RelativeNewsList");
            if(newsInfo != null){
                preloadImage(newsInfo.imageUrls.length > 0 ? newsInfo.imageUrls[0] : null);
            }
        }
    }

    /**
     * Handles finishing by the slide gesture with the same cleanup as exitPage, but with no
     * transition animation, since the slide already moved the page away.
     */
    private class FinishListener implements SlidingLayout.OnFinishListener {
        @Override
        public void onFinish(Activity activity) {
            if(activity != null && activity instanceof WebActivity){
                stopWaitForContent();
                dispatchUlaEvent();
                activity.finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Adds no members of its own; onNewsLogoSet reads the bitmap field it inherits.
     */
    private static class NewsLogoEvent extends ImageDownloader {

    }

}
