/*
 * Forwards every PagerAdapter question to one PageCallback. The page set and its count live with
 * the callback, and the pager sees them only through these calls.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of the channel pages. It holds no pages itself: the callback (the news container)
 * builds, drops and counts them.
 */
public class NewsPagerAdapter extends PagerAdapter {

    public interface PageCallback {
        View instantiatePage(ViewGroup container, int position);

        void destroyPage(ViewGroup container, int position, Object object);

        int getItemPosition(Object object);

        int getPageCount();
    }

    private final PageCallback callback;

    public NewsPagerAdapter(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return callback.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, so instantiatePage must return the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return callback.instantiatePage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        callback.destroyPage(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, PagerAdapter drops a page when this returns POSITION_NONE,
        // so the callback decides which pages survive a change.
        return callback.getItemPosition(object);
    }
}
