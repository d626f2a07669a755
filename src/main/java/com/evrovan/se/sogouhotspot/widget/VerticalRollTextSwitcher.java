/*
 * A TextSwitcher whose text rolls upward: the new TextView rises from one parent height below into
 * place while the old one moves up by a parent height, both over 400 ms. The text colour and pixel
 * size are read from the layout attributes once. makeView applies them to each TextView the
 * switcher creates and makes it centred, single-line and cut off with an ellipsis at the end.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrovan.se.sogouhotspot.R;

public class VerticalRollTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private int mTextColor;
    private int textSizePx;

    /**
     * Only the layout constructor exists, because the styled attributes are read from attrs.
     */
    public VerticalRollTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalRollTextSwitcher);
        // Both default to 0.
        mTextColor = array.getColor(R.styleable.VerticalRollTextSwitcher_android_textColor, 0);
        // This is already in pixels, so makeView passes it with COMPLEX_UNIT_PX so it is not
        // scaled again.
        textSizePx = array.getDimensionPixelSize(R.styleable.VerticalRollTextSwitcher_android_textSize, 0);
        array.recycle();

        // setFactory builds the switcher's two TextViews through makeView right away, so the
        // colour and size must be read before it.
        setFactory(this);
        setInAnimation(getTransInAnimation());
        setOutAnimation(getTransOutAnimation());
    }

    private TranslateAnimation getTransInAnimation() {
        // Y goes from 1.0 of the parent's height to 0, so the text enters from below.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(400);
        return animation;
    }

    private TranslateAnimation getTransOutAnimation() {
        // Y goes from 0 to -1.0 of the parent's height, so the old text leaves through the top.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        animation.setDuration(400);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());

        textView.setTextColor(mTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx); // 第一个参数是单位，这里为px
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

}
