/*
 * Feeds a grid or list of share items from two parallel arrays of resource ids, one icon and one
 * name per slot. The grid asks for a count and then for each item's view. getView builds a
 * labelled icon at the size last given to setItemSize and ties its tap to the listener with the
 * slot's position. The caller reads that position as a platform.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.se.sogouhotspot.widget.ElementLayout;

/**
 * The share platforms as icon-over-name items; a tap reports the item's index, which is the
 * platform's share type.
 */
public class PlatformAdapter extends BaseAdapter {

    public interface PlatformClickListener {
        void onItemClick(int platform);
    }

    /**
     * Icon and name arrays are parallel: slot i of each describes item i, so names must be at
     * least as long as icons.
     */
    private final int[] icons;
    private final int[] names;
    private final PlatformClickListener listener;
    /**
     * Both sizes default to wrap content until setItemSize is called.
     */
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PlatformAdapter(int[] icons, int[] names, PlatformClickListener listener) {
        this.icons = icons;
        this.names = names;
        this.listener = listener;
    }

    /**
     * Only views built after this call get the new size, since getView reads these fields when it
     * creates each item.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getCount() {
        // The icon array alone sets the count, so extra names are never shown.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon's resource id, boxed as an Integer.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh item view is built on every call rather than filled from convertView.
        ElementLayout item = new ElementLayout(parent.getContext());
        item.setIconAndTip(icons[position], names[position]);
        item.setLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, itemHeight));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return item;
    }
}
