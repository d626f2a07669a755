/*
 * Inflates its heading and row container once. bind then rebuilds one row per item from a row
 * layout, filling in title and source and attaching a click handler. Heading text and icon are set
 * separately, and refreshTheme reapplies the current theme to the whole block.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import java.util.List;

/**
 * "Related news" under an article: a heading over one row per item. Each row carries its item
 * (tag news_list_item_tag_info); a tap opens it through the page's AdActionHandler.
 */
public class RelativeNewsLayout extends LinearLayout {
    private TextView titleView;
    private LinearLayout container;
    private int type;

    public RelativeNewsLayout(Context context) {
        super(context);
        init();
    }

    public RelativeNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.relative_news_layout, this, true);
        titleView = (TextView) findViewById(R.id.relative_news_title);
        container = (LinearLayout) findViewById(R.id.news_container);
    }

    /** The kind of page the list is under (0 article, others e.g. video). */
    public void setType(int type) {
        this.type = type;
    }

    public void setRelatvieNewsText(String text) {
        titleView.setText(text);
    }

    public void setRelativeNewsIcon(int resId) {
        // Places the icon to the left of the text and clears the other sides.
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void bind(List<NewsItem> items, final AdActionHandler handler) {
        // Old rows are removed first, so a second bind replaces the rows rather than appending.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final NewsItem item = items.get(i);
            // The item's index in the list passed to bind; for example, the third row reports 2.
            final int position = i;
            View row = LayoutInflater.from(getContext()).inflate(R.layout.relative_news_item, container, false);
            ((TextView) row.findViewById(R.id.relative_news_item_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.relative_news_item_source)).setText(item.source);
            row.setTag(R.id.news_list_item_tag_info, item);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null handler the rows still show, but taps do nothing.
                    if (handler != null) {
                        handler.onItemClick(v, item, position);
                    }
                }
            });
            // Rows are added in list order, so the first item is on top.
            container.addView(row);
        }
    }

    public void refreshTheme() {
        ThemeManager.applyTheme(this);
    }
}
