/*
 * A TextView set up in code as a search tag: centered 13sp text, a tag background, state-dependent
 * text color and fixed padding, applied the same way by both constructors.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

public class SearchTagView extends TextView {
    public SearchTagView(Context context) {
        // Passes null attrs so this path also runs init.
        this(context, null);
    }

    public SearchTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Padding is 8 on the sides and 15 on top and bottom, passed through dpToPx because
        // setPadding takes pixels.
        int horizontalPadding = DisplayUtil.dpToPx(8.0F);
        int verticalPadding = DisplayUtil.dpToPx(15.0F);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        setBackgroundResource(R.drawable.bg_search_tag);
        // A color state list lets the text color follow the view's state.
        setTextColor(getResources().getColorStateList(R.color.search_tag_text_color));
        setGravity(Gravity.CENTER);
        // SP units make the text size follow the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
}
