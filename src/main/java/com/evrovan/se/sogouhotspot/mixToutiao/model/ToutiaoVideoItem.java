/*
 * Describes a mixed-feed video by its group id and its video id. The constructor marks the item as
 * a Toutiao item with the in-Toutiao video display type, and the two public URL fields stay null
 * until something sets them.
 */
package com.evrovan.se.sogouhotspot.mixToutiao.model;

import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;

/**
 * A video row of the mixed feed. Only the video id comes with the list; url (inherited), playUrl
 * and hdUrl are filled once the video info request has answered.
 */
public class ToutiaoVideoItem extends VideoItem {
    private final String videoId;
    public String playUrl;
    public String hdUrl;

    public ToutiaoVideoItem(String gid, String videoId) {
        super(gid);
        this.videoId = videoId;
        isToutiao = true;
        displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
    }

    public String getVideoId() {
        return videoId;
    }
}
