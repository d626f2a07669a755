/*
 * Binds video rows with a holder that also keeps the big picture and the thumbnail. bindContent
 * chooses the layout variant from the item's display type, shows one of those two views and hides
 * the other, and loads the first image URL into the view that is shown.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * The video row: a wide 16:9 picture (img0, where the list plays the video inline), or for
 * mixed-feed small videos a thumbnail beside the title.
 */
public class VideoItemStrategy extends BaseItemStrategy {

    /**
     * The views that switch between the wide variant and the small variant of the row.
     */
    public static class ViewHolder extends AdViewHolder {
        public View bigPicView;
        public View thumbView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_list_item_video;
    }

    @Override
    protected AdViewHolder createHolder(View row) {
        ViewHolder holder = new ViewHolder();
        holder.bigPicView = row.findViewById(R.id.video_big_pic);
        holder.thumbView = row.findViewById(R.id.video_thumb);
        return holder;
    }

    @Override
    protected void bindContent(View row, AdViewHolder holder, int pos, NewsItem item,
                               AdSourceType category, ListStrategy listStrategy) {
        ViewHolder video = (ViewHolder) holder;
        // Only DISPLAY_TYPE_VIDEO_IN_TOUTIAO uses the small thumbnail; DISPLAY_TYPE_VIDEO and the
        // big-picture type both use the wide picture.
        boolean small = item.getDisplayType() == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
        video.bigPicView.setVisibility(small ? View.GONE : View.VISIBLE);
        video.thumbView.setVisibility(small ? View.VISIBLE : View.GONE);
        String url = imageAt(item, 0);
        // The image goes into the thumbnail for the small variant and into img0 otherwise.
        showImage((ImageView) row.findViewById(small ? R.id.video_thumb : R.id.img0), url);
        // A row reused after inline play may still have its picture hidden under the player.
        row.findViewById(R.id.img0).setVisibility(View.VISIBLE);
    }
}
