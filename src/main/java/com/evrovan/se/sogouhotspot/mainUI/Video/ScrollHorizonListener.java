/*
 * Links the detail page's scroll view to the activity: the view's horizontal-scroll callback
 * becomes a request to finish the page.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import com.evrovan.se.sogouhotspot.mainUI.common.DoubleScrollViewVertical;

/**
 * A swipe to the right across the detail page's lower part closes the page.
 */
class ScrollHorizonListener implements DoubleScrollViewVertical.OnScrollHorizonListener {
    private final VideoDetailActivity activity;

    ScrollHorizonListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollHorizon() {
        activity.onFinishRequested();
    }
}
