/*
 * Turns taps on news list rows into actions. A video row plays inside the VideoListPage that holds
 * it, a picture set opens the picture viewer, and any other row opens the article or video detail
 * screen. "Not interested" and the favourites delete button both remove the row through the host
 * activity's data manager. The page type and category set here travel with every screen that is
 * opened or row that is removed. The owning page sets its GIF callback when it has one, and that
 * callback then takes every picture tap.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.PictureSetData;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.db.tables.HateReasonTable;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.Video.VideoDetailActivity;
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
     * The article screen.
     */
    static final String ARTICLE_ACTIVITY = WebActivity.class.getName();

    private final Activity activity;
    private final PageType pageType;
    /**
     * The category a favourites delete removes from; a dislike uses the category that comes with
     * the tap instead.
     */
    private String category;
    /**
     * When set, it takes every picture tap, whatever the row's type.
     */
    private GifListCallback gifListCallback;

    /**
     * Leaves the category null until setCategory is called.
     */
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
        if (item.itemType == NewsItem.ItemType.PicCollection) {
            openPictureSet(itemView, item, 0);
        } else {
            openArticle(item);
        }
        markAsRead(itemView, item);
    }

    @Override
    public void onPicClick(View itemView, NewsItem item, int pos, int which) {
        if (gifListCallback != null) {
            gifListCallback.onPlayRequested(pos, which);
        } else if (item.itemType == NewsItem.ItemType.PicCollection) {
            // A picture set opens at the picture that was tapped.
            openPictureSet(itemView, item, which);
            markAsRead(itemView, item);
        } else {
            onItemClick(itemView, item, pos);
        }
    }

    @Override
    public void onDislikeClick(View anchor, final NewsItem item, final String category) {
        // Both dialogs share this listener. Confirmed reasons are stored in the hate reason table
        // before the row is removed, and a null list removes the row without storing anything.
        ReasonListener remove = new ReasonListener() {
            @Override
            public void onReasonsConfirmed(List<String> reasons) {
                if (reasons != null) {
                    HateReasonTable.addReasons(
                            FavoriteDb.getDbHelper(activity).getWritableDatabase(), reasons);
                }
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
        // A host that is not a NewsDataHost, or a null item, leaves the list unchanged.
        if (activity instanceof NewsDataHost && item != null) {
            ((NewsDataHost) activity).getNewsDataManager().removeItem(category, item);
        }
    }

    /**
     * Puts the item's fields into the extras under the key names the detail screens read, and
     * slides the new screen in from the right.
     */
    private void openArticle(NewsItem item) {
        Intent intent = new Intent();
        // A related video on the video detail page opens in a video detail page.
        intent.setClassName(activity, item instanceof VideoItem && activity instanceof VideoDetailActivity
                ? VideoDetailActivity.class.getName() : ARTICLE_ACTIVITY);
        intent.putExtra("url", item.url);
        intent.putExtra("subject", item.title);
        intent.putExtra("source", item.source);
        intent.putExtra("list_type", pageType);
        intent.putExtra("ctype", item.getDisplayType());
        // The detail screens take the item itself from the store, by this key.
        intent.putExtra("news_info_key", ObjectStore.put(item));
        intent.putExtra("sourceID", item.sourceId);
        // An ad's address is a web page of its own; an article opens in the local detail page.
        if (item.isRestricted()) intent.putExtra("wapurl", item.url);
        // Marks the opening as started by the user, sent as the enum's ordinal.
        intent.putExtra("web_st", FeedbackLauncher.ReportSource.UserStart.ordinal());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * A picture set opens in the picture viewer, which grows the picture from the tapped row.
     */
    private void openPictureSet(View itemView, NewsItem item, int which) {
        Intent intent = new Intent(activity, BeautyDetailActivity.class);
        intent.putExtra("url", item.url);
        intent.putExtra("subject", item.title);
        intent.putExtra("sourceID", item.sourceId);
        intent.putExtra("list_type", pageType);
        intent.putExtra("news_info_key", ObjectStore.put(item));
        // Falls back to the first picture when there are no image URLs or the index is past the
        // end. For example, with 3 images a tap on which = 5 opens picture 0.
        intent.putExtra("selectIdx", item.imageUrls != null && which < item.imageUrls.length ? which : 0);
        intent.putExtra("images_url", item.imageUrls);
        // Only a PictureSetData gets captions: one string per picture, in the same order as its
        // pictures list.
        if (item instanceof PictureSetData) {
            List<PictureSetData.PictureItem> pictures = ((PictureSetData) item).pictures;
            String[] contents = new String[pictures.size()];
            for (int i = 0; i < contents.length; i++) {
                contents[i] = pictures.get(i).content;
            }
            intent.putExtra("images_content", contents);
        }
        // The row's screen position and size are where the viewer's opening picture starts to grow
        // from.
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        BeautyDetailActivity.putThumbnailExtras(intent, location[0], location[1], itemView.getWidth(), itemView.getHeight());
        activity.startActivity(intent);
    }

    /**
     * Walks up from the view's parent until one is an instance of type. The view itself is never
     * tested, and null comes back when no ancestor matches.
     */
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
