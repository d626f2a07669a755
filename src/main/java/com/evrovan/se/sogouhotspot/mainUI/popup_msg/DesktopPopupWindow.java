/*
 * Shows a pushed news item as a full-screen overlay window whose body is a web page loaded from
 * the push message's URL. setContentView wires the window: it sets up the WebView and its
 * JavaScript bridge, the close button, edge-drag dismissal, and a show listener that sizes the
 * container, plays the enter animation and loads the page. pushMessage must be set through
 * setPushMessage or setPushAndLoad before the window is shown or closed, because the show
 * listener, the close paths and openTask all read it. Closing by button or drag, and opening the
 * item, each report a push event before or while the window goes away.
 */
package com.evrovan.se.sogouhotspot.mainUI.popup_msg;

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
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.DragableChildFrameLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.OnClickCallback;
import com.evrovan.se.sogouhotspot.mainUI.common.WindowCustom;
import com.evrovan.se.sogouhotspot.push.PushData;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

public class DesktopPopupWindow extends WindowCustom {
    private static final String TAG = DesktopPopupWindow.class.getSimpleName();

    private WebView mWebView;
    private PopupJsBridge jsBridge;
    private View containerView;
    private View mClose;
    private PushData.PushMessage pushMessage;

    private boolean itemOpened;

    public DesktopPopupWindow(Context context) {
        super(context, R.layout.window_desktop_popup_layout);
    }

    /**
     * Posted to the UI thread by openPushedItem; it reads pushMessage.info, so a push message must
     * already be set.
     */
    private final Runnable openTask = new Runnable() {
                @Override
                public void run() {
                    // Opens the article screen for the push news item, then hides the popup and
                    // reports a click.
                    FeedbackLauncher.launch(getContext(), pushMessage.info.getNewsItem(), FeedbackLauncher.ReportSource.FromDesktopPopup);
                    setPopupState(false);
                    animateContent(false);
                    //统计事件
                    PushChannelUtil.reportEvent(
                            pushMessage.info,
                            pushMessage.info.getNewsItem(),
                            StatisticsReporter.PushEventType.e_Click,
                            PushChannelUtil.PushChannel.AppPull,
                            3
                    );
                }
            };

    /**
     * Called from setContentView. The bridge is bound as "App" here for the first load, and
     * updateJsBridge rebinds it before each later load.
     */
    private void initWebView(View contentView) {
        mWebView = (WebView) contentView.findViewById(R.id.web_view);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        jsBridge = new PopupJsBridge(this);
        mWebView.addJavascriptInterface(jsBridge, "App");

        // shouldOverrideUrlLoading loads the URL itself and returns true, so every link opens in
        // this same WebView, and updateJsBridge runs first to decide whether the new page gets the
        // bridge.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // onShow hides the WebView before loading, so the page becomes visible only once a
                // load has finished rather than blank during the enter animation.
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                updateJsBridge(url);
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The interface is always removed first, then re-added only for pages on the push URL's
     * origin; any other page loads with no "App" object.
     */
    private void updateJsBridge(String url) {
        mWebView.removeJavascriptInterface("App");
        if (isPushPageUrl(url)) {
            mWebView.addJavascriptInterface(jsBridge, "App");
        }
    }

    /**
     * Scheme and host compare case-insensitively, and path, query and port are ignored, so a push
     * URL with scheme https and host h matches a target with scheme HTTPS and host H on any path.
     * A null url, push message, push URL, base scheme or base host gives false.
     */
    private boolean isPushPageUrl(String url) {
        if (url == null || pushMessage == null || pushMessage.mUrl == null) {
            return false;
        }
        Uri base = Uri.parse(pushMessage.mUrl);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * The 200 ms duration replaces whatever the animation resource declares. Only the hide
     * animation gets a listener, so closing dismisses the window after the animation ends rather
     * than at once.
     */
    private void animateContent(boolean show) {
        // 动画
        int animResId = show ? R.anim.desktop_window_content_show : R.anim.desktop_window_content_hide;
        final Animation animation = AnimationUtils.loadAnimation(getContext(), animResId);
        animation.setDuration(200);

        if (!show) {
            animation.setAnimationListener(new Animation.AnimationListener() {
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
        containerView.startAnimation(animation);
    }

    private void setPopupState(boolean shown) {
    }

    /**
     * Close-button path: plays the hide animation, which dismisses the window, and reports a
     * cancel event for the current push message.
     */
    private void onCancelClicked() {
        setPopupState(false);
        animateContent(false);
        //统计事件
        PushChannelUtil.reportEvent(
                pushMessage.info,
                pushMessage.info.getNewsItem(),
                StatisticsReporter.PushEventType.e_ClickCancel,
                PushChannelUtil.PushChannel.AppPull,
                3
        );
    }

    public void openPushedItem() {
        // itemOpened is never set back to false in this class, so openTask runs at most once per
        // instance.
        if (!isItemOpened()){
            itemOpened = true;
            runOnUiThread(openTask);
        }
    }

    public void setPushMessage(PushData.PushMessage message){
        pushMessage = message;
    }

    private class CloseButtonListener extends OnClickCallback {

        @Override
        public void onClicked(View v) {
            onCancelClicked();
        }
    }

    /**
     * Needs setContentView to have run already, since mWebView is created there.
     */
    public void setPushAndLoad(PushData.PushMessage message){
        pushMessage = message;
        updateJsBridge(pushMessage.mUrl);
        mWebView.loadUrl(pushMessage.mUrl);
    }

    @Override
    protected void setContentView(final View contentView) {
        super.setContentView(contentView);
        // Drag dismissal exists only when the layout root is a DragableChildFrameLayout; otherwise
        // the close button is the only way to cancel.
        if (contentView instanceof DragableChildFrameLayout) {
            // track drags from the top and bottom edges
            ((DragableChildFrameLayout) contentView).setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM);
            ((DragableChildFrameLayout) contentView).setDragListener(new DragableChildFrameLayout.DragListener(){
                @Override
                public void onDragDismissed() {
                    // Unlike the close button, a drag dismisses at once without the hide
                    // animation, though it reports the same cancel event.
                    dismiss();
                    //统计事件
                    PushChannelUtil.reportEvent(
                            pushMessage.info,
                            pushMessage.info.getNewsItem(),
                            StatisticsReporter.PushEventType.e_ClickCancel,
                            PushChannelUtil.PushChannel.AppPull,
                            3
                    );
                }
            });
        }

        initWebView(getContentView());
        containerView = contentView.findViewById(R.id.container_view);
        mClose = contentView.findViewById(R.id.close);
        mClose.setOnClickListener(new CloseButtonListener());

        addOnShowListener(new WindowCustom.OnShowListener() {
            @Override
            public void onShow(WindowCustom window) {
                // Sizes the container once, on the first draw after showing, when measured sizes
                // are known. Height is width times heightRatio, clamped between the close button's
                // height and the content's height: width 1000 with ratio 1.5 gives 1500, cut to a
                // content height of 1200; ratio 0.01 gives 10, raised to a close button height of
                // 48.
                containerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewGroup.LayoutParams params = containerView.getLayoutParams();
                        params.height = (int) (containerView.getMeasuredWidth() * pushMessage.heightRatio);
                        if(params.height > contentView.getMeasuredHeight()){
                            params.height = contentView.getMeasuredHeight();
                        }else if(params.height < mClose.getMeasuredHeight()){
                            params.height = mClose.getMeasuredHeight();
                        }
                        containerView.setLayoutParams(params);
                        // The listener removes itself so the size is set only once per show, and
                        // returning false skips this frame so the next draw uses the new height.
                        containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
                setPopupState(true);
                animateContent(true);
                // The page is reloaded on every show, with the bridge rebound for the push URL
                // before loading.
                mWebView.setVisibility(View.INVISIBLE);
                updateJsBridge(pushMessage.mUrl);
                mWebView.loadUrl(pushMessage.mUrl);
            }
        });
    }

    public boolean isItemOpened() {
            return itemOpened;
    }

    @Override
    protected void configureWindow() {
        super.configureWindow();

        // The window starts at the top-left corner and fills the screen in both directions, so the
        // content layout controls where the visible card sits.
        WindowManager.LayoutParams params = getWindowParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        // TYPE_PHONE below KitKat, TYPE_TOAST from KitKat on; from Oreo on the system refuses
        // both to apps and takes only TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // FLAG_LAYOUT_IN_SCREEN lays the window out against the whole screen instead of inside the
        // screen decorations.
        params.flags |=
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }
}
