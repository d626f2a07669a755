/*
 * Adjusts a one-thumbnail row after each measure pass. How many lines the title wraps to decides
 * whether the vertical or the horizontal extra-info view is shown and which bottom margin the
 * content bar gets. For short titles it also pushes the vertical extra down to line up with the
 * image's bottom, then measures again so the new visibility and margins take effect. Its views
 * come from the SmallItemHolder under the view_holder tag, and it leaves the first measurement
 * unchanged when that holder or any of its views is missing.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.SmallItemHolder;

public class ListItemOneSmallLayout extends ListItemLayout {

    public ListItemOneSmallLayout(Context context) {
        super(context);
    }

    public ListItemOneSmallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemOneSmallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

//        第一次如果尺寸没有也暂时不计算好了。
        if(getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }

        Object tag = getTag(R.id.view_holder);
        if(tag instanceof SmallItemHolder) {
            SmallItemHolder holder = (SmallItemHolder) tag;
//        sutie的流程不处理
            if(holder.verticalExtra == null || holder.horizontalExtra == null
                    || holder.horizontalExtra.rootView == null || holder.verticalExtra.rootView == null)
            {
                return;
            }

            View textVerView = holder.verticalExtra.rootView, textHorView = holder.horizontalExtra.rootView, imageView = holder.imageViews[0], extraView = holder.contentView;
            TextView titleView = holder.titleView;
            if(textVerView == null || textHorView == null || imageView == null || titleView == null || extraView == null) {
//                数据不完整
                return;
            }
            int mhTitle = titleView.getMeasuredHeight();
            int mhImage = imageView.getMeasuredHeight();
            int mhExtra = textVerView.getMeasuredHeight();
            // Both heights must be nonzero from the first pass to compute the offset; otherwise
            // the first-pass result stands.
            if(mhExtra == 0 || mhImage == 0) {
                return;
            }

            MarginLayoutParams barP = (MarginLayoutParams) extraView.getLayoutParams();
            MarginLayoutParams extraVerP = (MarginLayoutParams) textVerView.getLayoutParams();
            if(barP == null || extraVerP == null) {
                return;
            }
            int mt = getContext().getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_extra_top_margin);
            // The line count comes from the first measure pass.
            if(titleView.getLineCount() < 3) {
//                两行的话，垂直的需要占比较大，但是thumb切换靠title的高度
                textVerView.setVisibility(VISIBLE);
                textHorView.setVisibility(GONE);
                barP.bottomMargin = getContext()
                        .getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_content_bottom_big);
                // Sets the gap so that title plus extra end where the image ends. With image 120,
                // title 60 and extra 30 the top margin is 30, and this branch applies when that
                // gap is at least the extra top margin dimension.
                if((mhTitle + mhExtra + mt) <= mhImage) {
                    extraVerP.topMargin = mhImage - (mhTitle + mhExtra);
                } else {
//                        A little margin
                    extraVerP.topMargin = mhImage - (mhTitle + mhExtra);
                    extraVerP.topMargin = extraVerP.topMargin > 4 ? extraVerP.topMargin : 4;
                }
//                再measure一次
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
//                3行了，水平的需要少占一些
                textVerView.setVisibility(GONE);
                // With three or more lines the horizontal extra is shown with the small bottom
                // margin, and no top margin is set.
                textHorView.setVisibility(VISIBLE);
                barP.bottomMargin = getContext()
                    .getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_content_bottom_small);
//                再measure一次
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            Logger.d("ListItemOneSmallLayout", String.format("title mh is %d, image mh is %d, extra mh is %d"
                    , mhTitle, mhImage, mhExtra));
        }
    }
}
