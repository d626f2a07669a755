/*
 * Volume panel that inflates an icon and a fill bar, gives itself a translucent rounded background
 * and caps its measured height. Callers pass a volume fraction to setPercent, which swaps the icon
 * between mute and volume and forwards the fraction to the bar. The child views are bound at init,
 * unbound on detach and bound again on the next attach.
 */
package com.evrovan.se.sogouhotspot.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrovan.se.sogouhotspot.R;

/***
 * 显示音量
 */
public class VideoVolumeLayout extends RelativeLayout {

    private Unbinder mUnbinder;
    @BindView(R.id.iv_volume)
    ImageView mImageView;
    @BindView(R.id.vvv)
    VideoVolumeView mVolumeView;

    private int mMaxHeight; // 最大高度,单位像素
    private boolean mMuted; // 音量显示UI是否静音

    public VideoVolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_volume, this, true);
        mUnbinder = ButterKnife.bind(this);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics())); // 设置圆角半径
        gd.setColor(Color.parseColor("#80000000")); // 设置背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }
        // 150 dp in pixels, truncated to an int; at a density of 2.0 this is 300.
        mMaxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A panel put back after a detach binds its views again; the first attach finds them bound.
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the child view fields are null, so setPercent may only be called while the
        // panel is attached.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, never combined: the panel may be at most
        // mMaxHeight tall whatever room it is offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * @param percent 音量百分比[0,1]
     */
    public void setPercent(float percent) {
        // 静音图标和UI逻辑
        boolean muted = percent == 0.0f;
        // mMuted starts false, so the icon from the layout stays until the first exact zero; a
        // value such as 0.001 counts as sound.
        if (mMuted != muted) {
            mMuted = muted;
            mImageView.setImageResource(muted ? R.drawable.ic_mute : R.drawable.ic_volume);
        }

        mVolumeView.setPercent(percent);
    }
}
