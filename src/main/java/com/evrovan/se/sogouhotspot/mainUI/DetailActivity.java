package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentCache;
import com.evrovan.se.sogouhotspot.event.UlaEvent;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.log.LogRequest;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared base for news detail screens. It has layout id 0 and no presenter, and it keeps the
 * article's identifiers, which onCreate reads from the intent and subclasses change through
 * setters. It also tracks timing: startTimeMillis is taken in onCreate and openTime in each
 * onStart, and for TT news the pause logs stay time, page duration and an open event. Back presses
 * first unwind a depth counter before they leave the screen. Cached comments for the source id are
 * cleared when the id changes and on destroy.
 */
public class DetailActivity extends BaseActivity {
    public static boolean sSkipRefresh = false;

    /**
     * Chosen by ordinal from the "news_type" extra. Only TT turns on the LogRequest calls.
     */
    public enum NewsType {
        YK, TT,
    }

    protected void setGroupId(final long id) {
        groupId=id;
    }

    protected void setItemId(final long id) {
        itemId=id;
    }

    long versionStamp;

    public void setVersionStamp(final long stamp) {
        this.versionStamp = stamp;
    }

    private FeedbackLauncher.ReportSource reportSource;

    protected void setState(FeedbackLauncher.ReportSource info) {
        reportSource = info;
    }

    /**
     * Delegates to setState, so both setters store the same report source.
     */
    protected void setReportSource(FeedbackLauncher.ReportSource info) {
        setState(info);
    }

    public void setHeaderVisible(boolean visible) {
    }

    protected void setDisplayType(DisplayType type) {
        displayType=type;
    }

    public static class ItemInfo {
        public ItemInfo() {
        }

        public ItemInfo(String aId, String aLabel, String aUrl) {
            id = aId;
            label = aLabel;
            url = aUrl;
        }

        String id;
        String url;
        String label;
    }

    public void setItemList(ArrayList<ItemInfo> list) {
        itemList = list;
    }

    protected List<ItemInfo> itemList;

    /**
     * Changing to a different source id clears the cached comments of the old one. For example,
     * "a" then "b" clears "a". The first set, while sourceId is still null, and a repeat of the
     * same id clear nothing.
     */
    public void setSourceId(final String id) {
        if (sourceId != null && !sourceId.equals(id)) {
            CommentCache.clear(sourceId);
        }
        sourceId=id;
    }

    public void setArticleId(final String id) {
        articleId=id;
    }

    public void setExtraId(final String id) {
        extraId = id;
    }

    /**
     * Skips null entries and entries with an empty id, and returns the first id match. It returns
     * null if there is no list, no match, or a null aId.
     */
    public ItemInfo findItemById(final String aId) {
        if (itemList != null) {
            for (ItemInfo item : itemList) {
                if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(aId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setFeedTag(final String tag) {
        feedTag=tag;
    }

    private boolean fromUla;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the depth is above zero, back only lowers it. At depth 2, it takes two presses
        // before a third one finishes the screen.
        if (stackDepth > 0) {
            popDepth();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeMode = ThemeManager.getNightMode();
        fontSize = ThemeManager.getFontSize();
        // Goes through the setter, but sourceId is still null on creation, so no cache is cleared
        // here.
        setSourceId(getIntent().getStringExtra("sourceID"));
        groupId = getIntent().getLongExtra("group_id", 0);
        itemId = getIntent().getLongExtra("item_id", 0);
        // A missing extra gives 0, which is the first constant, YK.
        newsType = NewsType.values()[getIntent().getIntExtra("news_type", 0)];
        newsBucket = getIntent().getStringExtra("news_bucket");
        // A missing extra defaults to the ordinal of DISPLAY_TYPE_COUNT, so that constant is
        // selected.
        displayType = DisplayType.values()[getIntent().getIntExtra("disp_type", DisplayType.DISPLAY_TYPE_COUNT.ordinal())];
        fromUla = getIntent().getBooleanExtra("ula", false);

        pendingTasks = new ArrayList<Runnable>();

        // The start time in milliseconds that the stay-time and page-duration logs in onPause
        // measure from.
        startTimeMillis = new Date().getTime();

        if (isTtNews()) LogRequest.logEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the comments cached for the source this screen last used.
        CommentCache.clear(getSourceId());
        if (isTtNews()) LogRequest.logExit();
    }

    @Override
    protected void onPause() {
        if (isTtNews()) {
            // Stay time is logged in milliseconds. Page duration uses integer seconds, so 12,500
            // ms is logged as 12.
            LogRequest.logStayTime(getItemId(), getGroupId(), new Date().getTime() - startTimeMillis);
            LogRequest.logPageDuration(LogRequest.Page.DetailActivity, (int)((new Date().getTime() - startTimeMillis) / 1000));
            LogRequest.logOpen(getGroupId(), getItemId(), startTimeMillis);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A suppress() call takes effect until the next resume, which clears it and sets the badge
        // count to 0.
        if (isSuppressed()) {
            unsuppress();
            CommentApi.setBadgeCount(0);
        }
        // The view tree is re-themed only when the night mode changed while the screen was away,
        // and then the new mode is recorded.
        if (themeMode != ThemeManager.getNightMode()) {
            View v = getWindow().getDecorView().getRootView();
            ThemeManager.updateTheme(v);
            themeMode = ThemeManager.getNightMode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, and null before the first one.
        openTime = new Date();
    }

    protected long groupId;
    protected long itemId;
    protected NewsType newsType;
    protected String newsBucket;
    DisplayType displayType;
    protected String sourceId;
    protected String feedTag;
    protected String articleId;
    String extraId;
    NewsItem newsData;
    protected void setNewsData(NewsItem data) {
        newsData = data;
    }

    protected List<Runnable> pendingTasks;

    /**
     * Raised by pushDepth and lowered by popDepth, which never lets it go below zero.
     */
    protected int stackDepth=0;

    /**
     * 深度加1
     */
    public void pushDepth() {
        stackDepth++;
    }

    /**
     * 深度减1，不小于0
     */
    public void popDepth() {
        if (stackDepth > 0) stackDepth--;
    }

    private Date openTime=null;
    public Date getOpenTime() {
        return openTime;
    }

    public String getArticleId() {
        return articleId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public int getPageType() {
        return 1;
    }

    private boolean suppressed=false;
    public void suppress() {
        suppressed=true;
    }

    public void unsuppress() {
        suppressed=false;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public NewsType getNewsType() {
        return newsType;
    }

    public String getNewsBucket() {
        // Returns an empty string instead of null when no bucket was given.
        return newsBucket == null ? "" : newsBucket;
    }

    public boolean isTtNews() {
        return getNewsType() == NewsType.TT;
    }

    public FeedbackLauncher.ReportSource getReportSource() {
        return reportSource;
    }

    public String getMediaName() {
        return FeedbackLauncher.getName(reportSource);
    }

    long startTimeMillis;

    ThemeManager.NightMode themeMode;
    ThemeManager.FontSize fontSize;

    public String getExtraId() {
        return extraId;
    }

    public List<ItemInfo> getItemList() {
        return itemList;
    }

    protected void dispatchUlaEvent() {
        // Posts a single UlaEvent only when the screen was opened with the "ula" extra. Clearing
        // the flag makes later calls do nothing.
        if (fromUla) {
            fromUla = false;
            UlaEvent event = new UlaEvent();
            EventBus.getDefault().post(event);
        }
    }
}
