/*
 * Adapts LabelAdapter's position-and-label click callback to a tag callback that passes only the
 * label text.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;

import com.evrovan.toptennews.common.ui.viewgroup.LabelAdapter;

import java.util.List;

/**
 * The label adapter of a detail page's hot tags: a tap reports the tag (its id is its text).
 */
public class HotLabelAdapter extends LabelAdapter {

    public interface OnTagClickListener {
        void onTagClicked(String id);
    }

    public HotLabelAdapter(Context context, List<String> labels, int itemLayout, final OnTagClickListener listener) {
        super(context, labels, itemLayout, new LabelAdapterListener() {
            @Override
            public void onLabelClicked(int position, String label) {
                // The position is dropped; listener is captured and called on every tap, so it
                // must not be null.
                listener.onTagClicked(label);
            }
        });
    }
}
