/*
 * Is the single concrete data center: NewsDataManager.getInstance returns the instance made here,
 * so all channel lists, favourites and listeners live in one object. On top of the inherited lists
 * it adds channel registration, pinned-item positions and thin favourite wrappers, and it owns the
 * conversion between news JSON and NewsItem. parseNews picks the item class from the toutiao flag
 * and type, fills the common fields, then derives itemType and displayType. toJson writes the same
 * keys back, so a stored item parses to the same kind and look.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.dataCenter.loader.CategoryEntryStore;
import com.evrovan.se.sogouhotspot.mixToutiao.model.ToutiaoVideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one data center: every list host returns it as its NewsDataManager. Besides the
 * channel lists it owns the news json form (parseNews/toJson) shared by the own API, the stored
 * lists and the detail pages.
 */
public class FavoriteManager extends NewsDataManager {
    public static final int DEFAULT_LOAD_TYPE = 0;
    /** The host of the app's own API, handed to web pages that call it themselves. */
    public static final String API_SERVER = AppConfig.API_HOST;
    public static final String DETAIL_REQUEST_TYPE = "detail";
    public static final String DATA_TYPE = "json";

    private static FavoriteManager instance;

    /**
     * Created on first use under the class lock, so two threads asking at once still get one
     * instance.
     */
    public static synchronized FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    public static FavoriteManager getManager() {
        return getInstance();
    }

    /** The manager whose channel lists a CategoryFetchTask fills. */
    public NewsDataManager getFavorites() {
        // Always this object, so favourites and channel lists share one manager.
        return this;
    }

    public CategoryEntryStore getCategoryCache(String category) {
        return CategoryEntryStore.getInstance();
    }

    /** The item's index among the pinned items of its channel, or -1 when it is not pinned. */
    public int findPosition(NewsItem news) {
        // Example: for a channel list of A pinned, B, C pinned and D, findPosition(C) returns 1,
        // because A is the only pinned item before it. Items are matched by identity, so an equal
        // copy of a listed item is not found.
        if (news == null || !news.isTop || news.category == null) {
            return -1;
        }
        int position = 0;
        for (NewsItem item : listOf(news.category)) {
            if (item == news) {
                return position;
            }
            if (item.isTop) {
                position++;
            }
        }
        return -1;
    }

    public void addCategory(AdSourceType category) {
        // Creates the channel's empty list if it has none, and records its type so requestPage
        // sends it with every page.
        listOf(category.getName());
        types.put(category.getName(), category.getType());
    }

    /** A renamed channel keeps its list, paging and listeners. */
    public void replaceCategory(String oldCategory, String newCategory) {
        rename(oldCategory, newCategory);
    }

    public void add(NewsItem item) {
        addFavorite(item);
    }

    public void remove(NewsItem item) {
        removeFavorite(item);
    }

    /**
     * Reads one news json of the app's own API (also the stored form). Null without a gid. Without
     * display_type the row look follows the type and the number of images.
     */
    public static NewsItem parseNews(String channel, JSONObject json) {
        // group_id is read only when gid is absent; a gid that is present but empty still makes
        // the result null.
        String gid = json.optString("gid", json.optString("group_id"));
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        String type = json.optString("type", "news");
        NewsItem item;
        // The toutiao flag is checked first, so such an item is a ToutiaoVideoItem whatever its
        // type; its itemType still follows type below.
        if (json.optBoolean("toutiao")) {
            item = new ToutiaoVideoItem(gid, json.optString("video_id"));
        } else if ("video".equals(type)) {
            VideoItem video = new VideoItem(gid);
            video.videoUrl = json.optString("video_url");
            item = video;
        } else if ("tuji".equals(type)) {
            // The picture viewer pages through these.
            item = new PictureSetData(gid);
        } else {
            item = new NewsItem(gid);
        }
        // Thumbnail sizes are 0 when absent.
        if (item instanceof VideoItem) {
            ((VideoItem) item).thumbWidth = json.optInt("thumb_width");
            ((VideoItem) item).thumbHeight = json.optInt("thumb_height");
        }
        item.category = channel;
        item.title = json.optString("title");
        item.source = json.optString("source");
        item.sourceId = json.optString("sourceid");
        item.publishTime = json.optLong("publish_time");
        item.url = json.optString("url");
        item.isTop = json.optBoolean("is_top");
        List<String> urls = new ArrayList<>();
        JSONArray images = json.optJSONArray("image_info");
        // Entries that are not objects are skipped. An object without url still adds an empty
        // string, which counts toward the image count that picks the row look.
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            if (image != null) {
                urls.add(image.optString("url"));
                if (item instanceof PictureSetData) {
                    PictureSetData.PictureItem picture = new PictureSetData.PictureItem();
                    picture.imageUrl = image.optString("url");
                    picture.content = image.optString("content");
                    ((PictureSetData) item).pictures.add(picture);
                }
            }
        }
        item.imageUrls = urls.toArray(new String[0]);
        // Unknown types, and "news" itself, become Normal.
        switch (type) {
            case "video":
                item.itemType = NewsItem.ItemType.Video;
                break;
            case "tuji":
                item.itemType = NewsItem.ItemType.PicCollection;
                break;
            case "gif":
                item.itemType = NewsItem.ItemType.Gif;
                break;
            case "joke":
                item.itemType = NewsItem.ItemType.Joke;
                break;
            default:
                item.itemType = NewsItem.ItemType.Normal;
                break;
        }
        // Must run after itemType is set, because the fallback look depends on it.
        item.displayType = displayTypeOf(json.optString("display_type"), item, urls.size());
        return item;
    }

    private static DisplayType displayTypeOf(String name, NewsItem item, int imageCount) {
        if (!TextUtils.isEmpty(name)) {
            try {
                return DisplayType.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // An unknown name falls back to the derived look.
            }
        }
        // When no valid name was given, a ToutiaoVideoItem keeps whatever displayType it already
        // holds.
        if (item instanceof ToutiaoVideoItem) {
            return item.displayType;
        }
        switch (item.itemType) {
            case Video:
                return DisplayType.DISPLAY_TYPE_VIDEO;
            case Gif:
                return DisplayType.DISPLAY_TYPE_GIF;
            case Joke:
                return DisplayType.DISPLAY_TYPE_JOKE;
            default:
                // Normal and PicCollection rows land here. Example: type "news" with three image
                // objects gives DISPLAY_TYPE_TREEPIC, and with two it gives
                // DISPLAY_TYPE_ONESMALLPIC.
                return imageCount >= 3 ? DisplayType.DISPLAY_TYPE_TREEPIC : DisplayType.DISPLAY_TYPE_ONESMALLPIC;
        }
    }

    /** The news json of an item, as parseNews reads it back. */
    public static JSONObject toJson(NewsItem item) {
        // The channel is not written; parseNews takes it from its caller.
        JSONObject json = new JSONObject();
        try {
            json.put("gid", item.gid);
            json.put("title", item.title);
            json.put("source", item.source);
            json.put("sourceid", item.sourceId);
            json.put("publish_time", item.publishTime);
            json.put("url", item.url);
            json.put("is_top", item.isTop);
            // The look is written by name, so parseNews restores it exactly through valueOf
            // instead of deriving it again.
            json.put("display_type", item.displayType.name());
            JSONArray images = new JSONArray();
            // Only image URLs are written, not the captions of a PictureSetData, so those read
            // back as empty strings.
            for (int i = 0; item.imageUrls != null && i < item.imageUrls.length; i++) {
                images.put(new JSONObject().put("url", item.imageUrls[i]));
            }
            json.put("image_info", images);
            // Mirrors the type switch of parseNews; Normal and any other itemType write "news".
            switch (item.itemType) {
                case Video:
                    json.put("type", "video");
                    break;
                case PicCollection:
                    json.put("type", "tuji");
                    break;
                case Gif:
                    json.put("type", "gif");
                    break;
                case Joke:
                    json.put("type", "joke");
                    break;
                default:
                    json.put("type", "news");
                    break;
            }
            if (item instanceof VideoItem) {
                VideoItem video = (VideoItem) item;
                json.put("video_url", video.videoUrl);
                json.put("thumb_width", video.thumbWidth);
                json.put("thumb_height", video.thumbHeight);
            }
            // The toutiao flag makes parseNews rebuild a ToutiaoVideoItem from video_id.
            if (item instanceof ToutiaoVideoItem) {
                json.put("toutiao", true);
                json.put("video_id", ((ToutiaoVideoItem) item).getVideoId());
            }
        } catch (JSONException e) {
            // put only fails on non-finite numbers, which an item does not hold.
        }
        return json;
    }
}
