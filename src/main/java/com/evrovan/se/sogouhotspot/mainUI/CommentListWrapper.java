/*
 * A FrameLayout subclass that adds no behaviour of its own; its three constructors pass the
 * context, attributes and default style straight to FrameLayout so it can be built in code or
 * inflated from XML.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommentListWrapper extends FrameLayout {
    private static String TAG="CommentListWrapper";

    public CommentListWrapper(final Context context) {
        super(context);
    }

    public CommentListWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListWrapper(final Context context, final AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
