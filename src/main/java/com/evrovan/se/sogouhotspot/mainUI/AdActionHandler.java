package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mixToutiao.model.ToutiaoVideoItem;

import java.util.List;

/**
 * Handles the taps of list rows: a video row plays in its VideoListPage, a picture of a GIF row
 * plays in its GifListPage, any other row opens the article; "not interested" removes the row
 * and a favourites row's delete button removes the favourite.
 */
public class AdActionHandler implements ListStrategy {

    /**
     * The GIF page that plays a tapped picture: position is the row, which the picture's index.
     */
    public interface GifListCallback {
        void onPlayRequested(int position, int which);
    }

    /**
     * The article screen. It joins the build in a later step, so it is named, not referenced.
     */
    static final String ARTICLE_ACTIVITY = "com.evrovan.se.sogouhotspot.mainUI.WebActivity";

    private final Activity activity;
    private final PageType pageType;
    private String category;
    private GifListCallback gifListCallback;

    public AdActionHandler(Activity activity, PageType pageType) {
        this(activity, pageType, null);
    }

    public AdActionHandler(Activity activity, PageType pageType, String category) {
        this.activity = activity;
        this.pageType = pageType;
        this.category = category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGifListCallback(GifListCallback callback) {
        this.gifListCallback = callback;
    }

    /**
     * Greys the row's title, so a read item stands apart from the unread ones.
     */
    public static void markAsRead(View itemView, NewsItem item) {
        if (itemView == null) {
            return;
        }
        Object tag = itemView.getTag(R.id.view_holder);
        if (tag instanceof AdViewHolder) {
            TextView title = ((AdViewHolder) tag).titleView;
            if (title != null) {
                title.setTextColor(itemView.getResources().getColor(R.color.news_title_read));
            }
        }
    }

    @Override
    public void onItemClick(View itemView, NewsItem item, int pos) {
        if (item instanceof VideoItem) {
            VideoListPage videoPage = findParent(itemView, VideoListPage.class);
            if (videoPage != null) {
                // Mixed-feed videos first fetch their play address.
                if (item instanceof ToutiaoVideoItem) {
                    videoPage.playToutiaoVideo(itemView, (ToutiaoVideoItem) item, false);
                } else {
                    videoPage.playVideo(itemView, (VideoItem) item, true);
                }
                return;
            }
        }
        openArticle(item);
        markAsRead(itemView, item);
    }

    @Override
    public void onPicClick(View itemView, NewsItem item, int pos, int which) {
        if (gifListCallback != null) {
            gifListCallback.onPlayRequested(pos, which);
        } else {
            onItemClick(itemView, item, pos);
        }
    }

    @Override
    public void onDislikeClick(View anchor, final NewsItem item, final String category) {
        ReasonListener remove = new ReasonListener() {
            @Override
            public void onReasonsConfirmed(List<String> reasons) {
                removeFromList(category, item);
            }
        };
        // An item the server gave reasons for lets the user pick them; any other gets one button.
        if (item.reasons != null && !item.reasons.isEmpty()) {
            new HateDialog(activity).setReasons(item.reasons).setCallback(remove).setAnchorView(anchor).show();
            return;
        }
        new HatePopup(activity)
                .setCallback(remove)
                .setAnchorView(anchor)
                .showAnchored(activity.getWindow().getDecorView());
    }

    @Override
    public void onDeleteClick(View itemView, NewsItem item, int pos) {
        removeFromList(category, item);
    }

    /**
     * The host's data manager drops the item and tells the list, which redraws without it.
     */
    private void removeFromList(String category, NewsItem item) {
        if (activity instanceof NewsDataHost && item != null) {
            ((NewsDataHost) activity).getNewsDataManager().removeItem(category, item);
        }
    }

    private void openArticle(NewsItem item) {
        Intent intent = new Intent();
        intent.setClassName(activity, ARTICLE_ACTIVITY);
        intent.putExtra("url", item.url);
        intent.putExtra("subject", item.title);
        intent.putExtra("source", item.source);
        intent.putExtra("list_type", pageType);
        intent.putExtra("ctype", item.getDisplayType());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static <T> T findParent(View view, Class<T> type) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }
}
