/*
 * Builds a titled tag block from the app:clearable and app:tagTitle attributes and places a
 * TagFlowLayout under the inflated header. setTags replaces every tag view. A click on any tag
 * goes to onTagClick with that tag's text, and the clear control, shown only for a clearable
 * block, goes to onClearHistory. TagFlowLayout measures and lays out rows with the same wrapping
 * walk, so the two passes must stay in step.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.widget.DeletableTagView;

import java.util.List;

/**
 * A titled block of search words that wrap into rows. The history block (app:clearable) has a
 * "clear" control and shows its words as DeletableTagViews; the hot words are SearchTagViews.
 */
public class SearchTagDisplayView extends LinearLayout {

    public interface SearchTagPerformListener {
        void onTagClick(String tag);

        void onClearHistory();
    }

    /**
     * Read once from the XML attributes; it decides both the clear control's visibility and the
     * tag view class that every setTags uses.
     */
    private final boolean clearable;
    private final TagFlowLayout flowLayout;
    private SearchTagPerformListener performListener;

    public SearchTagDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_tag_display, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchTagDisplayView);
        clearable = array.getBoolean(R.styleable.SearchTagDisplayView_clearable, false);
        ((TextView) findViewById(R.id.tv_tag_title)).setText(array.getString(R.styleable.SearchTagDisplayView_tagTitle));
        // The attribute array is recycled here and must not be used after this point.
        array.recycle();

        View clear = findViewById(R.id.tv_clear_history);
        clear.setVisibility(clearable ? VISIBLE : GONE);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performListener != null)
                    performListener.onClearHistory();
            }
        });

        flowLayout = new TagFlowLayout(context);
        // Added after the inflated header, so the tags sit below the title and the clear control.
        addView(flowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPerformListener(SearchTagPerformListener listener) {
        this.performListener = listener;
    }

    /**
     * null or an empty list leaves the block without words.
     */
    public void setTags(List<String> tags) {
        flowLayout.removeAllViews();
        if (tags == null)
            return;
        // Duplicates are shown as given, one view each, and each listener captures its own final
        // tag.
        for (final String tag : tags) {
            if (clearable) {
                DeletableTagView tagView = new DeletableTagView(getContext());
                tagView.setText(tag);
                tagView.setMode(false);
                tagView.setOnPerformListener(new DeletableTagView.OnPerformListener() {
                    @Override
                    public void onTagClicked() {
                        if (performListener != null)
                            performListener.onTagClick(tag);
                    }

                    // Left empty, so on a history tag only the tap reaches the listener.
                    @Override
                    public void onDeleteClicked() {
                    }
                });
                flowLayout.addView(tagView);
            } else {
                SearchTagView tagView = new SearchTagView(getContext());
                tagView.setText(tag);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (performListener != null)
                            performListener.onTagClick(tag);
                    }
                });
                flowLayout.addView(tagView);
            }
        }
    }

    /**
     * Puts its children side by side and starts a new row where the next one would not fit.
     */
    static class TagFlowLayout extends ViewGroup {
        /**
         * The space between tags and between rows, and also the padding unit: 8 dp at top and
         * bottom, 16 dp at the sides.
         */
        private final int gap = DisplayUtil.dpToPx(8);

        TagFlowLayout(Context context) {
            super(context);
            setPadding(gap * 2, gap, gap * 2, gap);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // right is the furthest x that a tag's right edge may reach.
            int right = width - getPaddingRight();
            int x = getPaddingLeft();
            int y = getPaddingTop();
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each tag may take at most the inner width, so one wide tag is capped instead of
                // overflowing the row.
                child.measure(MeasureSpec.makeMeasureSpec(right - getPaddingLeft(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // A row wraps only when it already holds a tag, so a row's first tag is always
                // placed on it. Example, with left padding taken as 0 and a gap of 20 px in a 300
                // px row: tags 120 and 150 wide end at 120 and 290, both on one row. A third tag
                // 100 wide would end at 410, so it starts a new row.
                if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                    x = getPaddingLeft();
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // The height is the last row's bottom plus the bottom padding, so with no tags it is
            // just the two paddings. resolveSize keeps it within the parent's limit.
            setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Uses the laid-out width r - l, which matches the measured width, so rows break where
            // onMeasure broke them.
            int right = r - l - getPaddingRight();
            int x = getPaddingLeft();
            int y = getPaddingTop();
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                    x = getPaddingLeft();
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
    }
}
