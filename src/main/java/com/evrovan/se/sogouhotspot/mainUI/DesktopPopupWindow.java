/*
 * Shows a full-screen overlay window with a pushed web page in an animated container, built from
 * the PopupInfo given to setPushData. setPushData must be called before the window is shown,
 * because the show listener, the link handling and the reports all read pushData. When the window
 * shows, the container is sized from the info's aspect ratio, slides in, and the WebView stays
 * hidden until its page has finished loading. The close button, a top or bottom drag, and opening
 * the item each end the window and report a push event. Closing reports a cancel, and opening the
 * item reports a click.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.common.push.PushReporter;
import com.evrovan.se.sogouhotspot.mainUI.common.BaseClickListener;
import com.evrovan.se.sogouhotspot.mainUI.common.WindowCustom;
import com.evrovan.se.sogouhotspot.navigation.PageNavigator;
import com.evrovan.se.sogouhotspot.push.PopupManager;
import com.evrovan.se.sogouhotspot.stats.StatsReporter;

public class DesktopPopupWindow extends WindowCustom {
    private final static String TAG = DesktopPopupWindow.class.getSimpleName();

    private WebView mWebView;
    private View mClose;

    private View containerView;

    private PopupManager.PopupInfo pushData;

    /**
     * Set once openPushedItem has run and never cleared, so the item opens at most once for this
     * window.
     */
    private boolean itemOpened;

    public DesktopPopupWindow(Context context) {
        super(context, R.layout.window_desktop_popup_layout);
    }

    private class CloseClickListener extends BaseClickListener {
        @Override
        public void onViewClicked(View v) {
            onCloseClicked();
        }
    }

    /**
     * Both animations run for 200 ms, whatever the resource says. Only the closing animation
     * dismisses the window, when it ends, so callers close by animating rather than calling
     * dismiss directly.
     */
    private void animateContent(boolean open) {
        int animResId = open ?  R.anim.desktop_window_content_show : R.anim.desktop_window_content_hide;
        Animation anim = AnimationUtils.loadAnimation(getContext(), animResId);
        anim.setDuration(200);
        if (!open) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        containerView.startAnimation(anim);
    }

    private void updateLoadingState(boolean loading) {

    }

    private void initWebView(View contentView) {
        mWebView = (WebView) contentView.findViewById(R.id.web_view);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The page reaches this window through the object exposed as "App".
        mWebView.addJavascriptInterface(new PopupJsInterface(this), "App");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with the INVISIBLE set in onShow, so the page appears only once it has
                // loaded.
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages on the pushed page's host keep the "App" bridge.
                if (!Uri.parse(pushData.mUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    mWebView.removeJavascriptInterface("App");
                }
                // Every link loads in this same WebView, and returning true stops the default
                // handling.
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Dismissal happens through the end of the closing animation; the cancel report is sent at
     * once.
     */
    private void onCloseClicked() {
        updateLoadingState(false);
        animateContent(false);
        PushReporter.report(pushData.msgData,
                pushData.msgData.getUrl(),
                StatsReporter.PushEvent.e_ClickCancel,
                PushReporter.PushChannel.AppPull,
                3);
    }

    public void setPushData(PopupManager.PopupInfo pushData) {
        this.pushData = pushData;
    }

    @Override
    protected void setContentView(final View contentView) {
        super.setContentView(contentView);
        // Drag-to-dismiss is wired only when the layout root is a DragableChildFrameLayout,
        // limited to the top and bottom edges. It dismisses immediately without the closing
        // animation.
        if (contentView instanceof DragableChildFrameLayout) {
            ((DragableChildFrameLayout)contentView).setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM);
            ((DragableChildFrameLayout) contentView).setDragListener(new DragableChildFrameLayout.DragListener() {
                @Override
                public void onDragDismissed() {
                    dismiss();
                    PushReporter.report(pushData.msgData,
                            pushData.msgData.getUrl(),
                            StatsReporter.PushEvent.e_ClickCancel,
                            PushReporter.PushChannel.AppPull,
                            3);
                }
            });
        }
        initWebView(getContentView());
        containerView = contentView.findViewById(R.id.container_view);
        mClose = contentView.findViewById(R.id.close);
        mClose.setOnClickListener(new CloseClickListener());

        // Sizing waits for the first pre-draw, so the measured sizes are known.
        setOnShowListener(new WindowCustom.OnShowListener() {
            @Override
            public void onShow(WindowCustom self) {
                containerView.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                ViewGroup.LayoutParams params = containerView.getLayoutParams();
                                // Height is width times the aspect ratio, kept between the close
                                // button's height and the content's height. For example, width
                                // 1080 and ratio 1.5 give 1620, which a content height of 1500
                                // caps at 1500.
                                params.height = (int) (containerView.getMeasuredWidth() * pushData.aspectRatio);
                                if (params.height > contentView.getMeasuredHeight()) {
                                    params.height = contentView.getMeasuredHeight();
                                } else if (params.height < mClose.getMeasuredHeight()) {
                                    params.height = mClose.getMeasuredHeight();
                                }
                                containerView.setLayoutParams(params);
                                containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                // The listener removes itself so it runs once. Returning false
                                // skips this frame so the next one uses the new height.
                                return false;
                            }
                        });
                updateLoadingState(true);
                animateContent(true);
                mWebView.setVisibility(View.INVISIBLE);
                mWebView.loadUrl(pushData.mUrl);
            }
        });
    }

    public boolean isItemOpened() {
        return itemOpened;
    }

    @Override
    protected void initWindowParams() {
        super.initWindowParams();
        WindowManager.LayoutParams params = getWindowParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        // Uses TYPE_PHONE before KitKat and TYPE_TOAST from KitKat on. The window fills the screen
        // from the top-left corner, with its layout in screen coordinates.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    // The page's tap on the pushed content; the window itself is shown by WindowCustom.show().
    public void openPushedItem() {
        if (!isItemOpened()) {
            itemOpened = true;
            // Posted to the UI thread because the task navigates and starts view animations.
            runOnUiThread(openTask);
        }
    }

    private final Runnable openTask = new Runnable() {
        @Override
        public void run() {
            // Opens the pushed URL, plays the closing animation (which dismisses the window) and
            // reports a click on the AppPull channel.
            PageNavigator.openUrl(getContext(),
                    pushData.msgData.getUrl(),
                    PageNavigator.Source.FromDesktopPopup);
            updateLoadingState(false);
            animateContent(false);
            PushReporter.report(pushData.msgData,
                    pushData.msgData.getUrl(),
                    StatsReporter.PushEvent.e_Click,
                    PushReporter.PushChannel.AppPull,
                    3);
        }
    };
}
