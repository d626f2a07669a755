/*
 * Turns a list row into a pinned-top row when its view holder is an AdViewHolder with an adView.
 * The adView is moved out of the row, and the row, an adView strip of split height and a new
 * top-left icon are stacked in this FrameLayout. The icon is stored in holder.topIcon.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.AdViewHolder;

public class ListItemTopLayout extends FrameLayout {

    public ListItemTopLayout(Context context) {
        super(context);
    }

    /**
     * Returns the view the caller must use from now on. Without such a holder that is layout,
     * unchanged. Otherwise it is this frame, tagged with the same holder and with
     * news_list_item_is_top set to true. layout must have no parent yet, because it is added here.
     */
    public View showTopItem(ListItemLayout layout) {
        View ret = layout;
        Object tag = layout.getTag(R.id.view_holder);
        if(tag == null || !(tag instanceof AdViewHolder)) {
            return ret;
        }
        AdViewHolder holder = (AdViewHolder) tag;
        if(holder.adView == null)
            return ret;

        layout.removeView(holder.adView);

        ret = this;
        ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutParams adlp = new LayoutParams(LayoutParams.MATCH_PARENT
                , getContext().getResources().getDimensionPixelSize(R.dimen.news_list_item_split_height));
        adlp.gravity = Gravity.TOP | Gravity.LEFT;
        addView(holder.adView, adlp);

        ImageView imageView = new ImageView(getContext());
        LayoutParams ivLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivLp.gravity = Gravity.TOP | Gravity.LEFT;
        ivLp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.news_list_item_padding_left);
        addView(imageView, ivLp);

        holder.topIcon = imageView;
        ret.setTag(R.id.view_holder, holder);
        ret.setTag(R.id.news_list_item_is_top, true);

        return ret;
    }
}
