/*
 * Holds one news row's fields, filled in directly by parsers and read by list and detail screens;
 * subclasses add kind-specific data and set their own display and item types. Ad rows are told
 * apart by adType, which isRestricted checks. A map of integer extras carries per-source values,
 * and the JSON form comes from FavoriteManager. The publish time is stored in seconds and turned
 * into text only on demand.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row of a news list, as parsed from the feed or the app's own server. Fields are public
 * because the list pages, strategies and detail screens read and fill them directly.
 */
public class NewsItem implements Serializable {

    /**
     * What the item is. The Commercial values are ad rows; Unknow is used where no item is at hand
     * (statistics).
     */
    public enum ItemType {
        Commercial0, Commercial1, Commercial2, Normal, Video, PicCollection, Gif, Joke, JokeInToutiao,
        Duanzi, Unknow
    }

    public String gid;
    public String title;
    public String source;
    public String sourceId;
    /** Seconds since the epoch. */
    public long publishTime;
    public String[] imageUrls;
    public String url;
    /**
     * Defaults for a plain article; subclasses such as VideoItem overwrite them in their
     * constructors.
     */
    public DisplayType displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
    public ItemType itemType = ItemType.Normal;
    /** Normal for every row that is not an ad. */
    public ItemType adType = ItemType.Normal;
    /** The channel the item was loaded for. */
    public String category;
    /** Pinned to the top of its channel by the server. */
    public boolean isTop;
    /** The "not interested" reasons the server offers for this item (names); null when none. */
    public List<String> reasons;

    /** The article text, when the detail page has loaded it (share descriptions). */
    public String content;
    public String summary;
    /** Integer extras an ad source attaches (e.g. "ping_state"). */
    public final Map<String, Integer> extraInts = new HashMap<>();

    public NewsItem(String gid) {
        this.gid = gid;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /** The item in the form the favourites store and the comment metadata use. */
    public JSONObject toJson() throws JSONException {
        return FavoriteManager.toJson(this);
    }

    public JSONObject getExtraJson() throws JSONException {
        // Returns exactly what toJson builds, so the extra JSON and the stored form never differ.
        return toJson();
    }

    /** Width over height of the item's picture; 0 when the size is not known. */
    public float getAspectRatio() {
        return 0f;
    }

    /**
     * An ad is only shown: it cannot be kept as a favourite or reported as an article.
     */
    public boolean isRestricted() {
        // Any adType other than Normal, Unknow included, counts as restricted.
        return adType != ItemType.Normal;
    }

    /** Null when the extra is not set. */
    public Integer getExtraInt(String key) {
        return extraInts.get(key);
    }

    /** The same extras as getExtraInt, typed by the caller. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key) {
        // The stored values are Integers, so a caller asking for another type gets a
        // ClassCastException only where it uses the result as that type.
        return (T) extraInts.get(key);
    }

    public void putExtra(String key, Integer value) {
        extraInts.put(key, value);
    }

    /** Seconds since the epoch of the article's latest version, 0 until the detail page tells it. */
    public int versionStamp;

    /** A time (ms) as the detail header shows it. */
    public static String formatTime(long ms) {
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it across
        // threads; the pattern stops at minutes.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** The publish time as the detail header shows it; "" when not known. */
    public String getDisplayTime() {
        // publishTime is in seconds, so it is scaled to milliseconds first: 90 becomes 90000. Zero
        // or a negative value gives an empty string instead of the epoch.
        return publishTime > 0 ? formatTime(publishTime * 1000) : "";
    }
}
