/*
 * Connects a ListView to a listener that owns the rows and the data. Each adapter method forwards
 * to the listener, with fixed fallbacks while no listener is set.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * List adapter that holds no data of its own: every call goes to the listener, which reads the
 * page's data manager. Until a listener is set the list is empty.
 */
public class NewsListAdapter extends BaseAdapter {

    public interface NewsListAdapterListener {
        View getView(NewsItem news, View convertView, int pos);

        int getViewTypeCount();

        int getItemViewType(int pos);

        NewsItem getNewsItem(int pos);

        int getNewsCount();
    }

    private NewsListAdapterListener listener;

    public NewsListAdapter() {
    }

    public void setListener(NewsListAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return listener == null ? 0 : listener.getNewsCount();
    }

    @Override
    public Object getItem(int position) {
        return listener == null ? null : listener.getNewsItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its item when the data shifts.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView asks this once, when the adapter is set, so it must not depend on the data.
        return listener == null ? 1 : listener.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Must return a value from 0 to getViewTypeCount() - 1, because ListView uses it to choose
        // recycled views.
        return listener == null ? 0 : listener.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listener is used without a null check here. ListView only asks for views while
        // getCount is above 0, and that requires a listener.
        return listener.getView(listener.getNewsItem(position), convertView, position);
    }
}
