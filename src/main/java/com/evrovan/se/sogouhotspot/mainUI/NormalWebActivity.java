/*
 * Shows one URL in a web view under a title bar. start packs the URL and title into an intent.
 * onCreate wires the views, the page listener and the buttons before loading the URL. Back walks
 * the web history before closing. Load and title events are passed to empty hooks that subclasses
 * override, and the web view is released on destroy.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.widget.CommonWebView;

/**
 * A plain web page in the app (agreements, search results, feature articles): a title bar over a
 * CommonWebView. The title comes from EXTRA_TITLE, or from the page when none was given. Back
 * goes back in the page's history first.
 */
public class NormalWebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * Same key as EXTRA_URL, so either name reads the same extra.
     */
    public static final String KEY_URL = EXTRA_URL;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected WebView webView;
    /** The title bar's action (close the page); subclasses with their own actions hide it. */
    protected View toolbarActionView;
    private TextView titleView;
    /**
     * True when the intent supplied a non-empty title; page titles then no longer replace it.
     */
    private boolean fixedTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        // This screen has no delegate.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        toolbarActionView = findViewById(R.id.toolbar_action);
        CommonWebView commonWebView = (CommonWebView) findViewById(R.id.web_view);
        webView = commonWebView;
        commonWebView.setProgressbar((ProgressBar) findViewById(R.id.progress));
        // Set before loadUrl below, so the very first load and title events already reach this
        // activity.
        commonWebView.setPageListener(new CommonWebView.PageListener() {
            @Override
            public void onLoadStart() {
                NormalWebActivity.this.onLoadStart();
            }

            @Override
            public void onLoadEnd() {
                NormalWebActivity.this.onLoadEnd();
            }

            @Override
            public void onTitleChanged(String title) {
                // Page titles fill the bar only when no title was passed; for example, a missing
                // title extra lets each loaded page name the bar.
                if (!fixedTitle) {
                    titleView.setText(title);
                }
                NormalWebActivity.this.onTitleChanged(title);
            }
        });

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        fixedTitle = !TextUtils.isEmpty(title);
        // A null title leaves the bar blank until the page sends one.
        titleView.setText(title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the view stays empty, but the bar and buttons still work.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history and closes only when there is nothing left to go
        // back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishPage();
        }
    }

    protected void finishPage() {
        finish();
        // Called after finish so the slide-out replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and only when the view really is a CommonWebView.
        if (webView instanceof CommonWebView) {
            ((CommonWebView) webView).release();
        }
        super.onDestroy();
    }

    /**
     * The status bar style of this screen; BaseActivity reads it through getStatusBarStyle.
     */
    public StatusBarColor getDisplayMode() {
        // Subclasses override this to choose another status bar style.
        return StatusBarColor.status_bar_color;
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return getDisplayMode();
    }

    /**
     * A font size change reaches open pages through the theme listeners.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The null check covers a theme change that arrives before onCreate has set the web view.
        if (webView != null) {
            applyFontSize();
        }
    }

    /**
     * Empty here; subclasses that scale the page text override it.
     */
    public void applyFontSize() {
    }

    public void onLoadStart() {
    }

    public void onLoadEnd() {
    }

    public void onTitleChanged(String title) {
    }
}
