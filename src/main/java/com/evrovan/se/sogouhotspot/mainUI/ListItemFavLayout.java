/*
 * Wraps a shared list row in a full-size RelativeLayout and overlays a delete button at the right
 * edge, centered vertically. It copies the row's view_holder tag onto itself, so code that reads
 * the tag from this wrapper gets the row's holder. The row must not have a parent yet. The button
 * gets id del_news_image and the given click listener, and its right margin is 30 converted by
 * DisplayUtil.toPixelSize.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

public class ListItemFavLayout extends RelativeLayout {
    public ListItemFavLayout(Context context) {
        super(context);
    }

    public void addDeleteButton(ListItemLayout layout, View.OnClickListener clickListener) {
        // layout为共用的
        this.setTag(R.id.view_holder, layout.getTag(R.id.view_holder));
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        this.addView(layout);
//        layout是用widget定义的，需要同时设置下MATCH_PARENT
        layout.getLayoutParams().width = LayoutParams.MATCH_PARENT;

        ImageView iv = new ImageView(this.getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, (int)DisplayUtil.toPixelSize(30f), 0);
        iv.setLayoutParams(lp);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.delfavnews));
        iv.setId(R.id.del_news_image);
        iv.setOnClickListener(clickListener);

        this.addView(iv);
    }
}
