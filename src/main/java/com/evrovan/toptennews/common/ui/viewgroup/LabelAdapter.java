/*
 * Adapts a list of label strings to an AdapterView. Each row is a TextView, either inflated from
 * the caller's layout or recycled, and shows one label. A tap reports the row's position and text
 * to whatever listener is current at that moment. The adapter keeps the very list reference it was
 * given rather than a copy.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Labels as tappable text items, each made from the given item layout (a TextView root).
 */
public class LabelAdapter extends BaseAdapter {

    public interface LabelAdapterListener {
        void onLabelClicked(int position, String label);
    }

    private final Context context;
    private final List<String> labels;
    private final int itemLayout;
    private LabelAdapterListener listener;

    public LabelAdapter(Context context, List<String> labels, int itemLayout, LabelAdapterListener listener) {
        this.context = context;
        this.labels = labels;
        this.itemLayout = itemLayout;
        this.listener = listener;
    }

    public void setListener(LabelAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the framework never asks getItem or getView for a
        // row of it.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id does not follow its label when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Whether new or recycled, the row's root must be a
        // TextView, or the cast throws.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false));
        view.setText(labels.get(position));
        // Each bind sets a fresh click listener, replacing the one left from the row's earlier
        // position. This way a recycled row reports its current position and label.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set later still hears the tap.
                if (listener != null) {
                    listener.onLabelClicked(position, labels.get(position));
                }
            }
        });
        return view;
    }
}
