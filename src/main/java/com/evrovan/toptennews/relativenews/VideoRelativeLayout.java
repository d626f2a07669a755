/*
 * Shows related news as rows inside news_container. setData binds at most maxVisibleItems articles
 * and reuses a row at the same index when its view_holder tag is a NewsItemViewHolder; a longer
 * list gets a "more" row. Tapping that row sets moreExpanded and binds the rest of the list. The
 * flag then holds across later setData calls until resetMoreState is called. Each row is built and
 * bound by the renderer that StrategyManager returns for the article's PT. onFinishInflate must
 * run first; until then bindItem does nothing.
 */
package com.evrovan.toptennews.relativenews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.base.news.data.NewsArticle;
import com.evrovan.toptennews.base.types.DisplayType;
import com.evrovan.toptennews.base.types.WrapperType;
import com.evrovan.toptennews.common.ui.listener.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.FontTextView;
import com.evrovan.toptennews.common.ui.skin.FontType;
import com.evrovan.toptennews.common.ui.skin.ScrollBarStyler;
import com.evrovan.toptennews.stats.ClickReporter;
import com.evrovan.toptennews.newsitem.holder.NewsItemViewHolder;
import com.evrovan.toptennews.newsitem.streategy.StrategyManager;
import com.evrovan.toptennews.newsitem.streategy.NewsItemRenderer;
import com.evrovan.toptennews.newslist.NewsListCallback;

import java.util.List;

public class VideoRelativeLayout extends LinearLayout{

    private LinearLayout newsContainer;
    private TextView relativeLabel;

    private View moreView;

    /**
     * Static, so the cap is shared by every instance.
     */
    private static int maxVisibleItems = 8;

    private NewsListCallback itemListener;

    private List<NewsArticle> newsList;

    /**
     * Once true, later setData calls bind the whole list without showing a "more" row.
     */
    private boolean moreExpanded;

    /**
     * Number of rows bound in the collapsed pass; showRemainingNews starts from this index.
     */
    private int visibleCount = 0;

    public VideoRelativeLayout(Context context) {
        super(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        newsContainer = (LinearLayout) findViewById(R.id.news_container);
        relativeLabel = (TextView) findViewById(R.id.relative_label_text);
    }

    public void setData(final List<NewsArticle> list, final NewsListCallback listener) {
        // A null or empty list clears the rows but leaves newsList and itemListener as they were.
        if (null == list || list.size() <= 0) {
            removeAllViews();
            return;
        }
        // Rows are reused only when the new list has the same size; a size change clears them, the
        // "more" row included, so every index is built fresh.
        if (newsList != null && newsList.size() != list.size()) {
            removeAllViews();
        }
        newsList = list;
        itemListener = listener;
        visibleCount = 0;
        // Example with 12 articles: indices 0 to 7 are bound and visibleCount becomes 8, then the
        // ninth article triggers showMoreButton; if already expanded, indices 8 to 11 are bound at
        // once.
        for (NewsArticle art : list) {
            if (visibleCount < maxVisibleItems) {
                bindItem(art, itemListener, visibleCount, newsList.size());
                visibleCount++;
            } else {
                // add more button
                showMoreButton();
                break;
            }

        }
    }



    private void showMoreButton(){
        // Any earlier more row is removed first. Once expanded, none is added again until
        // resetMoreState is called; the rest of a new list is then bound at once.
        newsContainer.removeView(moreView);
        if (moreExpanded) {
            showRemainingNews();
            return;
        }
        // Inflated with no parent, so its margins come only from the params built below.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.video_relative_more, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.video_relative_more_item_margin);
        params.setMargins(0, margin, 0, margin);
        newsContainer.addView(moreView, params);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreExpanded = true;
                newsContainer.removeView(moreView);
                showRemainingNews();
            }
        });

    }

    private void showRemainingNews() {
        // The full list size is passed as the total, so the divider is hidden on the last row,
        // index size-1.
        for (int i=visibleCount; i < newsList.size(); i++ ) {
            bindItem(newsList.get(i), itemListener, i, newsList.size());
        }
    }

    private void bindItem(final NewsArticle art, final NewsListCallback callback, int index, int total) {
        if (art == null || newsContainer == null) {
            return;
        }
        NewsItemViewHolder holder = null;
        View convertView = null;
        try {
            // getChildAt returns null past the last child, so getTag throws; the catch leaves
            // convertView null and a new row is created.
            convertView = newsContainer.getChildAt(index);
            Object tag = convertView.getTag(R.id.view_holder);
            if (tag instanceof NewsItemViewHolder) {
                holder = (NewsItemViewHolder)tag;
            } else {
                convertView = null;
            }
        } catch (Exception e) {
        }
        NewsItemRenderer renderer = StrategyManager.getInstance().getRenderer(art.PT, WrapperType.wrapper_none);
        if (convertView == null) {

            // The cast requires the view's context to be an Activity; any other context throws
            // ClassCastException.
            convertView = renderer.createView((Activity) getContext(), art, WrapperType.wrapper_none, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setTag(R.id.news_list_item_parent_view, true);
            // Inserting at this index keeps child position equal to list position.
            newsContainer.addView(convertView, index, params);
            convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_light_comment_list_item_bg));
            ScrollBarStyler.applyStyle(convertView, "DRAW_COMMENT_LIST_ITEM_BK");

            // The holder comes from the tag the renderer set; if there is none, binding stops
            // before any styling.
            holder = (NewsItemViewHolder)convertView.getTag(R.id.view_holder);
        }

        if (holder == null) {
            return;
        }
        if (holder.titleView != null) {
            holder.titleView.setTextColor(getResources().getColorStateList(R.color.skin_light_relative_news_list_title_text_color));
            if (holder.titleView instanceof FontTextView) {
                ((FontTextView) holder.titleView).setFontType(FontType.FONT_RELATIVE_NEWSLIST_TITLE);
            }
            ScrollBarStyler.applyStyle(holder.titleView, "COLOR_RELATIVE_NEWSLIST_TITLE");
            ScrollBarStyler.applyStyle(holder.titleView, "FONT_RELATIVE_NEWSLIST_TITLE");
        }
        holder.setContentVisibility(View.GONE);
        // Images are turned on only for the three-picture and one-big-picture display types.
        if (art.PT == DisplayType.DISPLAY_TYPE_TREEPIC || art.PT == DisplayType.DISPLAY_TYPE_ONEBIGPIC) {
            holder.setImageVisible(true);
        } else {
            holder.setImageVisible(false);
        }

        renderer.bindView(convertView, 0, art, null, true, WrapperType.wrapper_none, null, null, null);
        convertView.setTag(R.id.news_list_item_tag_info, art);
        convertView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Each row's listener holds its own article, so the click is reported for that
                // article before the callback's listener runs.
                ClickReporter.report(art);
                callback.getClickListener().onClick(view);
            }
        });

        View divider = holder.dividerView;
        if (divider != null) {
            // The last row hides its divider; every other row gets equal left and right margins
            // from comment_list_item_padding.
            if (index == total -1) {
                divider.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
                params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.comment_list_item_padding);
                params.rightMargin = params.leftMargin;
            }
        }

        // The content ends up INVISIBLE, replacing the GONE set before binding.
        holder.setContentVisibility(View.INVISIBLE);
    }

    public void setRelatvieNewsText(String text) {
        // Does nothing until onFinishInflate has found the label.
        if (relativeLabel != null) {
            relativeLabel.setText(text);
        }
    }

    public void resetMoreState() {
        moreExpanded = false;
    }

    @Override
    public void removeAllViews() {
        // Clears only the rows container, so the label and this layout's own children stay.
        if (newsContainer != null && newsContainer.getChildCount() > 0) {
            newsContainer.removeAllViewsInLayout();
        }
    }
}
