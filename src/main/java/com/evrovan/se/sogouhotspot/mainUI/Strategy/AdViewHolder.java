/*
 * Caches the views of one list row so binding does not search the layout again; BaseItemStrategy
 * fills the shared fields and subclasses extend the class with their own.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * The views of one row, stored on the row under R.id.view_holder.
 */
public class AdViewHolder {
    /**
     * A row marked recycled is never bound again; the list builds a new one instead.
     */
    public boolean recycled;
    /**
     * The ad strip of the row, or null.
     */
    public View adView;
    /**
     * The pin icon of a top row; set by ListItemTopLayout.
     */
    public ImageView topIcon;
    public TextView titleView;
    public TextView sourceView;
    public View dislikeView;

    /**
     * The page showing the item's row goes away: the row is never bound again and lets go of
     * its ad strip.
     */
    public void release(NewsItem item) {
        recycled = true;
        // Dropping the reference means the holder no longer reaches the old ad strip.
        adView = null;
    }
}
