/*
 * Listens on the default EventBus for joke and commented-news events, and answers both by asking
 * the activity's list to redraw its rows.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.se.sogouhotspot.event.JokeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Redraws the activity's list (R.id.onepage) when its rows change on another page: a joke's state
 * or the set of commented news. Heard between start and stop; on the main thread.
 */
public class PageObserver {
    private final Activity activity;

    public PageObserver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be paired with stop. EventBus throws if the same object registers twice, and after
     * unregister the subscriber methods stop firing.
     */
    public void start() {
        EventBus.getDefault().register(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJokeEvent(JokeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentedNewsEvent(CommentedNewsEvent event) {
        refresh();
    }

    private void refresh() {
        NewsListViewOnePage list = (NewsListViewOnePage) activity.findViewById(R.id.onepage);
        // Null when the activity's layout has no view with that id; the event is then ignored.
        if (list != null) {
            list.notifyDataSetChanged();
        }
    }
}
