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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrovan.se.sogouhotspot.R;

/**
 * 视频左滑/右滑时显示
 */
public class VideoSeekLayout extends RelativeLayout {

    private Unbinder mUnbinder;
    @BindView(R.id.iv_indicator)
    ImageView mIndicatorImageView;
    @BindView(R.id.tv_time)
    TextView mTimeTextView;

    private boolean mForward = true;

    public VideoSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated views become children of this layout and can be
        // bound right after.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_seek, this, true);
        mUnbinder = ButterKnife.bind(this);

        final GradientDrawable gd = new GradientDrawable();
        // The same half-transparent black is used by VideoVolumeLayout.
        gd.setColor(Color.parseColor("#80000000"));//背景颜色
        gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics())); //圆角半径
        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }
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
        // After unbinding, the bound view fields are null until the panel is attached again.
        // Calling setForward or setTime while detached would reach null views.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * 是否为正向
     *
     * @param forward 为true显示向右滑,为false显示向左滑
     */
    public void setForward(boolean forward) {
        if (mForward != forward) {
            mForward = forward;
            // 0 shows the arrow as inflated; 180 points it the other way for a backward seek.
            mIndicatorImageView.setRotation(forward ? 0 : 180);
        }
    }

    /**
     * 显示时间
     *
     * @param time 时间
     */
    public void setTime(CharSequence time) {
        mTimeTextView.setText(time);
    }

}
