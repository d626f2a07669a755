package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrovan.se.sogouhotspot.R;

/**
 * Vertical icon-over-text block, used by CommonWebView's error overlay.
 */
public class ElementLayout extends LinearLayout {
    @BindView(R.id.iv_icon)
    ImageView mIconImageView;
    @BindView(R.id.tv_tip)
    TextView mTipTextView;

    private Unbinder unbinder;

    public ElementLayout(Context context) {
        this(context, null);
    }

    public ElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, the layout's views become children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_element_layout, this, true);

        // Binding must follow inflate, because the views exist only after it.
        unbinder = ButterKnife.bind(this);
    }

    public void setIconAndTip(int resId, int textId) {
        mIconImageView.setImageResource(resId);
        mTipTextView.setText(textId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A layout put back after a detach binds its views again; the first attach finds them bound.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detach, the icon and tip fields are null until the layout is attached again, so
        // setIconAndTip must not be called on a detached layout.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
