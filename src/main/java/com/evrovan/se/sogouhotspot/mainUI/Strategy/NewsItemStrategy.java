/*
 * Binds the one-small-picture news row. createHolder collects the picture, the content block and
 * both source-line blocks into a SmallItemHolder. bindContent shows or hides the picture by
 * whether the item has a first image URL. It also fills the vertical block's own source text and
 * dislike button in addition to the shared ones bound in bindView.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * The plain news row: title and source beside one small picture, or the title alone when the
 * item has no picture. The source line exists twice, under the title and under the whole row;
 * ListItemOneSmallLayout shows one of them by the title's line count.
 */
public class NewsItemStrategy extends BaseItemStrategy {

    @Override
    protected int getLayoutId() {
        return R.layout.news_list_item_one_small;
    }

    @Override
    protected AdViewHolder createHolder(View row) {
        SmallItemHolder holder = new SmallItemHolder();
        // A one-element array: this layout has a single picture, img0.
        holder.imageViews = new View[]{row.findViewById(R.id.img0)};
        holder.contentView = row.findViewById(R.id.news_item_content);
        // Both source-line blocks are wrapped as Extras, but bindContent fills only the vertical
        // one.
        holder.verticalExtra = new SmallItemHolder.Extra(row.findViewById(R.id.news_item_extra_vertical));
        holder.horizontalExtra = new SmallItemHolder.Extra(row.findViewById(R.id.news_item_extra_horizontal));
        return holder;
    }

    @Override
    protected void bindContent(View row, AdViewHolder holder, int pos, NewsItem item,
                               AdSourceType category, ListStrategy listStrategy) {
        SmallItemHolder small = (SmallItemHolder) holder;
        ImageView image = (ImageView) small.imageViews[0];
        String url = imageAt(item, 0);
        // The picture is hidden when the item has no first image URL; showImage then requests
        // nothing.
        image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        showImage(image, url);
        View vertical = small.verticalExtra.rootView;
        ((TextView) vertical.findViewById(R.id.news_item_source_vertical)).setText(item.source);
        // The vertical block has its own dislike button, bound by the same rule as the shared one,
        // so it is hidden when there is no channel.
        bindDislike(vertical.findViewById(R.id.news_item_dislike_vertical), item, category, listStrategy);
    }
}
