/*
 * Pull-down header with an arrow, a progress spinner and a hint text, cycling through normal,
 * ready-to-release and refreshing states. Its height is set from outside through
 * setVisiableHeight, which resizes the inflated container inside this LinearLayout; bottom gravity
 * keeps the content on the lower edge as the container grows from 0. setState swaps the arrow for
 * the spinner when refreshing and rotates the arrow between the other states.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

public class NewsListViewHeader extends LinearLayout {

    /**
     * 正常状态
     */
    private final static int STATE_NORMAL = 0;
    /**
     * 松开可以刷新
     */
    private final static int STATE_READY = 1;
    /**
     * 刷新中状态
     */
    private final static int STATE_REFRESHING = 2;

    private int state = STATE_NORMAL; // 当前状态
    private LinearLayout container; // 内容

    private ImageView arrowView; // 刷新箭头
    private ProgressBar progressBar; // 加载进度条
    private TextView hintText; // 文本提示部分

    private Animation rotateUpAnim; // 上旋转动画
    private Animation rotateDownAnim; // 下旋转动画

    /**
     * Used both as the arrow's rotation in degrees and as each rotation's duration in
     * milliseconds.
     */
    private final int rotateLimit = 180;

    public NewsListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public NewsListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 下拉刷新的头部布局
     */
    private void initView(Context context) {
        // init header
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // The container starts at height 0, so the header takes no space until setVisiableHeight
        // opens it.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_list_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                0xFFFFA800,
                PorterDuff.Mode.SRC_ATOP);

        // Both rotations keep their final angle, so the arrow stays turned after rotateUpAnim
        // until rotateDownAnim turns it back.
        rotateUpAnim = new RotateAnimation(0.0f, -rotateLimit,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnim.setDuration(rotateLimit);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-rotateLimit, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnim.setDuration(rotateLimit);
        rotateDownAnim.setFillAfter(true);
    }

    /**
     * Reads the laid-out height, so it returns 0 until a layout pass has applied a new height.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }

    /**
     * 设置当前状态
     */
    public void setState(int state) {
        // Repeating the current state returns early so a running arrow animation is not restarted.
        // Leaving REFRESHING clears the arrow's animation, going from READY to NORMAL rotates it
        // back down, entering READY rotates it up, and each case sets its own hint string.
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) { // 显示进度
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else { // 显示箭头图片
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDownAnim);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                hintText.setText(R.string.news_list_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnim);
                    hintText.setText(R.string.news_list_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.news_list_header_hint_loading);
                break;
            default:
        }

        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0 before being written into the container's layout
        // params.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container
                .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

}
