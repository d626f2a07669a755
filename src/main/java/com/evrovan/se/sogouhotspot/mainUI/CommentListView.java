/*
 * Replaces ListView's measured height with the total height that the CommentAdapter reports for
 * its rows. Under EXACTLY the given height is kept. Under AT_MOST the total is capped at the
 * limit, and otherwise it is used as is.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAdapter;

/*
    自定义评论view
 */
public class CommentListView extends ListView {

    private static String TAG = "CommentListView";

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CommentListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentListView(Context context, AttributeSet attr, int defStyleAttr, int defStyleres) {
        super(context, attr, defStyleAttr, defStyleres);
    }

    @Override
    public void onMeasure(int wdSpec, int htSpec) {
        super.onMeasure(wdSpec, htSpec);
        int widthMode = View.MeasureSpec.getMode(wdSpec);
        int heightMode = View.MeasureSpec.getMode(htSpec);
        final int widthSize = View.MeasureSpec.getSize(wdSpec);
        final int heightSize = View.MeasureSpec.getSize(htSpec);
        // For example: AT_MOST 800 with a total of 1200 measures 800, while UNSPECIFIED with the
        // same total measures 1200.
        int height = heightSize;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The adapter must be a CommentAdapter or the cast throws. With no adapter the total
            // stays 0.
            final CommentAdapter adapter = (CommentAdapter) getAdapter();
            int actualHeight = 0;
            if (adapter != null) {
                actualHeight = adapter.getTotalHeight(getDividerHeight(), heightSize, widthSize);
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                if (actualHeight > heightSize)
                    actualHeight = heightSize;
            }
            height = actualHeight;
        }
        // A height of 0 keeps the height ListView measured for itself.
        if (height > 0)
            setMeasuredDimension(getMeasuredWidth(), height);
    }

}
