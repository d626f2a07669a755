/*
 * Wraps one content item as a joke-state event and hands back the same reference it was built
 * with.
 */
package com.evrovan.se.sogouhotspot.Event;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * 携带内容项的笑话状态事件
 */
public class EventJokeState {
    private NewsItem item;

    public EventJokeState(NewsItem newsData) {
        item = newsData;
    }

    public NewsItem getItem() {
        return item;
    }
}
