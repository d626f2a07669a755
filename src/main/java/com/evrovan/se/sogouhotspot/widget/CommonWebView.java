/*
 * WebView with preset settings that reports load start, load end and title to an optional
 * PageListener. It drives an external progress bar and overlays its own error panel when the main
 * page fails. Navigation is limited to http, https and data, while tel links go to the dialer.
 * Downloads are passed to the app's DownloadManager. init wires settings, the two clients and the
 * download listener at construction; release tears the view down and ends with destroy.
 */
package com.evrovan.se.sogouhotspot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadManager;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadTask;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;

import java.net.HttpURLConnection;

public class CommonWebView extends WebView {
    /**
     * Supplied from outside through setProgressbar; progress is ignored while it is null.
     */
    private ProgressBar progressBar;
    /**
     * Created lazily by showErrorView and kept as a child of this view until release.
     */
    private RelativeLayout errorView;

    /**
     * What the screen around the view hears of the page: loading started, ended, a new title.
     */
    public interface PageListener {
        void onLoadStart();

        void onLoadEnd();

        void onTitleChanged(String title);
    }

    /**
     * May stay null; every callback checks it before use.
     */
    private PageListener pageListener;

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();

        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);

        settings.setSupportMultipleWindows(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSaveFormData(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void setupChromeClient() {
        setWebChromeClient(new WebChromeClient());

        // Replaces the client set on the line above, so only this one receives callbacks.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Pages opening a new window get a throwaway WebView. Its first navigation is
                // loaded into this view instead, so pop-ups open in place.
                WebView newWV = new WebView(view.getContext());
                newWV.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        loadUrl(url);
                        return true;
                    }
                });
                // Handing the new WebView back through the transport message is how WebView
                // completes a multiple-window request.
                WebViewTransport transport = (WebViewTransport) resultMsg.obj;
                transport.setWebView(newWV);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageListener != null) {
                    pageListener.onTitleChanged(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is shown only while this view is visible and its parent, if any, is
                // visible, so a hidden page does not show a bar.
                if (progressBar != null
                        && getVisibility() == View.VISIBLE
                        && (getParent() == null || ((ViewGroup) getParent()).getVisibility() == View.VISIBLE)) {
                    if (newProgress == 100) {
                        // INVISIBLE rather than GONE keeps the bar's layout space, so the content
                        // does not shift when loading ends.
                        progressBar.setVisibility(INVISIBLE);
                    } else {
                        if (progressBar.getVisibility() != VISIBLE) {
                            progressBar.setVisibility(VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
    }

    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load clears any error panel from the previous failure before the listener
                // hears of the start.
                hideErrorView();
                if (pageListener != null) {
                    pageListener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageListener != null) {
                    pageListener.onLoadEnd();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From M on, the request-based overload below handles errors, so this one acts
                // only on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as images or scripts are ignored; only a failed main
                // page shows the error panel.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Any URL containing favicon is skipped. Among the rest, only 404 and 500 show the
                // panel, and this applies to every request, not only the main frame.
                if (!request.getUrl().toString().contains("favicon")) {
                    int code = errorResponse.getStatusCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes every certificate error fail the load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // NEW_TASK lets startActivity work even when the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                }

                Uri uri = Uri.parse(url);
                // Returning super's result lets WebView load these schemes itself. Every other
                // scheme returns true below and goes nowhere.
                if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https") || TextUtils.equals(uri.getScheme(), "data")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    private void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
    }

    private void setupDownloadListener() {
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // The suffix is the text after the last dot, e.g. setup.tar.gz gives gz; a name with
            // no dot falls back to apk.
            int index = name.lastIndexOf('.');
            String suffix = index >= 0
                    ? name.substring(index + 1)
                    : "apk";

            String savePath = DisplayUtil.getSavePath(url);
            DownloadManager.getInstance().startDownload(url, savePath, suffix, "", -1, SeNewsApplication.getAppContext(), new DownloadManager.DownloadCallback() {
                @Override
                public DownloadTask onCreateTask(String urlKey) {
                    DownloadTask.DownloadTaskListener downloadCallback = new DownloadTask.DownloadTaskListener() {

                        @Override
                        public void onComplete(String url, boolean successful) {
                            // Only failure shows a toast here; completion itself is reported
                            // through onFinished.
                            if (!successful) {
                                ToastCustom.makeText(SeNewsApplication.getAppContext(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinished(String key, String url, String path) {
                            DownloadManager.getInstance().notifyFinished(key, path);
                        }

                        @Override
                        public void onProgress(String key, int fileLength, int downloadedSize) {
                            DownloadManager.getInstance().updateProgress(key, fileLength, downloadedSize);
                        }
                    };

                    DownloadTask downloadTask = new DownloadTask(downloadCallback, DownloadTask.DownloadType.CommercialDownload, name);
                    // executeParallel runs the task on the thread pool, so several downloads can
                    // run at once instead of queueing.
                    AsyncTaskCompat.executeParallel(downloadTask, true, url, urlKey, savePath, "");
                    ToastCustom.makeText(SeNewsApplication.getAppContext(), "开始下载", Toast.LENGTH_SHORT).show();
                    return downloadTask;
                }

                @Override
                public void onTaskRemoved(String urlKey) {
                }
            }, StatisticsReporter.ContentSource.H5, "", -1, 1, true);
        });
    }

    private void init() {
        configureSettings();
        setupChromeClient();
        setupWebViewClient();
        setupDownloadListener();
    }

    private void showErrorView() {
        if (errorView == null) {
            // Built once: a white, full-size panel with the error icon and tip centred. Later
            // failures only make it visible again.
            errorView = new RelativeLayout(getContext());

            ElementLayout elementLayout = new ElementLayout(getContext());
            elementLayout.setIconAndTip(R.drawable.ic_web_error, R.string.web_error);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            errorView.addView(elementLayout, params);
            errorView.setBackgroundColor(Color.WHITE);

            addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (errorView.getVisibility() != VISIBLE) {
            errorView.setVisibility(VISIBLE);
        }
    }

    public void release() {
        // Loading is stopped and the page blanked before the children are removed and the view
        // destroyed, so no page work runs into the destroyed view.
        stopLoading();
        loadUrl("about:blank");
        removeAllViews();
        // Clearing these references means a late progress callback touches no bar and a new error
        // panel would be built from scratch.
        progressBar = null;
        errorView = null;
        destroy();
    }

    public void setProgressbar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
