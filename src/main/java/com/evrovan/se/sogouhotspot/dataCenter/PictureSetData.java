/*
 * A news item carrying an ordered list of pictures, each pairing an image URL with its caption.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture set ("tuji"): a news item whose body is a list of pictures, each with its caption.
 */
public class PictureSetData extends NewsItem {
    /**
     * Starts empty, never null.
     */
    public List<PictureItem> pictures = new ArrayList<PictureItem>();

    public PictureSetData(String gid) {
        super(gid);
    }

    public static class PictureItem {
        public String imageUrl;
        public String content;
    }
}
