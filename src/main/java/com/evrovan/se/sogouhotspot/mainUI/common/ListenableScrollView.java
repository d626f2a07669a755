/*
 * Forwards each scroll position change to one listener after the ScrollView's own handling; the
 * old position is not passed on.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each new scroll position.
 */
public class ListenableScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrollChanged(int l, int t);
    }

    private ScrollListener listener;

    public ListenableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scrolling works as in a plain ScrollView.
        if (listener != null) {
            listener.onScrollChanged(l, t);
        }
    }
}
