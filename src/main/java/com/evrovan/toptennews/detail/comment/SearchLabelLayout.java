/*
 * Shows a list of label strings through LinedLayout's adapter, using the search label item layout
 * for each entry. A new LabelAdapter is built only when the label content changes. When setLabels
 * gets a list whose entries match the current ones at every position, the existing adapter is kept
 * and only its listener is replaced, so callers can set listeners again and again without
 * rebuilding the label views.
 */
package com.evrovan.toptennews.detail.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.ui.viewgroup.LabelAdapter;
import com.evrovan.se.sogouhotspot.mainUI.common.LinedLayout;
import com.evrovan.toptennews.utils.StringUtils;

import java.util.List;

public class SearchLabelLayout extends LinedLayout {
    /**
     * Holds the very list passed to the last rebuilding setLabels call, so later changes the
     * caller makes to that list also affect the next comparison.
     */
    private List<String> labels;

    public SearchLabelLayout(Context context) {
        super(context);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLabels(List<String> labels, LabelAdapter.LabelAdapterListener listener) {
        if (!isSameLabels(labels)) {
            this.labels = labels;
            setAdapter(new LabelAdapter(getContext(), this.labels, R.layout.search_label_item_layout, listener));
        } else { // same labels: only hand the new listener to the existing adapter
            if (this.mAdapter != null && this.mAdapter instanceof LabelAdapter) {
                LabelAdapter adapter = (LabelAdapter) this.mAdapter;
                adapter.setListener(listener);
            }

        }
    }

    /**
     * Two null lists count as the same and one null list counts as different; otherwise the lists
     * must have equal size and StringUtils.isEqual must hold at every index, e.g. [a,b] against
     * [a,b] is true, and [a,b] against [a] is false without looping.
     */
    private boolean isSameLabels(List<String> newLabels) {
        boolean result = false;
        if (labels == null && newLabels == null) {
            result = true;
        } else {
            if ((labels == null && newLabels != null) || (labels != null && newLabels == null)) {
                result = false;
            } else {
                if (labels.size() == newLabels.size()) {
                    for (int i = 0; i < labels.size(); i++) {
                        if (!StringUtils.isEqual(labels.get(i), newLabels.get(i))) {
                            return false;
                        }
                    }
                    result = true;
                }
            }
        }
        return result;
    }

}
