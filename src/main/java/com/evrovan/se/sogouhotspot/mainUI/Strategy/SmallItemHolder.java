/*
 * The holder of NewsItemStrategy's row, adding that layout's picture, content block and two
 * source-line blocks to the shared fields of AdViewHolder.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;

/**
 * Holder of the one-small-picture row: the source line sits either under the title (vertical)
 * or under the whole row (horizontal); ListItemOneSmallLayout picks one by the title's lines.
 */
public class SmallItemHolder extends AdViewHolder {
    public static class Extra {
        public View rootView;

        public Extra(View rootView) {
            this.rootView = rootView;
        }
    }

    public Extra verticalExtra;
    public Extra horizontalExtra;
    /**
     * NewsItemStrategy fills this with one entry, img0.
     */
    public View[] imageViews;
    public View contentView;
}
