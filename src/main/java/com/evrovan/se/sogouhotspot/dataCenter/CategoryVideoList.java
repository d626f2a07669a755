/*
 * Finds video rows in a channel's list by reading the data center's current list on every call, so
 * it holds no copy and sees items added or removed since it was made.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

/**
 * The video rows of one channel's list, as the data center holds it now.
 */
public class CategoryVideoList {
    private final String category;

    public CategoryVideoList(String category) {
        this.category = category;
    }

    /** The position of the first video row after position, or -1 when there is none. */
    public int findNextVideo(int position) {
        NewsDataManager manager = NewsDataManager.getInstance();
        // Example: with rows 0 news, 1 video, 2 news and 3 video, findNextVideo(1) returns 3.
        for (int i = position + 1; i < manager.getCount(category); i++) {
            if (manager.getItem(category, i) instanceof VideoItem) {
                return i;
            }
        }
        return -1;
    }

    public VideoItem getVideo(int position) {
        // Null when position is out of range; a row that is not a VideoItem throws
        // ClassCastException.
        return (VideoItem) NewsDataManager.getInstance().getItem(category, position);
    }
}
