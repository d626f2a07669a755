package com.evrovan.se.sogouhotspot.dataCenter;

import java.io.Serializable;
import java.util.List;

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

    public NewsItem(String gid) {
        this.gid = gid;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }
}
