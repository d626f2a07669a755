/*
 * Bottom row of the news list that shows loading, failure, no-more and more-ready states by
 * toggling views from the news_list_footer layout. NewsListView drives it through setState and
 * attaches its tap listeners, and setState ignores a value equal to the current one.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;

public class NewsListViewFooter extends LinearLayout {
    public final static int STATE_READY = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_NOMORE = 3;
    public final static int STATE_MOREREADY = 4;
    public final static int STATE_FAIL = 2; // 加载更多失败
    /**
     * Starts at 0, which equals STATE_READY, so a first setState(STATE_READY) changes nothing and
     * the layout's own visibility stands, apart from the end view hidden in initView.
     */
    public int state;

    private View contentView;
    private View loadingView;
    private TextView hintText;
    private View endView;

    public NewsListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public NewsListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 上拉加载更多的布局
     */
    private void initView(Context context) {
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.news_list_footer, null);
        ThemeColors.registerView(moreView);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.news_list_footer_content);
        // Searched from this view after moreView was added, so it finds the end view inside the
        // inflated layout.
        endView = findViewById(R.id.end);
        endView.setVisibility(View.GONE);
        hintText = (TextView) moreView.findViewById(R.id.news_list_footer_hint_textview);
        loadingView = moreView.findViewById(R.id.news_list_footer_loading);
    }

    public int getState() {
        return state;
    }

    public void setFooterClickListener(OnClickListener listener) {
        // The layout must hold a view with id clicktotop, or this call fails.
        findViewById(R.id.clicktotop).setOnClickListener(listener);
    }

    public void setFooterFailListener(OnClickListener listener) {
        hintText.setOnClickListener(listener);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // LOADING shows the spinner and hides the hint; FAIL shows the hint, whose tap listener
        // comes from setFooterFailListener, and makes the spinner INVISIBLE so it keeps its space;
        // READY and NOMORE hide the content; MOREREADY shows the end view. An unknown value is
        // stored but changes no view.
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case STATE_LOADING:
                    endView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    break;
                case STATE_NOMORE:
                    contentView.setVisibility(View.GONE);
                    endView.setVisibility(View.GONE);
                    break;
                case STATE_READY:
                    contentView.setVisibility(View.GONE);
                    endView.setVisibility(View.GONE);
                    break;
                case STATE_FAIL:
                    endView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    break;
                case STATE_MOREREADY:
                    endView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
