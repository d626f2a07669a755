/*
 * Shows a special-topic page as a ListView whose first row is a header (image, title, summary) and
 * whose remaining rows are related news items. initViews sets up the status bar, list and comment
 * bar, then starts a NewsDownloader for the "v1/newsdetail" request with a TopicEvent. onEvent
 * parses that result's "url_info" object and hands the pieces to bindTopic, which fills the header
 * fields, appends items and refreshes the adapter. The adapter asks this activity for counts, view
 * types, items and row views. Position 0 is always the header, and position n maps to newsItems
 * index n-1. List scrolling drives both the status bar background alpha and the comment button
 * alpha, while TopicLauncher packs launch parameters into intent extras.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadEvent;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.NewsDownloader;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.NewsRequestBuilder;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.mainUI.Controls.TitledTextView;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.StrategyManager;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter listener, so every row decision (count, type, item, view) is made here
 * against newsItems and the header fields.
 */
public class TopicActivity extends DetailCommentActivity implements NewsListAdapter.NewsListAdapterListener {

    private static final String TAG = TopicActivity.class.getSimpleName();
    private NewsListAdapter adapter;
    private List<NewsItem> newsItems;
    /**
     * Scroll offset from the previous onScroll callback; comparing it with the new offset tells
     * the scroll direction.
     */
    private int lastScrollY = 0;
    private ListStrategy listStrategy;
    private String headerImageUrl;
    private String title;
    private String summary;
    private int lastFirstVisibleItem = 0;
    /**
     * Half the visible window width in pixels, set in initStatusBar; it is the scroll distance
     * over which the status bar fades from transparent to opaque.
     */
    private int fadeDistance;
    /**
     * Alpha in [0, 1] applied to the comment button; starts at 1 in initViews.
     */
    private float headerAlpha;
    private View statusBarView;
    /**
     * Header views are bound only while this is true, so they keep their layout defaults until the
     * topic data arrives.
     */
    boolean dataLoaded;
    private String url;

    /**
     * A private event type, so onEvent receives only the results of downloads this activity
     * starts.
     */
    private static class TopicEvent extends DownloadEvent {
    }

    /**
     * Fluent builder that collects launch parameters and turns them into TopicActivity intent
     * extras in start().
     */
    public static class TopicLauncher {
        private int webStyle;
        private boolean fromJtc;
        private String refer;
        private String sourceId;
        private String subject;
        private String url;
        private long commentCount = 0;
        private String headImageUrl;
        private PageType listType;
        private String newsBucket;
        private long groupId = 0;
        private long itemId = 0;

        /**
         * Null strings are skipped, so the receiving side sees a missing extra rather than a null
         * one.
         */
        private static void putIfNotNull(Intent intent, String content, String key) {
            if (content != null) {
                intent.putExtra(key, content);
            }
        }

        /**
         * Defaults to YK and is sent as its ordinal under "news_type".
         */
        private DetailActivity.NewsType newsType = DetailActivity.NewsType.YK;

        public TopicLauncher setListType(PageType type) {
            listType = type;
            return this;
        }

        /**
         * Zero counts and ids are treated as unset and left out of the intent. The slide
         * transition is applied only when the context is an Activity, because
         * overridePendingTransition exists only there.
         */
        public void start(Context context) {
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("web_st", webStyle);
            intent.putExtra("jtc", fromJtc);
            putIfNotNull(intent, url, "url");
            putIfNotNull(intent, subject, "subject");
            putIfNotNull(intent, sourceId, "sourceID");
            putIfNotNull(intent, refer, "refer");
            putIfNotNull(intent, headImageUrl, "head_img_url");
            intent.putExtra("list_type", listType);
            if (commentCount != 0) {
                intent.putExtra("cmt_count", commentCount);
            }
            if (groupId != 0) {
                intent.putExtra("group_id", groupId);
            }
            if (itemId != 0) {
                intent.putExtra("item_id", itemId);
            }
            putIfNotNull(intent, newsBucket, "news_bucket");
            intent.putExtra("news_type", newsType.ordinal());
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }

        public TopicLauncher setWebStyle(int webStyle) {
            this.webStyle = webStyle;
            return this;
        }

        public TopicLauncher setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Estimates the pixel offset by assuming every row is as tall as the first visible child.
     * Example: first visible position 3, child height 200, child top -50 gives 50 + 3 * 200 = 650.
     * With no children it returns 0.
     */
    private int getScrollY(ListView listView) {
        int result = 0;
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            result = -firstChild.getTop() + firstVisiblePosition * firstChild.getHeight();
        }
        return result;
    }

    /**
     * Called on the main thread from onEvent. Items are appended to any already in newsItems. The
     * header shows only the first image, if there is one.
     */
    private void bindTopic(String title, String summary, List<String> list, List<NewsItem> similarNews) {
        this.summary = summary;
        this.title = title;

        // A topic without pictures leaves the header image empty.
        this.headerImageUrl = list.isEmpty() ? null : list.get(0);
        if (similarNews != null) {
            newsItems.addAll(similarNews);
        }
        this.dataLoaded = true;
        // Notifying rebinds the header row, which now passes the dataLoaded check, and adds rows
        // for the appended items.
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolling toward the top raises alpha by 0.05 per callback. Scrolling away lowers
     * it by 0.1. Both are clamped to [0, 1], and the toolbar is touched only when the value
     * changes.
     */
    private void adjustHeaderAlpha(boolean towardTop) {
        float delta = 0.1f;
        float fAlpha = headerAlpha;
        if (towardTop) {
            fAlpha += delta / 2;
            if (fAlpha > 1) {
                fAlpha = 1;
            }
        } else {
            fAlpha -= delta;
            if (fAlpha < 0) {
                fAlpha = 0;
            }
        }
        // Example: 0.97 + 0.05 = 1.02 is clamped to 1. A second upward step then leaves the value
        // unchanged, so the button is not touched again.
        if (headerAlpha != fAlpha) {
            headerAlpha = fAlpha;
            updateToolbarAlpha();
        }
    }

    /**
     * "web_st" is used as an ordinal into ReportSource, defaulting to UserStart; a value outside
     * that enum's range would throw when indexing values().
     */
    private void readIntent(Intent intent) {
        setState(FeedbackLauncher.ReportSource.values()[
                intent.getIntExtra("web_st", FeedbackLauncher.ReportSource.UserStart.ordinal())]);
        url = intent.getStringExtra("url");
    }

    /**
     * Clears the comment action's black state each time the views are set up.
     */
    private void resetBlackState() {
        commentBar.getCommentAction().setInBlack(false);
    }

    /**
     * Sizes the status bar backdrop view to the real status bar height. Example: a visible frame
     * 1080 px wide gives fadeDistance 540.
     */
    private void initStatusBar() {
        int height = StatusBarHelper.getStatusBarHeight(this);
        statusBarView = findViewById(R.id.status_bar_bg);
        statusBarView.getLayoutParams().height = height;
        Rect rect = new Rect();
        getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(rect);
        fadeDistance = rect.width() / 2;
    }

    /**
     * newsItems is created before the adapter is attached, so getNewsCount can run as soon as the
     * list asks for rows.
     */
    private void initList() {
        newsItems = new ArrayList<NewsItem>();
        adapter = new NewsListAdapter();
        adapter.setListener(this);
        ListView listView = (ListView) findViewById(R.id.topic_news_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView listView = (ListView) view;
                int scrollY = getScrollY(listView);
                // Direction is judged only when the offset actually changed. A smaller offset
                // means moving toward the top, which raises the button alpha; moving away lowers
                // it.
                if (scrollY != lastScrollY) {
                    if (scrollY < lastScrollY){
                        // 向下滑动
                        adjustHeaderAlpha(true);
                    } else {
                        // 向上滑动
                        adjustHeaderAlpha(false);
                    }
                }

                // Within the fade range on the first row, the alpha byte grows linearly with the
                // offset. Example: fadeDistance 540 and scrollY 270 give alpha 127, so the color
                // is 0x7fff5555.
                if (scrollY < fadeDistance && firstVisibleItem <= 0) {
                    int alpha = scrollY * 255 / fadeDistance;
                    int color = alpha << 24 | 0xff5555;
                    statusBarView.setBackgroundColor(color);
                } else {
                    // Past the fade range, or once the first row has left the top, the backdrop is
                    // fully opaque.
                    statusBarView.setBackgroundColor(0xffff5555);
                }

                lastScrollY = scrollY;
                lastFirstVisibleItem = firstVisibleItem;

            }
        });
    }

    /**
     * The button is disabled at alpha 0 so that an invisible button cannot be tapped.
     */
    private void updateToolbarAlpha() {
        commentBar.getCommentButton().setAlpha(headerAlpha);
        commentBar.getCommentButton().setEnabled(headerAlpha > 0);
    }

    @Override
    public int getViewTypeCount() {
        // The header gets its own view type, the value DisplayType.getTypeCount(), so header and
        // news rows are never recycled into each other.
        return DisplayType.getTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return DisplayType.getTypeCount();
        }
        // getNewsItem shifts the position by one to skip the header.
        DisplayType displayType = getNewsItem(position).getDisplayType();
        int viewType = DisplayType.getViewType(displayType, AdWrapperType.wrapper_none);
        Logger.v(TAG, "onGetItemViewType pos is " + position + " type is " + viewType);
        return viewType;
    }

    @Override
    public int getNewsCount() {
        // One extra row for the header, so the count is 1 even before any items load.
        return newsItems.size() + 1;
    }

    @Override
    public NewsItem getNewsItem(int pos) {
        NewsItem item = null;
        if (pos != 0)
        {
            item = newsItems.get(pos - 1);
            DisplayUtil.recordItem(item);
        }
        return item;
    }

    /**
     * Caches the header's views on the row under the view_holder tag, so a recycled header skips
     * the findViewById lookups.
     */
    private static class HeaderViewHolder {
        SimpleDraweeView headerImage;
        TextView titleView;
        TitledTextView briefView;
    }

    @Override
    public View getView(NewsItem item, View convertView, int position) {
        // Header branch: a new header row is inflated, its holder is attached, and the theme is
        // applied once. A recycled header reuses its holder.
        if (position == 0) {
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this).inflate(R.layout.topic_head, null);
                holder = new HeaderViewHolder();
                holder.headerImage = (SimpleDraweeView) convertView.findViewById(R.id.header_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.news_title);
                holder.briefView = (TitledTextView) convertView.findViewById(R.id.brief);
                convertView.setTag(R.id.view_holder, holder);
                ThemeManager.applyTheme(convertView);
            } else {
                holder = (HeaderViewHolder) convertView.getTag(R.id.view_holder);
            }

            if (dataLoaded) {
                // A null URL is passed through so that a topic without images shows no picture.
                holder.headerImage.setImageURI(headerImageUrl == null ? null : Uri.parse(headerImageUrl));
                holder.titleView.setText(title);
                holder.briefView.setTitleAndText("摘要: ", summary);
            }
        } else {
            // pos is the index into newsItems, and it is the position handed to the strategy's
            // bindView.
            int pos = position - 1;
            DisplayType displayType = item.getDisplayType();
            int viewType = DisplayType.getViewType(displayType, AdWrapperType.wrapper_none);
            // A recycled row is dropped when its stored view_type tag is missing or differs from
            // this item's type, so it is not bound with the wrong strategy.
            if (convertView != null) {
                Integer type = (Integer) convertView.getTag(R.id.view_type);
                if (type == null || viewType != type) {
                    Logger.v(TAG, "onGetView viewtypechange: pos is " + pos +" old is " + type + " new is " + displayType.toString());
                    convertView = null;
                }
            }

            // Rows whose holder is an AdViewHolder flagged as recycled are also rebuilt rather
            // than reused.
            if (convertView != null) {
                Object adView = convertView.getTag(R.id.view_holder);
                if (adView != null && (adView instanceof AdViewHolder)) {
                    if (((AdViewHolder) adView).recycled) {
                        convertView = null;
                    }
                }
            }

            //get the newsItem's strategy
            AdStrategy strategy = StrategyManager.getInstance().getStrategy(displayType, AdWrapperType.wrapper_none);
            // New rows record the night mode and font size they were built with, plus their view
            // type and wrapper type, for the reuse checks above and below.
            if (convertView == null) {
                convertView = strategy.createView(this, item, AdWrapperType.wrapper_none, listStrategy);
                convertView.setTag(R.id.use_skin, ThemeManager.getNightMode());
                convertView.setTag(R.id.use_font, ThemeManager.getFontSize());
                convertView.setTag(R.id.view_type, viewType);
                convertView.setTag(R.id.news_list_item_wrapper_type, AdWrapperType.wrapper_none);
                Logger.d("ViewItemEnterLeave", String.format("create new view form %s", item.title));
            } else {
                Logger.d("ViewItemEnterLeave", String.format("reuse convertview for %s", item.title));
            }
            // The item is stored on the row each time, so a reused row always refers to its
            // current item.
            convertView.setTag(R.id.news_list_item_tag_info, item);//save the item for later use
            //bind the view data
            strategy.bindView(convertView, pos, item,
                    null,
                    0,
                    AdWrapperType.wrapper_none,
                    listStrategy, this,
                    null);
            // A reused row built under a different night mode or font size is re-themed, and its
            // tags are updated to match.
            ThemeManager.NightMode useMode = (ThemeManager.NightMode) convertView.getTag(R.id.use_skin);
            ThemeManager.FontSize useSize = (ThemeManager.FontSize) convertView.getTag(R.id.use_font);
            if (useMode != ThemeManager.getNightMode() || useSize != ThemeManager.getFontSize()) {
                ThemeManager.refreshTheme(convertView);
                convertView.setTag(R.id.use_skin, ThemeManager.getNightMode());
                convertView.setTag(R.id.use_font, ThemeManager.getFontSize());
            }
        }
        return convertView;
    }

    @Override
    public int getStatusBarTint() {
        return 0;
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color_full_screen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A missing or non-object "url_info", or a non-array "similar_url", throws JSONException. That
     * exception is caught and ignored, so bindTopic is never called and the header stays unbound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopicEvent event) {
        if (event != null && event.json != null) {
            JSONObject json = event.json;
            try {
                JSONObject urlInfo = json.getJSONObject("url_info");
                String summary = null;
                if (urlInfo.has("content")) {
                    summary = urlInfo.optString("content");
                    // The summary is cut to its first 150 characters.
                    if (summary.length() > 150) {
                        summary = summary.substring(0, 150);
                    }
                }
                String title = null;
                if (urlInfo.has("title")) {
                    title = urlInfo.optString("title");
                }
                List<String> images = new ArrayList<String>();
                if (urlInfo.has("image_info")) {
                    JSONArray jsArray = urlInfo.optJSONArray("image_info");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jo = jsArray.optJSONObject(i);
                        if (jo != null) {
                            String imgUrl = jo.optString("url");
                            images.add(imgUrl);
                        }
                    }
                }

                List<NewsItem> similarNews = null;
                // Each "similar_url" group adds a label item (when its title is non-empty),
                // followed by the news items parsed from its "url_info" array. A group's items
                // therefore follow its heading in list order.
                if (urlInfo.has("similar_url")) {
                    similarNews = new ArrayList<NewsItem>();
                    JSONArray similarUrls = urlInfo.getJSONArray("similar_url");
                    for (int i = 0; i < similarUrls.length(); i++) {
                        JSONObject jsItem = similarUrls.optJSONObject(i);
                        if (jsItem != null) {
                            if (jsItem.has("title")) {
                                String lable = jsItem.optString("title");
                                if (lable != null && lable.length() > 0) {
                                    // Label rows take their id from the group's "gid" and use
                                    // DISPLAY_TYPE_LABLE, so they are rendered by that type's
                                    // strategy.
                                    NewsItem titleItem = new NewsItem(jsItem.optString("gid"));
                                    titleItem.displayType = DisplayType.DISPLAY_TYPE_LABLE;
                                    titleItem.title = lable;
                                    similarNews.add(titleItem);
                                }
                            }

                            if (jsItem.has("url_info")) {
                                JSONArray jsUrls = jsItem.optJSONArray("url_info");
                                for (int j = 0; j < jsUrls.length(); j++) {
                                    JSONObject jsUrl = jsUrls.optJSONObject(j);
                                    if (jsUrl != null) {
                                        // Entries that FavoriteManager cannot parse return null
                                        // and are skipped.
                                        NewsItem item = FavoriteManager.parseNews("推荐", jsUrl);
                                        if (item != null) {
                                            similarNews.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bindTopic(title, summary, images, similarNews);

            } catch (JSONException e) {
            }
        }

    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // The base class builds the content view from this layout id.
        contentLayoutId = R.layout.activity_topic;
    }

    @Override
    protected void initViews() {
        // The order matters. The request is started last, so the adapter, newsItems and
        // listStrategy all exist before onEvent can bind results, and dataLoaded is reset before
        // data can arrive.
        super.initViews();
        headerAlpha = 1;
        initStatusBar();
        resetBlackState();
        readIntent(getIntent());
        initList();
        hideCommentBar();
        // Reports the page view with the base activity's URL, gid, summary and title.
        StatisticsReporter.reportPageView(
                getOriginalUrl(),
                getGid(),
                getNewsSummary(),
                getNewsTitle());
        listStrategy = new AdActionHandler(this, PageType.e_type_special_topic);
        ThemeManager.applyTheme(getWindow().getDecorView().getRootView());
        dataLoaded = false;
        // Requests the special-topic detail for this gid from "v1/newsdetail", passing the current
        // screen size, network type and theme state.
        NewsRequestBuilder rb = new NewsRequestBuilder();
        rb.setAppId(AppConfig.getAppId())
                .setDataType(FavoriteManager.DATA_TYPE)
                .setScreenWidth(DisplayUtil.getScreenWidth())
                .setScreenHeight(DisplayUtil.getScreenHeight())
                .setMediaName(getMediaName())
                .setReferer(getReferer())
                .setNightMode(ThemeManager.getNightMode())
                .setThemeId(ThemeManager.getThemeId())
                .setChannel("推荐")
                .addParam("type", "special")
                .setGid(getGid())
                .setNetType(DisplayUtil.getNetType())
                .setPath("v1/newsdetail");
        NewsDownloader downloader = new NewsDownloader(rb, new TopicEvent());
        downloader.execute();
    }

    /**
     * Closes the page with the reverse of the slide transition used by TopicLauncher.start.
     */
    @Override
    public void onPreviewReady() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
