/*
 * Turns a plain text color from the layout into a color state list with a pressed and a disabled
 * variant, each made by changing only the alpha of the base color. Attributes are read once in the
 * constructor, and a stateful or absent text color is left as the superclass set it.
 */
package com.evrovan.se.sogouhotspot.widget.selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evrovan.se.sogouhotspot.R;

/**
 * 处理点击事件的TextView
 * 通过修改通过ColorStateList修改字体颜色来处理点击事件
 */
public class SelectorTextView extends AppCompatTextView {

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void setStateColors(int[][] states, int defaultColor, int pressedColor, int disabledColor) {
        // Colors must follow the order of the state specs: pressed, not enabled, then the empty
        // spec, which matches any state and so has to come last as the default.
        int[] colors = new int[]{pressedColor, disabledColor, defaultColor};
        ColorStateList csl = new ColorStateList(states, colors);
        setTextColor(csl);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelectorTextView);
        ColorStateList baseCsl = typedArray.getColorStateList(R.styleable.SelectorTextView_android_textColor); // 默认色
        int alphaValue = typedArray.getInteger(R.styleable.SelectorTextView_selectorPressedAlpha, 128); // 按下颜色透明度
        int disableAlphaValue = typedArray.getInteger(R.styleable.SelectorTextView_selectorUnableAlpha, 255); // disable颜色透明度
        int disabledColor = typedArray.getColor(R.styleable.SelectorTextView_selectorUnableColor, Color.WHITE); // disable颜色
        typedArray.recycle();

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        if (baseCsl != null && !baseCsl.isStateful()) { // 静态颜色才处理
            int defaultColor = baseCsl.getDefaultColor();
            //按下颜色 透明度改变
            int pressedColor = ColorUtils.setAlphaComponent(defaultColor, alphaValue);

            //disable颜色 透明度改变
            if (disabledColor == Color.WHITE) {
                // White serves as the marker for no disabled color given, so an explicit white is
                // replaced too; with the default alpha 255 the disabled color equals the base
                // color, and a base of 0xFF333333 with pressed alpha 128 gives a pressed color of
                // 0x80333333.
                disabledColor = ColorUtils.setAlphaComponent(defaultColor, disableAlphaValue);
            }
            setStateColors(states, defaultColor, pressedColor, disabledColor);
        }
    }
}
