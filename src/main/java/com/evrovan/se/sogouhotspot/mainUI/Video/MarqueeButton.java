/*
 * A button with a transparent background that always reports itself as focused, so TextView
 * behaviour gated on focus, such as marquee scrolling, runs without real focus.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrovan.se.sogouhotspot.R;

public class MarqueeButton extends Button {

    public MarqueeButton(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public MarqueeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public MarqueeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Because the base class is not called, its handling of real focus changes is skipped for this
     * button.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // focus changes are ignored; isFocused() always reports true
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
