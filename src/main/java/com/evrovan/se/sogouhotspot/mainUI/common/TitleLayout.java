/*
 * Builds a title bar in code as a frame holding a back glyph on the left and a centred title. The
 * title starts from a string resource and changes through setTitle. Either
 * setOnPerformClickListener overload wires the back glyph's tap to the given listener.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * A title bar with a back button; the back tap goes to the listener.
 */
public class TitleLayout extends FrameLayout {
    /**
     * The back view is the only child that takes clicks here.
     */
    private final TextView back;
    private final TextView title;

    /**
     * Both listener interfaces are called only by taps on the back view.
     */
    public interface PerformClickListener {
        void onPerformClick();
    }

    public interface OnPerformClickListener {
        void onTitleClick();
    }

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new TextView(context);
        // The back button is a text glyph, so its size follows the text size rather than an image.
        back.setText("‹");
        back.setTextSize(26);
        back.setGravity(Gravity.CENTER);
        // Given R.id.back so layouts or tests can find it by id.
        back.setId(R.id.back);
        // 48 is in dp and is turned into pixels by the screen density: at density 2 the button is
        // 96 px wide and as tall as the bar.
        addView(back, new LayoutParams((int) (48 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT, Gravity.LEFT));
        title = new TextView(context);
        // Default title shown until setTitle replaces it.
        title.setText(R.string.comment_list_title);
        title.setTextSize(17);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Setting a listener through either overload replaces the one set before, since the back view
     * keeps only one click listener.
     */
    public void setOnPerformClickListener(final PerformClickListener listener) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the caller must pass a non-null
                // one.
                listener.onPerformClick();
            }
        });
    }

    public void setOnPerformClickListener(final OnPerformClickListener listener) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick();
            }
        });
    }
}
