/*
 * A news item that plays video, holding its play URL and thumbnail size.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

/**
 * A news row that plays a video inline. isToutiao marks items of the mixed feed, whose play URL
 * must first be fetched by video id.
 */
public class VideoItem extends NewsItem {
    public String videoUrl;
    public int thumbWidth;
    public int thumbHeight;
    public boolean isToutiao;

    public VideoItem(String gid) {
        super(gid);
        // Replaces the plain-article defaults from NewsItem so the row is typed and laid out as
        // video.
        itemType = ItemType.Video;
        displayType = DisplayType.DISPLAY_TYPE_VIDEO;
    }
}
