/*
 * Request callback for one list load. onSuccess parses the body with parse, which turns each data
 * element into a NewsItem through parseItem and widens the static behot-time bounds in
 * ConfigManager. It then hands the list to the ListCallback together with the ListType the
 * listener was made for. Any JSON error, or a message other than success, becomes onFailure, so
 * the callback hears exactly one of loaded or failed for each response.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import com.evrovan.se.sogouhotspot.data.list.ListCallback;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mixToutiao.model.ToutiaoVideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of the mixed feed ({"message":"success","data":[item...]}) into NewsItems, moves
 * ConfigManager's behot-time bounds to cover the new items, and reports to the ListCallback.
 */
public class ListResponseListener implements RequestCallback {
    private final ListType type;
    private final ListCallback callback;

    public ListResponseListener(ListType type, ListCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        List<NewsItem> items;
        try {
            items = parse(body);
        } catch (JSONException e) {
            // A body that does not parse is reported through the same path as a request failure.
            onFailure(ERROR_PARSE);
            return;
        }
        // With a null callback the body is still parsed, so the behot bounds move even when nobody
        // is told.
        if (callback != null) {
            callback.onListLoaded(type, items);
        }
    }

    @Override
    public void onFailure(int code) {
        if (callback != null) {
            callback.onListFailed(type, code);
        }
    }

    static List<NewsItem> parse(String body) throws JSONException {
        JSONObject obj = new JSONObject(body);
        // Any other message, a missing one included, throws and so ends in onFailure.
        if (!"success".equals(obj.optString("message"))) {
            throw new JSONException("feed answered " + obj.optString("message"));
        }
        JSONArray data = obj.optJSONArray("data");
        List<NewsItem> items = new ArrayList<>();
        // A missing data array yields an empty list, which is delivered as a load with zero items.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            NewsItem item = parseItem(json);
            items.add(item);
            // behot_time is required; an item without it throws after it has been added, so the
            // whole page fails.
            int behot = json.getInt("behot_time");
            // From bounds 0/0 with items at 1000, 1200 and 900, minBehotTime goes 1000 then 1200
            // and maxBehotTime goes 1000 then 900, so min holds the newest time and max the
            // oldest. The bounds move while parsing, so items read before a failing one have
            // already moved them.
            if (ConfigManager.minBehotTime == 0 || behot > ConfigManager.minBehotTime) {
                ConfigManager.minBehotTime = behot;
            }
            if (ConfigManager.maxBehotTime == 0 || behot < ConfigManager.maxBehotTime) {
                ConfigManager.maxBehotTime = behot;
            }
        }
        return items;
    }

    /**
     * One feed item as the list reads it; the detail page's related news come in the same form.
     */
    public static NewsItem parseFeedItem(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    private static NewsItem parseItem(JSONObject json) throws JSONException {
        // group_id and title are required (getString throws); every other field is optional and
        // falls back to an empty string, 0 or false.
        String gid = json.getString("group_id");
        NewsItem item;
        JSONObject large = json.optJSONObject("large_image");
        // Only a large_image gives a video its thumbnail size and the big-picture display; without
        // one, the video's displayType stays as its constructor set it.
        if (json.optBoolean("has_video")) {
            ToutiaoVideoItem video = new ToutiaoVideoItem(gid, json.optString("video_id"));
            if (large != null) {
                video.thumbWidth = large.optInt("width");
                video.thumbHeight = large.optInt("height");
                video.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC;
            }
            item = video;
        } else {
            item = new NewsItem(gid);
        }
        item.title = json.getString("title");
        item.source = json.optString("source");
        item.sourceId = json.optString("item_id");
        item.publishTime = json.optLong("publish_time");
        item.url = json.optString("article_url");
        item.isTop = json.optBoolean("is_top");
        List<String> urls = new ArrayList<>();
        JSONArray images = json.optJSONArray("image_list");
        // The image_list urls are kept in order; the large image's url stands in only when that
        // list is empty or absent.
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(images.getJSONObject(i).optString("url"));
        }
        if (urls.isEmpty() && large != null) {
            urls.add(large.optString("url"));
        }
        item.imageUrls = urls.toArray(new String[0]);
        // filter_words: [{"id":..,"name":..,"is_selected":..}]; the list offers the names.
        JSONArray words = json.optJSONArray("filter_words");
        if (words != null && words.length() > 0) {
            // reasons is set only when there is at least one word; otherwise it is left as
            // NewsItem has it.
            item.reasons = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) {
                item.reasons.add(words.getJSONObject(i).optString("name"));
            }
        }
        if (!(item instanceof ToutiaoVideoItem)) {
            // Three or more images give the three-picture row; fewer, zero included, give the
            // one-small-picture row, so two images give ONESMALLPIC.
            item.displayType = urls.size() >= 3 ? DisplayType.DISPLAY_TYPE_TREEPIC : DisplayType.DISPLAY_TYPE_ONESMALLPIC;
        }
        return item;
    }
}
