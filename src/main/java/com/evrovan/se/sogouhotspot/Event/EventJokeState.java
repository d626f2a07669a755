package com.evrovan.se.sogouhotspot.Event;

import com.evrovan.se.sogouhotspot.base.BaseActivity;
import com.evrovan.se.sogouhotspot.mainUI.ContentData;

/**
 * 携带内容项的笑话状态事件
 */
public class EventJokeState extends BaseActivity {
    private ContentData item;

    /**
     * The item is stored as given, so a null passed here comes back from getItem.
     */
    public EventJokeState(ContentData newsData) {
        item = newsData;
    }

    public ContentData getItem() {
        return item;
    }
}
