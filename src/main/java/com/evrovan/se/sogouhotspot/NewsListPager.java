/*
 * A ViewPager that listens for news list events and refreshes its pages when the news data
 * changes. onNewsDataChanged is the only callback that acts, and it needs setAdapter to have been
 * called first. setAdapter casts its argument, so any PagerAdapter other than a NewsPagerAdapter
 * throws ClassCastException.
 */
package com.evrovan.se.sogouhotspot;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.evrovan.se.sogouhotspot.data.NewsData;
import com.evrovan.se.sogouhotspot.mainUI.NewsListListener;

public class NewsListPager extends ViewPager implements NewsListListener {
    /**
     * Null until setAdapter runs.
     */
    private NewsPagerAdapter adapter;

    public NewsListPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListPager(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Kept for onNewsDataChanged, which refreshes the pages through it.
        this.adapter = (NewsPagerAdapter) adapter;
    }

    @Override
    public void onNewsDataChanged(NewsData newsData, int nPosition) {
        // Both arguments are unused, and the whole adapter is told its data changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * The remaining listener callbacks do nothing in this pager.
     */
    @Override
    public void onListEnter() {
    }

    @Override
    public void onListLeave() {
    }

    @Override
    public void onChannelDateLoaded(String strChannelId, String strDate, int nPosition) {
    }

    @Override
    public void onReadTime(int nPosition, int nReadTime) {
    }

    @Override
    public void onReadDepth(int nPosition, double dNewsDepth) {

    }

    @Override
    public void onPositionChanged(int nPosition) {
    }

    @Override
    public void onLoadingChanged(boolean bLoading) {

    }
}
